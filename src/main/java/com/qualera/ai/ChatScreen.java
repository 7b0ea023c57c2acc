/*
 * Runs an AI chat panel in which a WebView shows message bubbles from an HTML template, and an
 * input row plus mic, attach and toggle buttons feed user text into a ChatSession. Typed, spoken
 * and image-backed messages all go through addMessages. It renders them as user bubbles, hands
 * them to the session and locks input until the session answers. Replies come back through the
 * session's message listener or error callback, are shown as agent bubbles, may be spoken aloud,
 * and unlock input once complete. Image requests from the page are answered with streams from
 * ChatMediaRenderer. Clearing reads the page HTML first so its images can be passed to
 * deleteImagesLater.
 */
package com.qualera.ai;

import app.core.AppConfig;
import app.core.AssetUtils;
import app.core.BitmapUtil;
import app.core.CommonUtils;
import app.core.LayoutScaler;
import app.core.MathTextConverter;
import app.core.ThemeUtil;
import app.core.TtsManager;
import app.net.ApiClient;
import app.net.ApiResponse;
import app.net.ResponseCallback;
import app.res.attrs.ActivityHost;
import app.res.attrs.ResultActivity;
import app.screen.Callback;
import app.screen.Result;
import app.screen.ThreadUtils;
import androidx.activity.result.ActivityResultLauncher;
import app.ui2.ViewFactory;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenvotro.nicev.DialogBuilder;
import com.zenvotro.nicev.ImagePicker;
import com.zenvotro.nicev.RoundButton;
import com.zenvotro.nicev.WrappedInputBox;
import com.qualera.lecture.TutorAccountSheet;
import com.iafsawii.qualera.R;
import com.qualera.lecture.LectureSettings;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatScreen {


    private ViewGroup root;
    private WebView webView;
    private EditText inputBox;
    private ImageButton sendButton;
    private ImageButton micButton;
    private ImageButton attachButton;
    private RoundButton speakButton;
    private RoundButton clearButton;
    private RoundButton settingsButton;
    private TextView statusText;
    /**
     * Empty until loadConversation sets it; it is only read back through getThreadId.
     */
    private String threadId;
    ChatSession session;
    /**
     * When true, replies are also read aloud through TtsManager; switching it off stops any speech
     * in progress.
     */
    boolean speakEnabled;
    ImagePicker imagePicker;
    boolean enabled;
    /**
     * When set, addMessages echoes fixedReply as the agent's answer instead of sending a request;
     * resetConversation clears both fields.
     */
    boolean useFixedReply;
    String fixedReply;
    Activity activity;
    Callback chatListener;
    Runnable onCleared;
    /**
     * dismissDialog acts on this only when it is non-null and currently showing.
     */
    AlertDialog dialog;


    /**
     * Wires the session callbacks, inflates the layout, hooks every button and finally loads the
     * themed chat template. JavaScript must be enabled because bubbles are added and removed by
     * calling the page's AddElement and ClearAll functions.
     */
    public ChatScreen(ActivityHost activity, Callback chatListener, Runnable onCleared) {
        this.threadId = "";
        this.speakEnabled = false;
        this.enabled = true;
        this.useFixedReply = false;
        this.fixedReply = "";
        this.activity = activity;
        this.chatListener = chatListener;
        this.onCleared = onCleared;
        session = new ChatSession("", result -> onReplyEvent((Result) result));
        // The boolean marks the final update of a turn; onMessageUpdate uses it to unlock input
        // and hand off pending messages.
        session.messageListener = (msg, done) -> onMessageUpdate(msg, done);
        // Session errors are shown as agent replies through onNewReply, which also unlocks input.
        session.errorCallback = message -> onNewReply((String) message);
        this.root = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.recycler_view, null);
        this.webView = root.findViewById(R.id.chats);
        this.inputBox = root.findViewById(R.id.inputBox);
        this.sendButton = root.findViewById(R.id.btnSend);
        this.micButton = root.findViewById(R.id.btnMic);
        this.attachButton = root.findViewById(R.id.btnAttach);
        this.speakButton = root.findViewById(R.id.btnSpeakToggle);
        this.clearButton = root.findViewById(R.id.btnClear);
        this.settingsButton = root.findViewById(R.id.btnSettings);
        this.statusText = root.findViewById(R.id.status);
        statusText.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerSend();
            }
        });
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerSpeech();
            }
        });
        attachButton.setOnClickListener(new AttachClickListener(this));
        // The picker gets its launcher by storing its result callback on the host and reusing the
        // host's picker launcher, so the activity passed in must implement ActivityHost.
        imagePicker = new ImagePicker(activity, callback -> createImageLauncher(activity, (Callback) callback));
        clearButton.setOnClickListener((view) -> onClearClick(view));
        speakButton.setOnClickListener((view) -> onSpeakToggleClick(view));
        settingsButton.setOnClickListener((view) -> onSettingsClick(view));
        webView.setWebViewClient(new InterceptingWebClient());
        // Loads the chat template from assets with the current theme applied before any message
        // can be added.
        CommonUtils.loadHtml(webView, ThemeUtil.applyTheme(AssetUtils.readAsset(AppConfig.aiChatTemplatePath)));
    }

    private void triggerSend() {
        sendTypedMessage();
    }


    private void triggerSpeech() {
        startSpeechInput();
    }

    private static void doNothing(boolean value) {
    }

    /**
     * Stores the callback on the host before returning the host's launcher, so results from that
     * launcher can reach this callback.
     */
    private static ActivityResultLauncher<Intent> createImageLauncher(ActivityHost host, Callback callback) {
        host.setPickerCallback(callback);
        return host.getPickerLauncher();
    }

    /**
     * Package-level accessor so AttachClickListener can use the private attach button as the menu
     * anchor.
     */
    static ImageButton getAttachButton(ChatScreen screen) {
        return screen.attachButton;
    }

    static void showImagePrompt(ChatScreen screen, Bitmap image) {
        screen.promptImageMessage(image);
    }


    private void onClearClick(View event) {
        confirmClearConversations();
    }

    private void onSpeakToggleClick(View event) {
        setSpeakToggled(!speakEnabled);
    }

    private void onSettingsClick(View event) {
        openSettings();
    }


    /**
     * Does nothing when the session holds no messages. Otherwise clearing proceeds only after the
     * user confirms, through saveHtmlThenClear.
     */
    private void confirmClearConversations() {
        if (session.messages.size() == 0) {
            return;
        }
        CommonUtils.showConfirmDialog(root.getContext(),
                "You are about to clear all conversations in the current thread. This action will delete current conversations. Do you want to go ahead?",
                "Delete Conversations", "Clear", this::saveHtmlThenClear, "Cancel");
    }

    private void clearWebChat() {
        // Removes all rendered bubbles through the template's ClearAll function; the session's
        // message list is not touched here.
        webView.loadUrl("javascript:ClearAll()");
    }

    /**
     * Locks or unlocks the input row while a request is pending, and shows the thinking status
     * only while it is locked.
     */
    private void setInputEnabled(boolean enabled) {
        inputBox.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        micButton.setEnabled(enabled);
        if (enabled) {
            statusText.setVisibility(View.GONE);
            statusText.setText("");
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(this.root.getContext().getString(R.string.thinking));
        }
    }

    /**
     * Trimmed empty or whitespace-only input is ignored. Otherwise the box is cleared and the text
     * is sent as a one-item list.
     */
    private void sendTypedMessage() {
        String text = inputBox.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        inputBox.setText("");
        addMessages(new ArrayList(SingletonListFactory.wrap(text)));
    }


    /**
     * Tints the speak button to match the new state.
     */
    private void setSpeakToggled(boolean toggled) {
        speakEnabled = toggled;
        ViewFactory.tintRoundButton(speakButton, toggled);
        if (!speakEnabled) {
            TtsManager.getInstance().stop();
        }
    }


    /**
     * Dismisses any dialog held in the dialog field before opening the account sheet.
     */
    private void openSettings() {
        TutorAccountSheet settingsSheet = new TutorAccountSheet(activity);
        dismissDialog();
        settingsSheet.open();
    }

    private void saveHtmlThenClear() {
        // The page HTML is read before anything is cleared so images in the rendered chat can be
        // handed to deleteImagesLater. Then the session messages and bubbles are cleared, and
        // onCleared runs last.
        webView.evaluateJavascript("document.documentElement.outerHTML", new ValueCallback() {
            @Override
            public void onReceiveValue(final Object value) {
                handleHtml((String) value);
            }

            public void handleHtml(String html) {
                // A null or empty result skips image cleanup but still clears the conversation.
                if (html != null && !html.isEmpty()) {
                    ChatMediaRenderer.deleteImagesLater(html);
                }
                session.messages.clear();

                resetAfterClear();
                if (onCleared != null) {
                    onCleared.run();
                }
            }
        });
    }

    private void resetAfterClear() {
        clearWebChat();
    }

    private void onReplyEvent(Result result) {
        final String message = result.message;
        final boolean success = result.success;
        Object object = result.data.toString();
        ThreadUtils.runOnUiThread(() -> doNothing(success));
    }

    private void appendText(String text, boolean isReply) {
        renderMessages(new ArrayList<>(SingletonListHelper.wrap(text)), isReply);
    }

    /**
     * ChatMediaRenderer first processes any image content in the message. The result is wrapped in
     * an agent bubble for replies or a user bubble otherwise, then URL-encoded so it can sit
     * inside the single-quoted AddElement argument. UTF-8 is a standard charset, so the raw-HTML
     * fallback is not expected to run.
     */
    private String formatMessageHtml(String message, boolean reply) {
        String processed = ChatMediaRenderer.processImages(message, activity, reply);
        String content;
        if (reply) {
            content = wrapAgentBubble(processed);
        } else {
            content = wrapUserBubble(processed);
        }

        try {
            return URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return content;
        }
    }

    /**
     * Joins the encoded bubbles and adds them to the page in one AddElement call; an empty list
     * passes an empty string.
     */
    private void renderMessages(List<String> messages, boolean reply) {
        String html = "";
        for (int i = 0; i < messages.size(); i++) {
            html = html + formatMessageHtml(messages.get(i), reply);
        }

        webView.evaluateJavascript("javascript:AddElement('" + html + "')", null);
    }

    private static String wrapUserBubble(String html) {
        return "<div class='row'><div class='col-xs-12'><div  class='user'><p>" + html + "</p></div></div></div>";
    }

    private static String wrapAgentBubble(String html) {
        return "<div class='row'><div class='col-xs-12'><div class='agent'><p>" + html + "</p></div></div></div>";
    }

    /**
     * Unlocks input and shows the message as an agent bubble. If the session is still loading and
     * the app is activated, the settings sheet opens when free and paid token counts are both
     * zero. Speech happens only when that first condition is false and speakEnabled is set.
     */
    private void onNewReply(String message) {
        setInputEnabled(true);
        appendText(message, true);
        if (session.isLoading() && AppConfig.isActivated()) {
            LectureSettings settings = new LectureSettings();

            if (settings.freeTokens == 0 && settings.paidTokens == 0)
                openSettings();
        } else if (speakEnabled) {
            TtsManager.getInstance().speak(MathTextConverter.stripHtml(message), null);
        }
    }

    /**
     * Tool messages are never rendered or spoken. Content is appended as an agent bubble. On the
     * final update, input is unlocked and pending messages go to chatListener.
     */
    private void onMessageUpdate(ChatMessage message, boolean complete) {
        if (message.isTool()) {
            return;
        }
        if (message.hasContent()) {
            appendText(message.content, true);
            // For example, the content "see\n`mathfunc[1+2]`\n done" matches the pattern on its
            // newline, backticks and marker, so it is spoken as "see done" after stripHtml.
            if (speakEnabled) {
                // Drop embedded func[...] markers before speaking
                TtsManager.getInstance().speak(MathTextConverter.stripHtml(message.content.replaceAll("[`\r\n]*[a-z]+func\\[([^\\[\\]]+)\\][`\r\n]*", "")), null);
            }
        }
        if (complete) {


            setInputEnabled(true);

            // The listener must see the pending messages before clearPending empties them.
            chatListener.call(session.getPendingMessages());

            session.clearPending();
        }
    }

    /**
     * Renders the messages as user bubbles and records them in the session. It then either echoes
     * fixedReply at once, or locks input and sends the request; input is unlocked when the reply
     * completes or fails.
     */
    private void addMessages(List<String> messages) {
        renderMessages(messages, false);
        session.addUserMessages(messages);
        if (useFixedReply) {
            appendText(fixedReply, true);
        } else {
            setInputEnabled(false);
            session.sendRequest();
        }
    }

    /**
     * Starts a fresh chat with the given system prompt, clears the page and turns off the fixed
     * reply.
     */
    public void resetConversation(String systemPrompt) {
        session.resetChat(systemPrompt);
        clearWebChat();
        useFixedReply = false;
        fixedReply = "";
    }

    /**
     * Sends text as if it were typed, after first setting speech output to the given state, so
     * spoken input turns reply speech on.
     */
    public void setInputText(String text, boolean speakToggled) {
        setSpeakToggled(speakToggled);
        inputBox.setText(text);
        sendTypedMessage();
    }

    /**
     * Every user or assistant message with content is rendered, assistant ones in agent style, but
     * only the newest contextSize messages are added to the session.
     */
    public void loadConversation(List<ChatMessage> messages, String threadId) {
        this.threadId = threadId;
        // For example, 10 messages with contextSize 4 give skipUntil 6, so indices 6 to 9 are
        // kept; with fewer messages than contextSize it is 0 and all are kept.
        int skipUntil = Math.max(0, messages.size() - session.contextSize);
        String html = "";
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = messages.get(i);
            if (i >= skipUntil) {
                session.messages.add(message);
            }

            if ((message.isUser() || message.isAssistant()) && message.hasContent()) {
                html = html + formatMessageHtml(message.content, message.isAssistant());
            }
        }
        webView.evaluateJavascript("javascript:AddElement('" + html + "')", null);
    }

    /**
     * Shows the panel in a bottom sheet at 0.9 size. On dismiss it stops speech and detaches root
     * from its parent, since a view that still has a parent cannot be added to another one later.
     */
    public void showInDialog(Activity activity) {
        ViewFactory.showSizedBottomSheet(activity, root, 0.9).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                TtsManager.getInstance().stop();
                if (root.getParent() != null) {
                    ((ViewGroup) root.getParent()).removeView(root);
                }
            }
        });
    }

    /**
     * Stops speech and registers a handler for request code 1915 on the host, then launches the
     * platform speech recognizer with that same code. The activity must implement ResultActivity.
     */
    private void startSpeechInput() {
        TtsManager.getInstance().stop();
        final ResultActivity host = (ResultActivity) activity;
        host.registerResultHandler(1915, (intent) -> onSpeechResult(host, (Intent) intent));
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "android.speech.extra.LANGUAGE_PREFERENCE");
        intent.putExtra("android.speech.extra.PROMPT", "Speak Now");
        intent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 2000);
        activity.startActivityForResult(intent, 1915);
    }

    /**
     * Takes the first recognition result and unregisters the 1915 handler. Non-empty text is then
     * sent with speech output turned on.
     */
    private void onSpeechResult(ResultActivity host, Intent data) {
        ArrayList matches = data.getStringArrayListExtra("android.speech.extra.RESULTS");
        String spokenText = (String) matches.get(0);
        host.unregisterResultHandler(1915);
        if (CommonUtils.isNullOrEmpty(spokenText)) {
            return;
        }
        setInputText(spokenText, true);
    }

    public void dismissDialog() {
        Dialog current = dialog;
        if (current != null && current.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Shows the picked image above a message field. Send requires non-empty text, shrinks the
     * bitmap if needed and uploads it as a data URI. On success it saves the bitmap under the
     * returned filename, then sends the image URL and the text as two user messages.
     */
    private void promptImageMessage(Bitmap image) {
        DialogBuilder builder = ViewFactory.createStyledPanel(activity);
        builder.setTitle("Add Message");

        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(200, LayoutScaler.getScreenHeight() / 2));
        int padding = (int) activity.getResources().getDimension(R.dimen.two_occurences_padding);
        builder.addViewRow(imageView, 1.0F, true);
        WrappedInputBox input = builder.addInputBox("Message", 1.0F, padding, "", true, "");
        builder.setNegativeButton("Close", null);
        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                String text = ((EditText) input.getInputBox()).getText().toString();
                if (text.length() == 0) {
                    ViewFactory.showDialog(activity, "You failed to add a message.", "Upload File", "", null, "Close");
                    return;
                }

                Bitmap bitmap = image;
                int max = 512;
                // For example, a 2048x1024 image is over 512 on width, so it is scaled within 512
                // by 512 bounds, while a 400x300 image is uploaded unchanged.
                if (bitmap.getWidth() > max || image.getHeight() > max) {
                    bitmap = BitmapUtil.scaleBitmap(bitmap, max, max, true);
                }

                String dataUri = BitmapUtil.bitmapToDataUri(bitmap, false);
                ApiClient client = new ApiClient();
                final AlertDialog progress = ViewFactory.createProgressDialog(activity);
                Bitmap finalBitmap = bitmap;
                client.chatMedia(dataUri, ".png", new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        progress.dismiss();
                        if (!response.isSuccess()) {
                            ViewFactory.showDialog(activity, response.getMessage(), "Upload File", "", null, "Close");
                            return;
                        }

                        // The response data must be a map holding filename; that one name is used
                        // both to save the bitmap and to build the image URL.
                        String imageName = ((Map) response.getData("data")).get("filename").toString();
                        ChatMediaRenderer.saveImage(finalBitmap, imageName);
                        List<String> messages = new ArrayList<>();
                        messages.add(ChatMediaRenderer.mediaImageUrl(imageName));
                        messages.add(text);
                        addMessages(messages);
                    }
                });
            }
        });
        builder.show();
    }

    public String getThreadId() {
        return threadId;
    }

    /**
     * Returns a PNG response for any URL that ChatMediaRenderer has an image stream for. Every
     * other URL returns null, so the WebView loads it normally.
     */
    private class InterceptingWebClient extends WebViewClient {


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url == null) {
                return null;
            }

            InputStream stream = ChatMediaRenderer.getImageStream(url, activity);
            if (stream != null) {
                return new WebResourceResponse("image/png", "UTF-8", stream);
            }

            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return shouldInterceptRequest(view, request.getUrl().toString());
        }
    }
}
