package com.qualera.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.EditText;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import app.course.ExamPaper;
import app.course.ExamSession;
import app.course.Product;
import app.exam.ExamSummary;
import app.net.ApiClient;
import app.net.ApiClientTest;
import app.net.ResponseCallback;
import app.res.attrs.ActivityHost;
import app.screen.Result;
import app.stub.ApiServer;

import com.google.gson.Gson;
import com.iafsawii.qualera.ExamActivity;
import com.iafsawii.qualera.R;
import com.qualera.ai.function.BaseAIFunction;
import com.qualera.db.AppDB;
import com.qualera.db.TutorChatEntry;
import com.qualera.ai.function.PastQuestionAIFunction;
import com.qualera.lecture.LectureSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The AI tutor: a chat round through the stand-in model with a tool call, the tools asset, and the request's shape. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    public static class Host extends ActivityHost {
    }

    @Test
    public void theExamTutorButtonOpensAChatThatRunsTheCalledToolAndRestoresItOnReopening() throws Exception {
        ApiServer.start();
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class).setup().get();
        ExamPaper paper = ((ExamSummary) exam.getExamList().get(0)).getItem();
        ExamSession session = new ExamSession(Arrays.asList(paper.getSubject(paper.getActiveSubjectNames().get(0))), 600, "PRACTICE", false, false, false, paper.settings.contentName);
        exam.setExam(session);
        shadowOf(Looper.getMainLooper()).idle();
        session.submit();
        String questionId = session.getCurrentSubjectData().getCurrentQuestion().id;
        exam.findViewById(R.id.saveBtn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.inputBox)).setText("Show past questions: subject Mathematics, season 2019, question indices 0,1");
        sheet.findViewById(R.id.btnSend).performClick();
        List[] rows = new List[1];
        ApiClientTest.await(() -> (rows[0] = AppDB.getInstance().getResultTasksDao().findByTag(questionId)).size() == 4);

        // user, the model's tool call, the tool's reply and the final answer, stored under the question
        List<ChatMessage> saved = new ArrayList<>();
        for (Object row : rows[0]) saved.add(new ChatMessage(new Gson().fromJson(((TutorChatEntry) row).description, Map.class)));
        ToolCall call = (ToolCall) saved.get(1).toolCalls.get(0);
        assertEquals("PastQuestion", call.name);
        assertEquals(call.id, saved.get(2).toolCallId);
        // the app is not activated, so the tool keeps its answer back and says so
        assertEquals("You need to activate this app to use AI tools.", saved.get(2).content);
        assertTrue(saved.get(3).content, saved.get(3).content.contains("PastQuestion returned: You need to activate"));
        assertTrue(shownIn(sheet), shownIn(sheet).contains("class='agent'") && shownIn(sheet).contains("PastQuestion returned"));

        exam.findViewById(R.id.saveBtn).performClick();
        Dialog reopened = ShadowDialog.getLatestDialog();
        ApiClientTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String js = shownIn(reopened);
            return js != null && js.contains("Show past questions") && js.contains("PastQuestion returned");
        });
    }

    private static String shownIn(Dialog sheet) {
        String js = shadowOf((WebView) sheet.findViewById(R.id.chats)).getLastEvaluatedJavascript();
        try {
            return js == null ? null : URLDecoder.decode(js, "UTF-8");
        } catch (Exception e) {
            return js;
        }
    }

    @Test
    public void anAttachedPictureIsUploadedAndSentAsAMediaMessageBeforeItsText() throws Exception {
        ApiServer.start();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<ChatMessage> saved = new ArrayList<>();
        ChatScreen chat = new ChatScreen(host, messages -> saved.addAll((List) messages), null);
        chat.resetConversation("You are a tutor.");
        Bitmap drawing = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        drawing.eraseColor(Color.RED);
        ChatScreen.showImagePrompt(chat, drawing);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(prompt.getWindow().getDecorView()).setText("What is in this picture?");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ApiClientTest.await(() -> saved.size() == 3);

        assertTrue(saved.get(0).content, saved.get(0).content.matches("media://image/\\w+\\.png"));
        assertEquals("What is in this picture?", saved.get(1).content);
        assertTrue(saved.get(2).content, saved.get(2).content.contains("I have your image " + saved.get(0).content.substring(14)));
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void theToolsAssetLoadsTheSixToolsEachRunByItsFunctionClass() {
        AiFunctionManager manager = new AiFunctionManager();
        manager.loadFunctions();
        assertEquals(6, manager.functions.size());
        for (ToolDefinition tool : manager.functions)
            assertNotNull(tool.function.name, BaseAIFunction.InstantiateFromString(tool.function.name));
    }

    @Test
    public void pastQuestionReadsTheSampleBankAndFlagsAnIndexBeyondThePaper() {
        String subject = Product.getInstance().getFirstContent().getSection("Objective").subjectNames[0];
        PastQuestionAIFunction tool = new PastQuestionAIFunction();
        tool.SetParameters(new ToolCall(new Gson().fromJson("{id:'c1',type:'function',function:{name:'PastQuestion',arguments:"
                + new Gson().toJson(new Gson().toJson(Map.of("subject", subject, "season", "2019", "question_indices", "0,999"))) + "}}", Map.class)));
        Result result = tool.Execute();
        assertTrue(result.message, result.success);
        Map data = (Map) result.data;
        assertTrue(data.get("0") instanceof Map);
        assertTrue(String.valueOf(data.get("999")).startsWith("Question index too large."));
    }

    @Test
    public void anUnknownToolStillGetsAToolReplyForItsCall() throws Exception {
        ToolCall call = new ToolCall(new Gson().fromJson("{id:'c9',type:'function',function:{name:'NoSuchTool',arguments:'{}'}}", Map.class));
        List[] results = new List[1];
        new AiFunctionManager().execute(Arrays.asList(call), r -> results[0] = (List) r);
        ApiClientTest.await(() -> results[0] != null);
        assertEquals(1, results[0].size());
        ChatMessage reply = (ChatMessage) results[0].get(0);
        assertTrue(reply.isTool());
        assertEquals("c9", reply.toolCallId);
    }

    @Test
    public void theRequestSendsTheSystemPromptFirstAndOnlyTheChosenNumberOfPriorMessages() throws Exception {
        LectureSettings settings = new LectureSettings();
        settings.maxContext = 2;
        settings.save();
        ChatSession session = new ChatSession("SYSTEM", r -> { });
        Map[] sent = new Map[1];
        Field client = ChatSession.class.getDeclaredField("apiClient");
        client.setAccessible(true);
        client.set(session, new ApiClient() {
            @Override
            public void chatCompletion(Map data, float temperature, ResponseCallback callback) {
                sent[0] = data;
            }
        });
        session.addUserMessages(Arrays.asList("a", "b", "c", "d"));
        session.sendRequest();
        List<Map> messages = (List) sent[0].get("messages");
        assertEquals(3, messages.size());
        assertEquals("SYSTEM", messages.get(0).get("content"));
        assertEquals("c", messages.get(1).get("content"));
        assertEquals("d", messages.get(2).get("content"));
        assertFalse(((List) sent[0].get("tools")).isEmpty());
    }
}
