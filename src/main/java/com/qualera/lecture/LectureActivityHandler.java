package com.qualera.lecture;

import app.core.AppPreferences;
import app.core.BackgroundTask;
import app.core.CommonUtils;
import app.core.CryptoUtil;
import app.core.TimeFormat;
import app.course.Content;
import app.course.ExamResult;
import app.course.ExamSession;
import app.course.LectureItem;
import app.course.Subject;
import app.quiz.ServiceLocator;
import app.screen.Callback;
import stats.StatsEntry;
import stats.StatsHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualera.ai.ChatMessage;
import com.qualera.db.AppDB;
import com.qualera.db.LectureActivity;
import com.qualera.db.TutorChatEntry;
import com.qualera.db.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * this class is responsible for storing and retrieving
 * ChatMessage instances and any other activity related
 * with lectures
 */
public class LectureActivityHandler {

    private Content content;

    private Subject subject;


    private List items;
    private String filter;

    private String pendingName = "";

    private Map statsMap;

    private List groupKeys;
    private Map groupedItems;

    private String userName;

    private int focusStart;

    private int activeStart;

    private boolean timerRunning;
    /**
     * perform storage and retrieval of lecture related data
     * @param c the content
     * @param s the subject to bind to
     */
    public LectureActivityHandler(Content c, Subject s) {
        userName = "";

        groupKeys = new ArrayList<>();
        statsMap = new HashMap<>();


        groupedItems = new HashMap<>();
        focusStart = 0;
        activeStart = 0;

        timerRunning = true;
        items = new ArrayList<>();
        filter = "";



        // buildKey() hashes in the user's name, so chat keys differ for each user.
        userName = User.getInstance().name;

        content = c;
        AppPreferences i = AppPreferences.getInstance();
        // The saved materials state is restored before a subject is bound. saveState() writes this
        // same preference key.
        String d = i.getString("lecture_state_data");
        c.classroomMaterials.restoreProgress(d);


        bindStore(s);
    }


    private void rebuildGroups(){


        groupedItems.clear();
        groupKeys.clear();

        // Needs a bound subject. Group keys keep the order in which paths are first seen, and each
        // path maps to its items in filtered order.
        items = subject.filterByTopic(filter);
        for(Object o:items){
            LectureItem t = (LectureItem) o;
            String path = t.path;
            if(!this.groupKeys.contains(path)){
                this.groupKeys.add(path);
                groupedItems.put(path,new ArrayList<>());
            }
            List subItems = (List) groupedItems.get(path);
            subItems.add(t);
        }

    }


    private void addActiveTime(LectureItem p) {
        // The first call, or a call with a null item, only starts the clock and records nothing.
        // For example, with activeStart 100 and now 160, 60 is added and the next interval starts
        // at 160.
        if(activeStart==0||p==null){
            activeStart = (int) TimeFormat.now();
            return;
        }
        LectureActivity a = (LectureActivity) statsMap.get(p);
        int curr = (int) TimeFormat.now();
        int diff = curr-activeStart;
        a.activeTimeSpent += diff;
        activeStart = curr;
    }

    private void addFocusTime(LectureItem p) {
        // Same rule as active time: a zero start or a null item only restarts the clock.
        if(focusStart==0||p==null){
            focusStart = (int) TimeFormat.now();
            return;
        }
        LectureActivity a  = (LectureActivity) statsMap.get(p);

        int curr = (int) TimeFormat.now();
        int diff = curr-focusStart;
        a.timeSpent += diff;
        focusStart = curr;

    }
    

    private void convertRecords(Callback callback, List records) {
        List actual = new ArrayList();
        Gson gson = new Gson();
        for(Object o:records){
            TutorChatEntry r = (TutorChatEntry) o;
            java.lang.reflect.Type mapType = new TypeToken<Map<String, Object>>() {}.getType();
            // Each description is the JSON of ChatMessage.toMap() that saveAnswers() stored.
            Map m = gson.fromJson(r.description, mapType);
            ChatMessage chatMessage = new ChatMessage(m);
            actual.add(chatMessage);
        }
        if(callback!=null) {
            callback.onResult(actual);
        }
    }

