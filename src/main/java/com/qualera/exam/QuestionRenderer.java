/*
 * Turns a Question into HTML, pushes it into a WebView page and carries answers back through a
 * JavaScript bridge. renderQuestion joins the question text, an option list for multi-option
 * questions, a text field for the typed-answer kinds and, when solutions are shown, an
 * explanation. It then URL-encodes the markup and calls the page's SetToDocument. The first render
 * is delayed to give the page time to load, and later renders run at once. Answers the page posts
 * reach the ActivityHost on the main thread.
 */
package com.qualera.exam;

import app.course.Question;
import app.screen.ThreadUtils;
import app.ui2.ViewFactory;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QuestionRenderer {

    private WebView webView;
    private boolean initialized = false;
    /**
     * Becomes true once the first delayed script runs; until then every render waits 700 ms.
     */
    private boolean pageReady = false;


    private ActivityHost host;

    public QuestionRenderer(ActivityHost host, WebView questionWebView) {
        this.host = host;
        this.webView = questionWebView;
        setupWebView();
    }

    /**
     * The bridge is registered under the name AppBridge when the renderer is built, so it exists
     * before the first render.
     */
    private void setupWebView() {
		host.getContext();
            ViewFactory.loadSanitizedHtml(webView,"");
        webView.addJavascriptInterface(new NativeBridge(host), "AppBridge");

    }

    /**
     * Returns markup only for single-option, closeness-graded and final-graded questions, and an
     * empty string for any other kind. Single-option and final-graded questions get a one-line
     * input and closeness-graded ones a four-row textarea. When editing is off the field carries
     * the disabled attribute.
     */
    private String buildInputHtml(Question q,  boolean allowEdit,  boolean showSolution) {
        String html="";

        if (!q.isSingleOption() && !q.isClosenessGraded() && !q.isFinalGraded()){
            return "";
        }

        String userAnswerText=q.getUserAnswer();
        // the typed answer goes into markup, so it is escaped first
        if (userAnswerText != null) {
            userAnswerText = TextUtils.htmlEncode(userAnswerText);
        } else {
            userAnswerText = "";
        }

       String readOnly=allowEdit?"":" disabled ";

        if (q.isSingleOption() || q.isFinalGraded()) {
            html =String.format("<div class=\"input-container\">\n" +
                    "    <label for=\"answer\" class=\"input-label\">Provide your answer:</label>\n" +
                    "    <input type=\"text\" id=\"answer\" class=\"answer-input\" placeholder=\"Type your answer here...\" value=\"%s\" %s onkeyup=\"OnInputTextChanged(event)\" > </div>", userAnswerText,  readOnly);
        }else {
                html = String.format("<div class=\"input-container\">\n" +
                        "    <label for=\"answer\" class=\"input-label\">Provide your answer:</label>\n" +
                        "    <textarea rows=\"4\" id=\"answer\" class=\"answer-input\" placeholder=\"Type your answer here...\" %s onkeyup=\"OnInputTextChanged(event)\">%s</textarea>\n" +
                        "</div>", readOnly, userAnswerText);
        }




        return html;


    }

    /**
     * Only multi-option questions get a list. Options are numbered from 1 to match getAnswerIndex
     * and getUserAnswerIndex, and lettered from A. With solutions shown, the correct option gets a
     * check, the user's other choice a cross and the rest a placeholder. With answer 2 and choice
     * 3, B gets the check, C gets the cross and C's radio is checked.
     */
    private String buildOptionsHtml(Question q, boolean allowEdit,  boolean showSolution) {
        StringBuilder builder = new StringBuilder();

        if (!q.isMultiOption()){
            return "";
        }
        int userAnswerInt = q.getUserAnswerIndex();
        int answerInt = q.getAnswerIndex();

            builder.append("<ul class=\"options\">");
            for (int i = 0; i < q.optionCount; i++) {
                // Clicks are wired only when editing is allowed, so a read-only list ignores taps.
                String compact = allowEdit?"onclick=\"selectOption(" + (i + 1) + ", event)\"":"";
                builder.append(String.format("<li class=\"option\" %s>\n" +
                        "    <div class=\"option-letter\">%s</div>\n" +
                        "    <div class=\"svg-wrapper\">%s</div>\n" +
                        "    <input type=\"radio\" class=\"radio\" id=\"radio%d\" name=\"option\" %s />\n" +
                        "    <div class=\"option-text\">%s</div>\n" +
                        "</li>", compact,
                        new String(Character.toChars('A'+i)),
                        !showSolution ? "<div class=\"svg-wrapper\"><div class=\"svg-placeholder\"></div></div>" : (answerInt == (i + 1)) ? (
                                "<svg class=\"svg-icon correct\" xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 24 24\"><path d=\"M9 16.2l-4.2-4.2 1.4-1.4L9 13.4l8.8-8.8 1.4 1.4z\" /></svg>") : (userAnswerInt == (i + 1)) ?
                                "<svg class=\"svg-icon wrong\" xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 24 24\"> <path d=\"M18.3 5.7L12 12l6.3 6.3-1.4 1.4L12 13.4 5.7 18.7 4.3 17.3 10.6 12 4.3 6.7 5.7 5.3 12 10.6l6.3-6.3z\" /></svg>" : "<div class=\"svg-wrapper\"><div class=\"svg-placeholder\"></div></div>",
                        i+1, (userAnswerInt == (i + 1))?"checked":"", q.getOption(i)));
            }
            builder.append("</ul>");
            // Hands the current one-based choice to the page script.
            builder.append("<script> checkedOption="+userAnswerInt+"; </script>");

        return builder.toString();


    }

    /**
     * Topic and difficulty lines appear in the explanation only when present.
     */
    public void renderQuestion(Question question, String numberText, boolean allowSubmit, boolean showSolution) {
        String html=String.format("<div class=\"question\">%s</div>", question.questionText);
            html+=buildOptionsHtml(question, allowSubmit, showSolution);
            html+=buildInputHtml(question, allowSubmit, showSolution);
        if (showSolution && question.hasExplanation()){
            html+=String.format("<div class=\"explanation\"><h3>Explanation</h3>%s%s <div>%s</div></div>", (question.topic==null || question.topic.isEmpty())?"":String.format("<div><strong>Topic: </strong> %s</div>", question.topic),
                    (!question.hasLevel())?"":String.format("<div><strong>Difficulty Level: </strong> %s</div><br>", question.getLevelName()), question.solution);
        }
        html=ReportHtml.applyBorderColor(html);
        try{
            // URL encoding leaves no quotes, spaces or line breaks in the markup, so it fits
            // inside the single-quoted script string.
            html= URLEncoder.encode(html, "UTF-8");
        }catch (UnsupportedEncodingException e){
        }
        final String text="SetToDocument('" + html + "');";
        if (pageReady) {
            webView.evaluateJavascript(text, null);
        } else {
            // the page may not be loaded yet on the first render
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    runScript(text);
                }
            }, 700);
        }

    }
    /**
     * Marks the page ready after the first delayed script, so later renders skip the delay.
     */
    private void runScript(String text){

        webView.evaluateJavascript(text, null);
        pageReady=true;
    }

    /**
     * The page's script calls this object. JavaScript interface calls do not arrive on the UI
     * thread, so each message is posted to the main looper before it reaches the host.
     */
    public static  class NativeBridge{
        ActivityHost host;
        NativeBridge(ActivityHost host){
            this.host=host;
        }
        @JavascriptInterface
        public void postMessage(String message){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A message that parses as a JSON string literal is passed without its quotes;
                    // when parsing throws, the raw text is passed instead.
                    try {
                        host.onAnswer((new Gson().fromJson(message, String.class)));
                    }catch (Exception e){
                        host.onAnswer(message);
                    }

                }
            });

        }
    }
}
