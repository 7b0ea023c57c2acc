package com.qualera.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import app.course.ExamResult;
import app.course.LectureItem;
import app.course.Subject;
import app.notify.DaoViewModel;
import app.results.ResultViewModel;
import app.screen.Callback;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Each table's DAO stores and reads back rows through the entity classes' own helpers. */
@RunWith(RobolectricTestRunner.class)
public class DaoStorageTest {

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        if (AppDB.instance != null) AppDB.instance.close();
        AppDB.instance = null;
        // The app's start loads the user into a static cache; each test has a new database.
        java.lang.reflect.Field user = User.class.getDeclaredField("instance");
        user.setAccessible(true);
        user.set(null, null);
    }

    private static <T> T await(AtomicReference<T> box) {
        for (int i = 0; i < 500 && box.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertNotNull("no result within 5 s", box.get());
        return box.get();
    }

    private static void run(Consumer<Runnable> call) {
        AtomicReference<Object> box = new AtomicReference<>();
        call.accept(() -> box.set(Boolean.TRUE));
        await(box);
    }

    @SuppressWarnings("unchecked")
    private static <T> T result(Consumer<Callback> call) {
        AtomicReference<Optional<Object>> box = new AtomicReference<>();
        call.accept(r -> box.set(Optional.ofNullable(r)));
        return (T) await(box).orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static <T> T live(LiveData data) {
        AtomicReference<Object> box = new AtomicReference<>();
        data.observeForever(box::set);
        return (T) await(box);
    }

    private static int count(String table) {
        try (Cursor c = AppDB.getInstance().query("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void bookmarksInsertOncePerHashAndClear() {
        Bookmark a = new Bookmark();
        a.key = "h1";
        a.tag = "JAMB";
        run(done -> Bookmark.insert(a, done));
        run(done -> Bookmark.insert(a, done));
        List<Bookmark> rows = live(AppDB.getInstance().getAnswerDao().observeAll());
        assertEquals(1, rows.size());
        assertEquals("JAMB", rows.get(0).tag);
        run(Bookmark::deleteAll);
        assertEquals(0, count("bookmark_table"));
    }

    @Test
    public void notifyItemsAreStoredUpdatedAndCleared() {
        // The app's first start stores its onboarding messages in the background: let them land.
        for (int last = -1, now = count("notify_table"); now != last; last = now, now = count("notify_table")) {
            try { Thread.sleep(300); } catch (InterruptedException e) { throw new AssertionError(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
        Item item = new Item();
        item.hash = "n1";
        item.title = "New score";
        int unread = (Integer) live(AppDB.getInstance().getTopicDao().observeByFlag(false));
        List<Long> ids = result(cb -> Item.insert(item, cb));
        item.id = ids.get(0);
        List<Item> rows = live(new DaoViewModel().getItems());
        assertEquals("New score", rows.get(0).title);
        assertEquals(unread + 1, (int) (Integer) live(AppDB.getInstance().getTopicDao().observeByFlag(false)));
        item.done = true;
        run(done -> Item.update(item, done));
        List<Item> updated = live(AppDB.getInstance().getTopicDao().getAll());
        assertTrue(updated.stream().filter(row -> row.id == item.id).findFirst().get().done);
        run(Item::deleteAll);
        assertEquals(0, count("notify_table"));
    }

    @Test
    public void resultTableSavesLoadsAndDeletesById() {
        ResultTable t = new ResultTable();
        t.examName = "JAMB";
        t.score = 30;
        t.totalMarks = 40;
        t.subjects = "Maths,English";
        List<Long> ids = result(cb -> ResultTable.saveAndNotify(t, cb));
        assertEquals((long) ids.get(0), t.rowId);
        ResultTable back = result(cb -> ResultTable.loadTableById(t.rowId, cb));
        assertEquals("Maths,English", back.subjects);
        assertEquals(30, back.score, 0);
        assertEquals(1, ((List<?>) live(new ResultViewModel().getResults())).size());
        run(done -> ResultTable.deleteAndRun(Collections.singletonList(t.rowId), done));
        assertEquals(0, ((List<?>) result(ResultTable::loadAllRecords)).size());
    }

    @Test
    public void scoreKeepsOnlyTheBetterResult() {
        assertEquals(0, Score.getOrCreate("Exam Practice", "MATHS").score, 0);
        Score better = new Score();
        better.tag = "Exam Practice";
        better.subject = "MATHS";
        better.score = 12;
        better.time = 60;
        Score worse = new Score();
        worse.tag = "Exam Practice";
        worse.subject = "MATHS";
        worse.score = 5;
        run(done -> Score.saveAll(Arrays.asList(better), done));
        run(done -> Score.saveAll(Arrays.asList(worse), done));
        Map<?, ?> all = Score.loadAllAsMaps();
        assertEquals(1, all.size());
        assertEquals(12, Score.getOrCreate("Exam Practice", "MATHS").score, 0);
    }

    @Test
    public void usageCountsSyncAndIncrementFromOne() {
        Map<String, String> server = new HashMap<>();
        server.put("games", "3");
        result(cb -> Usage.syncCounts(server, cb));
        assertEquals(3, (int) Usage.getCounts().get("games"));
        Usage.increment("tutor");
        // The new row is inserted and then counted in two steps: wait for the count, then settle.
        for (int i = 0; i < 500 && Usage.getCounts().getOrDefault("tutor", 0) == 0; i++) {
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        try { Thread.sleep(200); } catch (InterruptedException e) { throw new AssertionError(e); }
        assertEquals(1, (int) Usage.getCounts().get("tutor"));
    }

    @Test
    public void userIsCreatedOnceAndSaved() {
        User user = User.getInstance();
        assertEquals("NIGERIA", user.country);
        user.name = "Ada";
        run(done -> User.saveAndRun(user, done));
        User stored = AppDB.getInstance().getBookmarkDao().getFirst();
        assertEquals(user.userId, stored.userId);
        assertEquals("Ada", stored.name);
        assertEquals(1, count("user_table"));
    }

    @Test
    public void vaMessagesAreMarkedSent() {
        AppDB.getInstance().getOpenHelper().getWritableDatabase()
                .execSQL("INSERT INTO va_table (message, sent, entry_date) VALUES (?, 0, 1)", new Object[] {"hello"});
        ResultListDao dao = AppDB.getInstance().getProgressDao();
        List<VaMessage> unsent = dao.findBySent(false);
        assertEquals("hello", unsent.get(0).message);
        unsent.get(0).sent = true;
        run(done -> VaMessage.saveAsync(unsent, done));
        assertEquals(0, dao.findBySent(false).size());
        assertEquals(1, dao.findBySent(true).size());
    }

    @Test
    public void roundsAreCreatedOnceAndSaved() {
        List<?> rounds = Round.createRounds(2, new String[] {"Maths"});
        assertEquals(2, rounds.size());
        Round first = (Round) rounds.get(0);
        first.totalScore = 55;
        run(done -> Round.saveAsync(first, done));
        List<?> again = Round.createRounds(2, new String[] {"Maths"});
        assertEquals(first.id, ((Round) again.get(0)).id);
        assertEquals(55, ((Round) again.get(0)).totalScore, 0);
        assertEquals(2, count("round_table"));
    }

    private static Map<String, Object> student(String username, double score, int time) {
        Map<String, Object> m = new HashMap<>();
        m.put("round", 1.0);
        m.put("name", username.toUpperCase());
        m.put("username", username);
        m.put("platform", "android");
        m.put("country", "NIGERIA");
        m.put("state", "Lagos");
        m.put("school", "Kings");
        m.put("results", "{\"__ALL__\":1,\"MATHS\":1}");
        m.put("total_score", score);
        m.put("total_time", (double) time);
        return m;
    }

    @Test
    public void scoreboardCacheIsOrderedByScoreThenTime() {
        List<Map<String, Object>> server = Arrays.asList(student("b", 50, 90), student("a", 70, 80), student("c", 50, 60));
        result(cb -> StudentResult.saveAll(server, cb));
        List<StudentResult> rows = result(cb -> StudentResult.loadRoundResults(1, cb));
        assertEquals("a", rows.get(0).username);
        assertEquals("c", rows.get(1).username);
        assertEquals(Collections.singletonList("MATHS"), rows.get(0).getKeys());
        run(StudentResult::clearCacheThen);
        assertEquals(0, count("challenge_result_table"));
    }

    @Test
    public void repeatedQuestionAttemptsAreMerged() {
        String json = "{\"examname\":\"JAMB\",\"date\":\"1\",\"user\":\"u\",\"ttime\":\"20\",\"tmark\":\"1\",\"atime\":\"20\","
                + "\"amark\":\"1\",\"qcount\":\"1\",\"tattempt\":\"1\",\"tcattempt\":\"1\",\"sdata\":{\"MATHS\":{\"qcount\":\"1\","
                + "\"name\":\"MATHS\",\"ttime\":\"20\",\"tattempt\":\"1\",\"tcattempt\":\"1\",\"isobj\":\"true\",\"tmark\":\"1\","
                + "\"amark\":\"1\",\"tview\":\"1\",\"topics\":{},\"queresult\":[{\"id\":\"q1\",\"origquesno\":\"4\",\"uans\":\"B\","
                + "\"view\":\"1\",\"attime\":\"20\",\"time\":\"20\",\"top\":\"Algebra\",\"optshuffle\":[],\"score\":\"1\",\"mrk\":\"1\","
                + "\"subject\":\"MATHS\",\"season\":\"2019\"}]}}}";
        ExamResult exam = new ExamResult(new Gson().fromJson(json, Map.class));
        run(done -> QuestionAttempt.saveInBackground(exam, "UTME", done));
        run(done -> QuestionAttempt.saveInBackground(exam, "UTME", done));
        assertEquals(Collections.singletonList("2019"), QuestionAttempt.seasonsByContentAndExam("MATHS").get("JAMB : UTME"));
        // One row per question: the second attempt adds its time to the stored row.
        assertEquals(40, QuestionAttempt.statsByTopic("JAMB", "MATHS").get("Algebra").attempts, 0);
    }

    @Test
    public void lectureActivityRowsAreCreatedAndUpdated() {
        LectureItem item = new LectureItem("Intro", "week1", "pdf", new Subject("Maths", null));
        Map<LectureItem, LectureActivity> map = result(cb -> LectureActivity.loadActivityMap(Collections.singletonList(item), cb));
        LectureActivity act = map.get(item);
        assertTrue(act.id > 0);
        act.viewCount = 3;
        act.completionLevel = 80;
        run(done -> LectureActivity.saveAndRun(act, done));
        List<LectureActivity> back = result(cb -> LectureActivity.loadActivitiesForItems(Collections.singletonList(item.getLookupKey()), cb));
        assertEquals(3, back.get(0).viewCount);
        assertEquals("pdf", back.get(0).materialType);
        Map<String, List<LectureItem>> topics = new HashMap<>();
        topics.put("Maths", Collections.singletonList(item));
        Map<String, com.qualera.lecture.ProgressData> stats = result(cb -> LectureActivity.loadActivityStats(topics, cb));
        assertEquals(80, stats.get("Maths").percentage);
    }

    @Test
    public void lectureTestIsCreatedThenUpdated() {
        LectureItem item = new LectureItem("Quiz", "week1", "test", new Subject("Maths", null));
        LectureTest created = result(cb -> LectureTest.findOrCreateAsync(item, t -> ((LectureTest) t).firstScore = 7, cb));
        LectureTest updated = result(cb -> LectureTest.findOrCreateAsync(item, t -> ((LectureTest) t).bestScore = 9, cb));
        assertEquals(created.id, updated.id);
        LectureTest back = result(cb -> LectureTest.loadByMaterialCode(item.getLookupKey(), cb));
        assertEquals(7, back.firstScore);
        assertEquals(9, back.bestScore);
        assertNull(result(cb -> LectureTest.loadByMaterialCode("missing", cb)));
    }

    @Test
    public void tutorChatRowsAreStoredPerThread() {
        TutorChatEntry row = new TutorChatEntry();
        row.name = "thread-1";
        row.description = "{\"text\":\"hi\"}";
        run(done -> TutorChatEntry.insertAllAsync(Collections.singletonList(row), done));
        List<TutorChatEntry> rows = result(cb -> TutorChatEntry.loadAsync("thread-1", cb));
        assertEquals("{\"text\":\"hi\"}", rows.get(0).description);
        run(done -> TutorChatEntry.deleteAsync("thread-1", done));
        assertEquals(0, ((List<?>) result(cb -> TutorChatEntry.loadAsync("thread-1", cb))).size());
    }
}
