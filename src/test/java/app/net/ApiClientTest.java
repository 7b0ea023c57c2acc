package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.AppConfig;
import app.quiz.LeaderboardViewModel;
import app.quiz.RankEntry;
import app.stub.ApiServer;

import com.google.gson.Gson;
import com.qualera.ai.ChatMessage;
import com.qualera.ai.FunctionDefinition;
import com.qualera.ai.ToolCall;
import com.qualera.ai.ToolDefinition;
import com.qualera.db.AppDB;
import com.qualera.db.Score;
import com.qualera.db.Usage;
import com.qualera.db.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The app's ApiClient requests reach the stand-in server (stubs/app/stub/ApiServer) and its replies come back into the app's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    /** Runs the main looper, where Volley delivers replies, until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no reply in time", done.getAsBoolean());
    }

    @Test
    public void syncSendsScoresAndUsageAndRaisesTheCountsTheServerHolds() throws Exception {
        Score score = Score.getOrCreate("Exam Practice", "Physics");
        score.score = 30;
        AppDB.getInstance().getHistoryDao().update(score);
        Usage usage = Usage.getOrCreate("lecture_views");
        usage.count = 7;
        AppDB.getInstance().getNoteDao().update(usage);
        ApiResponse[] reply = new ApiResponse[1];
        new ApiClient().sync(r -> reply[0] = r);
        await(() -> reply[0] != null);
        assertTrue(reply[0].getMessage(), reply[0].isSuccess());
        assertTrue(reply[0].getMessage(), reply[0].getMessage().matches("Synchronized [1-9]\\d* scores, [1-9]\\d* usage counts and 0 chat messages\\."));

        usage.count = 2;
        AppDB.getInstance().getNoteDao().update(usage);
        reply[0] = null;
        new ApiClient().sync(r -> reply[0] = r);
        await(() -> reply[0] != null && Usage.getOrCreate("lecture_views").count == 7);
    }

    @Test
    public void leaderboardRanksTheSyncedScoresOfASubject() throws Exception {
        User.getInstance().username = "ada";
        User.getInstance().name = "ada obi";
        Score score = Score.getOrCreate("Exam Practice", "Chemistry");
        score.score = 55;
        score.time = 100;
        AppDB.getInstance().getHistoryDao().update(score);
        LeaderboardViewModel model = new LeaderboardViewModel();
        model.load("Exam Practice", "Chemistry");
        await(() -> Boolean.FALSE.equals(model.getLoading().getValue()) && ((List) model.getEntries().getValue()).size() > 0
                || Boolean.TRUE.equals(model.getOffline().getValue()));
        RankEntry first = (RankEntry) ((List) model.getEntries().getValue()).get(0);
        assertEquals("ada", first.username);
        assertEquals("Ada Obi", first.fullName);
        assertEquals(55.0, first.score, 0);
        assertEquals(1, model.getUserRank());
    }

    @Test
    public void pinActivationIsRefusedAndTheAppStaysInactive() throws Exception {
        ApiResponse[] reply = new ApiResponse[1];
        new ApiClient().pinActivation("AB12CD34", "08012345678", r -> reply[0] = r);
        await(() -> reply[0] != null);
        assertFalse(reply[0].isSuccess());
        assertEquals("The PIN AB12CD34 is not valid.", reply[0].getMessage());
        assertFalse(AppConfig.isActivated);
    }

    /** A chat round as ChatSession runs it: the model calls the offered tool that matches, then replies from the tool's result. */
    @Test
    public void chatCallsTheMatchingToolThenRepliesFromItsResult() throws Exception {
        List tools = new ArrayList();
        for (String json : new String[]{
                "{name:'PracticedSeason',description:'Seasons of past questions practised in a subject',parameters:{type:'object',properties:{subject:{type:'string'}},required:['subject']}}",
                "{name:'PracticeInfo',description:'Scores by date of the exam practice in a subject',parameters:{type:'object',properties:{subject:{type:'string'},max_days:{type:'integer'}},required:['subject']}}"}) {
            ToolDefinition tool = new ToolDefinition();
            tool.type = "function";
            tool.function = new FunctionDefinition(new Gson().fromJson(json, Map.class));
            tools.add(tool.toMap());
        }
        List messages = new ArrayList();
        messages.add(new ChatMessage("How are my practice scores by date in subject Mathematics over 30 days?", "user").toMap());
        ChatMessage call = chat(messages, tools);
        ToolCall toolCall = (ToolCall) call.toolCalls.get(0);
        assertEquals("PracticeInfo", toolCall.name);
        assertEquals("{\"subject\":\"Mathematics\",\"max_days\":30}", toolCall.arguments);

        ChatMessage result = new ChatMessage("{\"success\":true,\"message\":\"Successful\",\"data\":{\"2026-12-01\":\"45\"}}", "tool");
        result.toolCallId = toolCall.id;
        messages.add(call.toMap());
        messages.add(result.toMap());
        ChatMessage reply = chat(messages, tools);
        assertFalse(reply.hasToolCalls());
        assertEquals("From PracticeInfo: Successful\n- 2026-12-01: 45", reply.content);
    }

    private ChatMessage chat(List messages, List tools) throws Exception {
        Map request = new HashMap();
        request.put("messages", messages);
        request.put("tools", tools);
        ApiResponse[] reply = new ApiResponse[1];
        new ApiClient().chatCompletion(request, 0.1f, r -> reply[0] = r);
        await(() -> reply[0] != null);
        assertTrue(reply[0].getMessage(), reply[0].isSuccess());
        return new ChatMessage((Map) ((Map) reply[0].getData("data")).get("chat_message"));
    }
}