    private void applyStats(Runnable runOnUi, Map stats) {
        // The map is replaced, not merged. References taken earlier from getStatsMap() keep the
        // old map.
        this.statsMap = stats;
        rebuildGroups();

        if (runOnUi!=null){
            runOnUi.run();
        }
    }

    /**
     * generate a very short and unique hash for
     * the given text
     * @param t a text
     * @return a 15 character hash
     */
    public static String shortHash(String t){
        // Uses the first 15 hex characters of SHA-1. saveDetailCache() and loadDetail() both hash
        // getLookupKey() this way, so their entries match.
        return CryptoUtil.sha1Hex(t).substring(0,15);
    }

    public static void computeSummary(List sources, String name, Map stats, Callback callback) {

        // A one-slot array lets the background step hand its result to onPostExecute().
        ProgressData[] result = new ProgressData[1];

        List temp = new ArrayList<>();
        for(Object o:sources){
            LectureItem s = (LectureItem) o;
            temp.add(s.getLookupKey());
        }

        BackgroundTask bpsw = new BackgroundTask(new BackgroundTask.TaskCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                List tests = AppDB.getInstance().getQuestionDao()
                        .findByMaterialCodes(temp);
                Map testMap = new HashMap();
                for(Object o:tests){
                    com.qualera.db.LectureTest t  = (com.qualera.db.LectureTest) o;
                    testMap.put(t.materialCode,t);
                }

                ProgressData out = new ProgressData();
                out.name = name;
                out.itemCount = sources.size();

                for(Object o:sources){
                    com.qualera.db.LectureTest t;
                    LectureItem s = (LectureItem) o;
                    String z = s.getLookupKey();
                    // Items with no stats are skipped but still counted in itemCount, which lowers
                    // the average. For example, two items at 100 and one without stats give 200/3.
                    if(!stats.containsKey(s)){
                        continue;
                    }

                    LectureActivity a=(LectureActivity) stats.get(s);
                    out.percentage+=a.completionLevel;
                    out.activeTimeMs+=a.activeTimeSpent*1000L;
                    out.totalTimeMs+=a.timeSpent*1000L;
                    if(s.isFileType()){
                        out.totalFiles++;

                        out.totalPages+=s.file.PageCount;
                        out.totalWatchMs+=s.file.Duration*1000L;
                    } else {
                        out.totalTests++;

                        out.maxScore+=s.test.ObtainableMark;
                    }

                    if(a.completionLevel>=100){
                        if(s.isFileType()){
                            out.completedFiles++;
                        } else {
                            out.completedTests++;
                        }
                    }

                    LectureProgress l = new LectureProgress(a.stateData);
                    out.pageViews+=l.pageViewCount;
                    out.watchTimeMs+=l.watchTime*1000L;
                    if(testMap.containsKey(z)){
                        t = (com.qualera.db.LectureTest) testMap.get(z);

                        out.firstAttemptScore+=t.firstScore;
                        out.bestAttemptScore+=t.bestScore;
                    }


                }
                out.percentage = out.itemCount > 0 ? out.percentage/out.itemCount : 0;

                result[0] = out;

            }

            @Override
            public void onPostExecute() {
                if(callback!=null) {
                    callback.onResult(result[0]);
                }
            }
        });
        bpsw.execute();
    }

    /**
     * register the progress for SPECIFIC material
     * file or test
     * @param progress percent progress
     * @param m the material to regiser progress for
     *          if null defaults to current one
     * @return true if progress was changed and updated
     */
    public boolean setProgress(int progress, LectureItem m) {
        if(m==null) {
            m = subject.getSelectedItem();
        }
        // Progress is capped at 100 and only ever rises. A value at or below the stored level
        // changes nothing and returns false.
        progress = Math.min(100,progress);
        LectureActivity a = (LectureActivity) statsMap.get(m);
        if(a.completionLevel>=progress){
            return false;
        }
        a.completionLevel = progress;
        return true;
    }


    /**
     * start keeping record of time spent on app
     */
    public void startTimer() {
        timerRunning = true;

        activeStart = (int) TimeFormat.now();
        // Active time always restarts here, but focus time keeps its start. Because stopTimer()
        // does not zero focusStart, focus time includes the paused interval and active time does
        // not.
        if(focusStart==0) {
            focusStart = activeStart;
        }
    }

    /**
     * record the time spent on the current item, save it
     * and stop counting active time until startTimer()
     * gets called
     */
    public void stopTimer() {
        timerRunning = false;
        TimeFormat.now();
        LectureItem m = subject.getSelectedItem();
        addFocusTime(m);
        addActiveTime(m);

        // Only the selected item's activity is saved.
        LectureActivity.saveAndRun((LectureActivity) statsMap.get(m),null);
    }

    /**
     * save state of store so that it maintained
     * between restarts
     */
    public void saveState(){
        Object m = content.classroomMaterials.getCurrentItem();
        // The current material's stats are saved before its state string is stored for the
        // constructor to restore.
        LectureActivity.saveAndRun((LectureActivity) statsMap.get(m),null);

        String data = content.classroomMaterials.toProgressJson();
        AppPreferences i = AppPreferences.getInstance();
        i.putString("lecture_state_data",data);
    }


    /**
     * register progress for SPECIFIC test
     * if m is null will be on the current test
     * @param f the exam result
     * @param m the material in which this test item belongs to
     *          if null, defaults to current
     * @param p receives the flags {first attempt, new best result}
     */
    public void saveRecord(ExamResult f, LectureItem m, Callback p) {
        if(m==null) {
            m = subject.getSelectedItem();
        }

        // Holds {first attempt, new best}. It is an array so q can set the flags that c passes on
        // to p.
        final Boolean[] t = new Boolean[]{false,false};
        Callback q = new Callback() {
            @Override
            public void onResult(Object result) {
                String v = new Gson().toJson(f.toMap(false));

                com.qualera.db.LectureTest r = (com.qualera.db.LectureTest) result;
                // The first attempt is detected before the count is incremented.
                t[0] = r.attemptCount==0;
                r.attemptCount++;
                if(t[0]){
                    r.firstResult = v;
                    r.firstDate = TimeFormat.now();
                    r.firstScore = f.getTotalMarkInt();
                    r.firstTimeSpent = f.getTotalTime();
                }

                // A first attempt always counts as the best so far.
                if(t[0]||r.isBetterThan(f.getTotalMarkInt(),f.getTotalTime())){
                    r.bestResult = v;
                    r.bestDate = TimeFormat.now();
                    r.bestScore = f.getTotalMarkInt();
                    r.bestTimeSpent = f.getTotalTime();
                    // Uses the incremented count, so the first attempt is number 1.
                    r.bestAttemptNumber = r.attemptCount;
                    t[1] = true;
                }


                r.lastDate = TimeFormat.now();

            }
        };

        Callback c = new Callback() {
            @Override
            public void onResult(Object result) {
                if(p!=null) {
                    p.onResult(t);
                }
            }
        };

        // q updates the test record, and c reports the flags. p only sees meaningful flags if c
        // runs after q.
        com.qualera.db.LectureTest.findOrCreateAsync(m,
                q,
                c
        );
    }

    /**
     * save the detail of the last test played
     * @param s the session
     */
    public void saveDetailCache(ExamSession s,LectureItem m){
        if(m==null){
            m = subject.getSelectedItem();
        }
        // This effectively final copy is needed for use inside the anonymous task.
        LectureItem finalM = m;
        BackgroundTask b = new BackgroundTask(new BackgroundTask.TaskCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground() {
                StatsHelper h = ServiceLocator.createStatsHelper();
                Map v = s.toMap(true);
                String k = LectureActivityHandler.shortHash(finalM.getLookupKey());

                // Stored under the short hash of the item's lookup key, which loadDetail() reads
                // back.
                StatsEntry e = new StatsEntry(k,v,0);

                h.put(e);

            }

            @Override
            public void onPostExecute() {

            }
        });
        b.execute();
    }

    /**
     * save the given lecture progress data into
     * database and make sure its accessible
     * @param p the progress mentioning the page or watch time
     */
    public void setCurrentTime(LectureProgress p) {
        setTimeFor(p,null);
    }

    public void setTimeFor(LectureProgress p, LectureItem s) {
        if(s==null) {
            s = subject.getSelectedItem();
        }

        LectureActivity a = (LectureActivity) statsMap.get(s);
        // The state data is replaced before the times are added and the record is saved.
        a.stateData = p.toJson();

        addFocusTime(s);
        addActiveTime(s);

        LectureActivity.saveAndRun(
                (LectureActivity)
                        statsMap.get(s),
                        null
        );
    }

    /**
     * store the given chat messages under the provided key
     * @param f the chat messages
     * @param k the key, or null/empty to use the default
     * @param p run when the records are inserted
     */
    public void saveAnswers(List f, String k, Runnable p){
        // The default key is buildKey(""), the same one that loadAnswers() and clearAnswersWithKey()
        // fall back to.
        if(CommonUtils.isNullOrEmpty(k)){
            k = getDefaultKey();
        }
        Gson g = new Gson();
        List r2 = new ArrayList();
        for(Object o:f){
            ChatMessage chatMessage = (ChatMessage) o;
            TutorChatEntry r = new TutorChatEntry();
            r.name = k;
            // The type is always the selected item's lookup key, whatever key is passed in.
            r.type = subject.getSelectedItem().getLookupKey();
            r.description = g.toJson(chatMessage.toMap());
            r.createdAt = TimeFormat.now();
            r2.add(r);
        }
        TutorChatEntry.insertAllAsync(r2,p);
    }

    public void setFilter(String f){
        filter = f;

        rebuildGroups();

    }


    /**
     * bind the handler to the given subject and reset the filter
     * @param b the subject
     */
    public void bindStore(Subject b){
        filter = "";
        items = b.filterByTopic(filter);

        // Groups are not rebuilt here. That happens on setFilter() or flushStats().
        b.saveToCourse();

        subject = b;
    }

    public void saveStats(LectureItem m,Runnable callback) {
        if(m==null){
            m = subject.getSelectedItem();
        }
        LectureActivity.saveAndRun(
                (LectureActivity) statsMap.get(m),
                callback
        );
    }


    /**
     * delete the saved chat records for the default key
     * @param callback the callback on main
     */
    public void clearAnswers(Runnable callback) {
        // An empty key resolves to the default key, so this deletes the current item's chat
        // records.
        clearAnswersWithKey("", callback);
    }

    /**
     * delete the saved chat records for the given key
     * @param key the key of the records, if null or empty
     *          defaults to current
     * @param callback to run when stuff are deleted
     */
    public void clearAnswersWithKey(String key,Runnable callback){
        if(CommonUtils.isNullOrEmpty(key)){
            key = buildKey("");
        }
        TutorChatEntry.deleteAsync(key,callback);
    }

    /**
     * retrieve progress for current lecture
     * @return progress
     */
    public LectureProgress getCurrentTime(){
        return getTimeFor(null);
    }


    /**
     * get time progress for given lecture
     * @param f the lecture
     * @return the progress
     */
    public LectureProgress getTimeFor(LectureItem f) {

        if(f==null) {
            f = subject.getSelectedItem();
        }

        LectureActivity g = (LectureActivity) statsMap.get(f);
        return new LectureProgress(g.stateData);
    }

    /**
     * give back saved chat history records from the
     * value by provided key
     * @param callback the callback to receive it
     * @param f the key to load data with or null to use default key
     */
    public void loadAnswers(Callback callback, String f){
        if(CommonUtils.isNullOrEmpty(f)){
            f = buildKey("");
        }

        TutorChatEntry.loadAsync(f, records -> {
            convertRecords(callback, (List) records);
        });
    }


    /**
     * the key to link answers to, general to current lecture
     * and file name but specific to current user
     * @return a hash
     */
    public String getDefaultKey() {
        return buildKey("");
    }

    /**
     * get the key for question set for this lecture
     * note that it changes with user
     * @param f the key
     * @return a hash
     */
    public String buildKey(String f){
        // Combines the user name, the selected item's lookup key and the suffix, and keeps 20 hex
        // characters. This is longer than shortHash().
        String v = userName+subject.getSelectedItem().getLookupKey()+f;
        return CryptoUtil.sha1Hex(v).substring(0,20);
    }

    public List getItems(){
        return this.items;
    }

    public Map getStatsMap(){
        return this.statsMap;
    }


    public Map getGroupedItems() {
        return groupedItems;
    }

    public void loadDetail(LectureItem currentFile,Callback callback) {

        LectureItem m = currentFile;
        if(m==null){
            m = subject.getSelectedItem();
        }
        ExamSession[] j = new ExamSession[1];

        final LectureItem l = m;


        BackgroundTask b = new BackgroundTask(new BackgroundTask.TaskCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground() {
                StatsHelper h = ServiceLocator.createStatsHelper();
                String k = LectureActivityHandler.shortHash(l.getLookupKey());
                if(h.has(k)){
                    StatsEntry s = h.get(k);
                    Map v = (Map) s.value;
                    // The callback receives null when there is no entry or the stored value is
                    // null.
                    if(v==null){
                        j[0] = null;
                    } else {
                        j[0] = new ExamSession(v);
                    }
                } else {
                    j[0] = null;
                }

            }

            @Override
            public void onPostExecute() {
                // The callback is called without a null check, so it must be non-null.
                callback.onResult(j[0]);
            }
        });
        b.execute();
    }

    public Subject getStore() {
        return subject;
    }

    public List getGroupKeys() {
        return groupKeys;
    }

    public String getUserName() {
        return userName;
    }

    public void flushStats(Runnable runnable) {
        // Reloads the activity of every material of the subject, then regroups through
        // applyStats().
        LectureActivity.loadActivityMap(subject.materials, new Callback() {
            @Override
            public void onResult(Object result) {
                applyStats(runnable,(Map) result);
            }
        });
    }

    public boolean isFirst() {
        LectureItem m = subject.getSelectedItem();
        // Position is measured in the filtered item list, not in the full subject.
        if(items.indexOf(m) ==0){
            //i know none case is covered here
            return true;
        }
        return false;
    }

    public boolean isLast() {
        LectureItem m = subject.getSelectedItem();
        if(items.indexOf(m) ==items.size()-1){
            //i know none case is covered here
            return true;
        } else {
            return false;
        }

    }

    /**
     * record a view of the current item and the time
     * spent on the given one
     * @param m LectureMaterial
     */
    public void recordAttempt(LectureItem m){
        recordAttemptWithCallback(m, null);
    }


    /**
     * record attempt with callback
     * accumulates time spent on the given lecture item,
     * counts a view of the current item and saves both
     * @param bMaterial the item to add the time to
     * @param callback The runnable to run when the state
     *                 is changed
     */
    public void recordAttemptWithCallback(LectureItem bMaterial, Runnable callback) {
        TimeFormat.now();


        LectureItem g = subject.getSelectedItem();

        // With no stats for the selected item, nothing is recorded, but the callback still runs.
        if(!statsMap.containsKey(g)) {
            if(callback!=null) {
                callback.run();
            }
            return;
        }

        LectureActivity h  = ((LectureActivity)statsMap.get(g));

        // Time goes to the given item, while the view is counted on the selected one. Active time
        // is only added while the timer runs.
        LectureItem timed = statsMap.containsKey(bMaterial) ? bMaterial : null;
        addFocusTime(timed);
        if(timerRunning) {
            addActiveTime(timed);
        }

        h.viewCount++;

        List o = new ArrayList<>();
        o.add(h);


        // The given item's record is saved as well only if it is a different item and has stats.
        if(bMaterial!=null&&bMaterial!=g){
            if(statsMap.containsKey(bMaterial)) {
                o.add((LectureActivity)statsMap.get(bMaterial));
            }
        }

        LectureActivity.saveAllAndRun(o,callback);


    }

    public boolean setProgressCurrent(int progress) {
        return setProgress(progress,null);
    }
}
