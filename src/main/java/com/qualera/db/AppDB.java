package com.qualera.db;

import android.content.Context;

import com.iafsawii.qualera.AppController;

/**
 * Room-style database holding every DAO accessor. Obtain it through getInstance so the whole app
 * shares one object.
 */
public abstract class AppDB extends q1.r_2 {

    public static AppDB getInstance() {
        return buildDatabase(AppController.getInstance().getApplicationContext());
    }

    static AppDB instance;

    // Builds the shared database once and reuses it afterwards
    private static AppDB buildDatabase(final Context appContext) {
        if (instance == null) {
            // Takes the application context even when given another, so the cached instance never
            // keeps a shorter-lived context alive.
            instance = (AppDB) q1.n_2.a(appContext.getApplicationContext(), AppDB.class, "iafsawiicbtrepo")
                    .c()
                    .a()
                    .b();
        }
        return instance;
    }

    /**
     * Getter names do not always match their return types, e.g. getTopicDao returns VaRepository.
     */
    public abstract PracticeDao getPracticeDao();
    public abstract NoteTaskDao getNoteDao();
    public abstract ListItemDao getBookmarkDao();
    public abstract ResultListDao getProgressDao();
    public abstract VaRepository getTopicDao();
    public abstract RecordTasks getQuestionDao();
    public abstract ResultRowDao getResultRowDao();
    public abstract ListRepository getAnswerDao();
    public abstract ResultTaskItem getExamDao();
    public abstract ResultTasksDao getResultTasksDao();
    public abstract ChallengeResultTasks getSubjectDao();
    public abstract ResultTableDao2 getResultTableDao();
    public abstract Score2 getScoreDao();

}
