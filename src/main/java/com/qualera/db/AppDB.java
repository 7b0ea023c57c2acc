/*
 * Holds the app's one Room database and hands out its DAOs. getInstance takes the application
 * context from AppController and passes it to the synchronized buildDatabase. That method builds
 * the database on the first call and returns the same object on every later call. The abstract
 * getters each return one DAO over that shared database.
 */
package com.qualera.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import android.content.Context;

import com.iafsawii.qualera.AppController;

public abstract class AppDB extends RoomDatabase {

    /**
     * Every call goes through the synchronized builder, so even calls made after the database
     * exists take its lock.
     */
    public static AppDB getInstance() {
        return buildDatabase(AppController.getInstance().getApplicationContext());
    }

    static AppDB instance;

    // Builds the shared database once and reuses it afterwards
    private static synchronized AppDB buildDatabase(final Context appContext) {
        if (instance == null) {
            // fallbackToDestructiveMigration makes Room drop and recreate tables, losing their
            // rows, when the version changes with no migration path. allowMainThreadQueries lets
            // callers run queries on the UI thread.
            instance = (AppDB) Room.databaseBuilder(appContext.getApplicationContext(), AppDB.class, "iafsawiicbtrepo")
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract ResultDao getHistoryDao();
    public abstract PracticeDao getNoteDao();
    public abstract UserDao getBookmarkDao();
    public abstract ResultListDao getProgressDao();
    public abstract VaRepository getTopicDao();
    public abstract RecordDao getQuestionDao();
    public abstract RoundDao getRoundDao();
    public abstract ListRepository getAnswerDao();
    public abstract LectureActivityDao getExamDao();
    public abstract ScoreDao getResultTasksDao();
    public abstract ChallengeResultDao getSubjectDao();
    public abstract ResultTableDao getResultTableDao();
    public abstract QuestionAttemptDao getScoreDao();

}
