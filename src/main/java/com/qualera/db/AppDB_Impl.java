package com.qualera.db;

import androidx.room.InvalidationTracker;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import q1.y_2;
import u1.n_2;
import x1.b_2;

/**
 * The raw Set, List and Map types used below (302, 578, 590) need the unchecked suppression.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDB_Impl extends AppDB {
  // Every DAO field is volatile so that the unlocked read in its getter sees a fully built object.
  // Without volatile, the double-checked pattern below could hand another thread a reference to an
  // object whose constructor has not finished.
  private volatile VaRepository topicDao;

  private volatile ResultDao historyDao;

  private volatile ItemDao bookmarkDao;

  private volatile ResultTableDao2 resultTableDao;

  private volatile ItemDao2 scoreDao;

  private volatile ResultListDao progressDao;

  private volatile ResultTableDao roundDao;

  private volatile ChallengeResultDao challengeResultDao;

  private volatile ScoreDao practiceDao;

  private volatile PracticeDao noteDao;

  private volatile ListRepository answerDao;

  private volatile ResultDao2 examDao;

  private volatile RecordDao questionDao;

  // Double-checked lazy creation. The first null test skips the lock once the field is set, and
  // the second, under the lock, stops two threads that both saw null from each building an
  // instance. Every later call gets the same BookmarkDaoImpl for the life of this database object.
  // The lock is this object itself, which all thirteen getters share.
  @Override
  public ListRepository getAnswerDao() {
    if (this.answerDao != null) {
      return this.answerDao;
    } else {
      synchronized(this) {
        if(this.answerDao == null) {
          this.answerDao = new BookmarkDaoImpl(this);
        }
        return this.answerDao;
      }
    }
  }

  @Override
  public ChallengeResultDao getChallengeResultDao() {
    if (this.challengeResultDao != null) {
      return this.challengeResultDao;
    } else {
      synchronized(this) {
        if(this.challengeResultDao == null) {
          this.challengeResultDao = new ChallengeResultDaoImpl(this);
        }
        return this.challengeResultDao;
      }
    }
  }

  // Same locking as getAnswerDao. The class built here, LectureActivityDao, is the one whose
  // converters are registered under ResultDao2 at 600, and the two must stay paired.
  @Override
  public ResultDao2 getExamDao() {
    if (this.examDao != null) {
      return this.examDao;
    } else {
      synchronized(this) {
        if(this.examDao == null) {
          this.examDao = new LectureActivityDao(this);
        }
        return this.examDao;
      }
    }
  }

  // Same locking; LectureTestDaoImpl here must match the RecordDao entry at 601.
  @Override
  public RecordDao getQuestionDao() {
    if (this.questionDao != null) {
      return this.questionDao;
    } else {
      synchronized(this) {
        if(this.questionDao == null) {
          this.questionDao = new LectureTestDaoImpl(this);
        }
        return this.questionDao;
      }
    }
  }

  // Same locking; NotifyDaoImpl here must match the VaRepository entry at 592.
  @Override
  public VaRepository getTopicDao() {
    if (this.topicDao != null) {
      return this.topicDao;
    } else {
      synchronized(this) {
        if(this.topicDao == null) {
          this.topicDao = new NotifyDaoImpl(this);
        }
        return this.topicDao;
      }
    }
  }

  // Same locking; QuestionAttemptDao here must match the ItemDao2 entry at 603.
  @Override
  public ItemDao2 getScoreDao() {
    if (this.scoreDao != null) {
      return this.scoreDao;
    } else {
      synchronized(this) {
        if(this.scoreDao == null) {
          this.scoreDao = new QuestionAttemptDao(this);
        }
        return this.scoreDao;
      }
    }
  }

  @Override
  public ResultTableDao2 getResultTableDao() {
    if (this.resultTableDao != null) {
      return this.resultTableDao;
    } else {
      synchronized(this) {
        if(this.resultTableDao == null) {
          this.resultTableDao = new ResultTableDaoImpl(this);
        }
        return this.resultTableDao;
      }
    }
  }

  // Same locking; RoundDaoImpl here must match the ResultTableDao entry at 598.
  @Override
  public ResultTableDao getRoundDao() {
    if (this.roundDao != null) {
      return this.roundDao;
    } else {
      synchronized(this) {
        if(this.roundDao == null) {
          this.roundDao = new RoundDaoImpl(this);
        }
        return this.roundDao;
      }
    }
  }

  // Same locking; ScoreDaoImpl here must match the ResultDao entry at 594.
  @Override
  public ResultDao getHistoryDao() {
    if (this.historyDao != null) {
      return this.historyDao;
    } else {
      synchronized(this) {
        if(this.historyDao == null) {
          this.historyDao = new ScoreDaoImpl(this);
        }
        return this.historyDao;
      }
    }
  }

  // Same locking; TutorChatDao here must match the ScoreDao entry at 602.
  @Override
  public ScoreDao getPracticeDao() {
    if (this.practiceDao != null) {
      return this.practiceDao;
    } else {
      synchronized(this) {
        if(this.practiceDao == null) {
          this.practiceDao = new TutorChatDao(this);
        }
        return this.practiceDao;
      }
    }
  }

  // Same locking; UsageDao here must match the PracticeDao entry at 595.
  @Override
  public PracticeDao getNoteDao() {
    if (this.noteDao != null) {
      return this.noteDao;
    } else {
      synchronized(this) {
        if(this.noteDao == null) {
          this.noteDao = new UsageDao(this);
        }
        return this.noteDao;
      }
    }
  }

  // Same locking; UserDao here must match the ItemDao entry at 596.
  @Override
  public ItemDao getBookmarkDao() {
    if (this.bookmarkDao != null) {
      return this.bookmarkDao;
    } else {
      synchronized(this) {
        if(this.bookmarkDao == null) {
          this.bookmarkDao = new UserDao(this);
        }
        return this.bookmarkDao;
      }
    }
  }

  // Same locking; VaMessageDaoImpl here must match the ResultListDao entry at 597.
  @Override
  public ResultListDao getProgressDao() {
    if (this.progressDao != null) {
      return this.progressDao;
    } else {
      synchronized(this) {
        if(this.progressDao == null) {
          this.progressDao = new VaMessageDaoImpl(this);
        }
        return this.progressDao;
      }
    }
  }

  @Override
  protected y_2 j() {
    // The anonymous subclass holds the whole schema in three matching places: the CREATE
    // statements in a, the DROP statements in b and the expected table shapes in j. A column,
    // table or index changed in one place must be changed in the other two, or the check in j
    // fails for that table. The first string passed here must equal the hash inserted into
    // room_master_table at 252.
    final y_2 _openDelegate = new y_2(21, "8694a53012653e759a5957adcffe24dc", "3a209329692a03c9f7a9838de6c78bc6") {
      @Override
      public void a(b_2 connection) {
        // IF NOT EXISTS lets this method run against a database that already has some of the
        // tables without raising an error. With AUTOINCREMENT, SQLite never reuses the id of a
        // deleted row, so ids only grow.
        x1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `bookmark_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hash` TEXT, `content_name` TEXT, `exam_type` TEXT, `subject` TEXT, `season` TEXT, `question_id` TEXT, `question_no` TEXT, `entry_date` INTEGER NOT NULL)");
        // SQLite treats NULLs as distinct in a unique index, so any number of rows may have a null
        // hash. A second non-null duplicate makes the insert fail with a constraint error, unless
        // the statement uses a conflict clause.
        x1.a_2.a(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_bookmark_table_hash` ON `bookmark_table` (`hash`)");
        x1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `notify_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hash` TEXT, `title` TEXT, `category` TEXT, `body` TEXT, `action` TEXT, `read` INTEGER NOT NULL, `deadline_date` INTEGER NOT NULL, `entry_date` INTEGER NOT NULL)");
        x1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `result_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content_name` TEXT, `exam_type` TEXT, `total_score` REAL NOT NULL, `total_time_spent` INTEGER NOT NULL, `time_provided` INTEGER NOT NULL, `total_mark` REAL NOT NULL, `total_attempted` INTEGER NOT NULL, `exam_mode` TEXT, `subjects` TEXT, `scores` TEXT, `marks` TEXT, `time_spents` TEXT, `number_questions` TEXT, `data` TEXT, `entry_date` INTEGER NOT NULL)");
        x1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `score_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag` TEXT, `subject` TEXT, `score` REAL NOT NULL, `percent` REAL NOT NULL, `time` INTEGER NOT NULL, `update_date` INTEGER NOT NULL)");
        x1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `usage_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `count` INTEGER NOT NULL, `last_date` INTEGER NOT NULL)");
        // Each non-null key may appear only once in usage_table, so a per-key count has to be
        // updated in place rather than inserted again.
        x1.a_2.a(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_usage_table_key` ON `usage_table` (`key`)");
        x1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `user_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hash` TEXT, `username` TEXT, `name` TEXT, `phone` TEXT, `country` TEXT, `state` TEXT, `email` TEXT, `photo` TEXT, `regno` TEXT, `subject_combo` TEXT, `school` TEXT, `updated` INTEGER NOT NULL, `entry_date` INTEGER NOT NULL)");
        x1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `va_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message` TEXT, `sent` INTEGER NOT NULL, `entry_date` INTEGER NOT NULL)");
        x1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `round_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `result_id` INTEGER NOT NULL, `round` INTEGER NOT NULL, `total_score` REAL NOT NULL, `total_time_spent` INTEGER NOT NULL, `total_mark` REAL NOT NULL, `subjects` TEXT, `started` INTEGER NOT NULL, `entry_date` INTEGER NOT NULL, `submit_date` INTEGER NOT NULL, `posted` INTEGER NOT NULL)");
        // At most one round_table row can exist per round value. In challenge_result_table the
        // round column has no index, so many rows there may share a round; uniqueness there rests
        // on hash instead (243).
        x1.a_2.a(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_round_table_round` ON `round_table` (`round`)");
        x1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `challenge_result_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hash` TEXT, `round` INTEGER NOT NULL, `name` TEXT, `username` TEXT, `platform` TEXT, `country` TEXT, `state` TEXT, `school` TEXT, `results` TEXT, `total_score` REAL NOT NULL, `total_time` INTEGER NOT NULL)");
        x1.a_2.a(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_challenge_result_table_hash` ON `challenge_result_table` (`hash`)");
        x1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `lecture_activity_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subject` TEXT, `material_code` TEXT, `material_type` TEXT, `time_spent` INTEGER NOT NULL, `active_time_spent` INTEGER NOT NULL, `attempt_count` INTEGER NOT NULL, `view_count` INTEGER NOT NULL, `state_data` TEXT, `completion_level` INTEGER NOT NULL, `update_date` INTEGER NOT NULL, `entry_date` INTEGER NOT NULL)");
        // Unique per table, not across tables: the same material_code may appear once in
        // lecture_activity_table and once again in lecture_test_table at 247.
        x1.a_2.a(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_lecture_activity_table_material_code` ON `lecture_activity_table` (`material_code`)");
        x1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `lecture_test_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `material_code` TEXT, `first_score` INTEGER NOT NULL, `best_score` INTEGER NOT NULL, `attempt_count` INTEGER NOT NULL, `best_attempt_number` INTEGER NOT NULL, `first_result` TEXT, `best_result` TEXT, `first_time_spent` INTEGER NOT NULL, `best_time_spent` INTEGER NOT NULL, `first_date` INTEGER NOT NULL, `best_date` INTEGER NOT NULL, `last_date` INTEGER NOT NULL, `entry_date` INTEGER NOT NULL)");
        x1.a_2.a(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_lecture_test_table_material_code` ON `lecture_test_table` (`material_code`)");
        x1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `tutor_chat_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `thread_code` TEXT, `material_code` TEXT, `data` TEXT, `role` TEXT, `entry_date` INTEGER NOT NULL)");
        x1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `question_attempt_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT, `content_name` TEXT, `exam_type` TEXT, `subject` TEXT, `season` TEXT, `question_number` TEXT, `topic` TEXT, `difficulty_level` INTEGER NOT NULL, `first_answer` TEXT, `attempt_count` INTEGER NOT NULL, `pass_first_attempt` INTEGER NOT NULL, `pass_count` INTEGER NOT NULL, `first_time` INTEGER NOT NULL, `total_time` INTEGER NOT NULL, `entry_date` INTEGER NOT NULL, `update_date` INTEGER NOT NULL)");
        // question_attempt_table allows one row per non-null code, so repeat attempts on a
        // question must update the existing row.
        x1.a_2.a(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_question_attempt_table_code` ON `question_attempt_table` (`code`)");
        // This table is created after all 13 data tables and is not part of the DROP list in b, so
        // its row survives a drop of the data tables.
        x1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must stay equal to the first string given to the constructor at 228; both are
        // literals and nothing keeps them in step. Because the row always uses the same primary
        // key, INSERT OR REPLACE overwrites it on every run, so this table never holds more than
        // one row.
        x1.a_2.a(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8694a53012653e759a5957adcffe24dc')");
      }

      @Override
      public void b(b_2 connection) {
        // Drop order does not matter here, because every expected foreign-key set in j is empty.
        // In SQLite, dropping a table also drops its indexes, so the unique indexes need no
        // separate DROP. IF EXISTS keeps this from failing on a partly built database.
        x1.a_2.a(connection, "DROP TABLE IF EXISTS `bookmark_table`");
        x1.a_2.a(connection, "DROP TABLE IF EXISTS `notify_table`");
        x1.a_2.a(connection, "DROP TABLE IF EXISTS `result_table`");
        x1.a_2.a(connection, "DROP TABLE IF EXISTS `score_table`");
        x1.a_2.a(connection, "DROP TABLE IF EXISTS `usage_table`");
        x1.a_2.a(connection, "DROP TABLE IF EXISTS `user_table`");
        x1.a_2.a(connection, "DROP TABLE IF EXISTS `va_table`");
        x1.a_2.a(connection, "DROP TABLE IF EXISTS `round_table`");
        x1.a_2.a(connection, "DROP TABLE IF EXISTS `challenge_result_table`");
        x1.a_2.a(connection, "DROP TABLE IF EXISTS `lecture_activity_table`");
        x1.a_2.a(connection, "DROP TABLE IF EXISTS `lecture_test_table`");
        x1.a_2.a(connection, "DROP TABLE IF EXISTS `tutor_chat_table`");
        x1.a_2.a(connection, "DROP TABLE IF EXISTS `question_attempt_table`");
      }

      // Left empty; nothing runs at this step.
      @Override
      public void f(b_2 connection) {
      }

      @Override
      public void g(b_2 connection) {
        AppDB_Impl.this.D(connection);
      }

      // Left empty; nothing runs at this step.
      @Override
      public void h(b_2 connection) {
      }

      @Override
      public void i(b_2 connection) {
        u1.a_2.a(connection);
      }

      // Compares each of the 13 tables, in CREATE order, against what is read back from the
      // connection. It returns at the first mismatch, so later tables go unchecked once an earlier
      // one differs.
      @Override
      public y_2.a_2 j(b_2 connection) {
        // The initial capacity equals the column count (9 here), and the other tables follow the
        // same rule (16, 7, 4, 14 and so on). Adding a column means updating the put calls, the
        // CREATE statement and ideally this number.
        final Map<String, n_2.a_2> _columnsBookmarkTable = new HashMap<String, n_2.a_2>(9);
        // The boolean is true exactly for the columns declared NOT NULL in the CREATE statement.
        // The following number is 1 only for id, the sole primary-key column, and 0 for every
        // other column. Both must track the DDL at 231.
        _columnsBookmarkTable.put("id", new n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsBookmarkTable.put("hash", new n_2.a_2("hash", "TEXT", false, 0, null, 1));
        _columnsBookmarkTable.put("content_name", new n_2.a_2("content_name", "TEXT", false, 0, null, 1));
        _columnsBookmarkTable.put("exam_type", new n_2.a_2("exam_type", "TEXT", false, 0, null, 1));
        _columnsBookmarkTable.put("subject", new n_2.a_2("subject", "TEXT", false, 0, null, 1));
        _columnsBookmarkTable.put("season", new n_2.a_2("season", "TEXT", false, 0, null, 1));
        _columnsBookmarkTable.put("question_id", new n_2.a_2("question_id", "TEXT", false, 0, null, 1));
        _columnsBookmarkTable.put("question_no", new n_2.a_2("question_no", "TEXT", false, 0, null, 1));
        _columnsBookmarkTable.put("entry_date", new n_2.a_2("entry_date", "INTEGER", true, 0, null, 1));
        // Raw, empty set: none of the 13 tables declares a foreign key. A REFERENCES clause added
        // to a CREATE statement would have to appear in this set as well.
        final Set _foreignKeysBookmarkTable = new HashSet<>(0);
        final Set<n_2.d_2> _indicesBookmarkTable = new HashSet<n_2.d_2>(1);
        // Must match the statement at 232 in name, uniqueness, the single hash column and ASC
        // order. Changing any one of these in only one place fails the check.
        _indicesBookmarkTable.add(new n_2.d_2("index_bookmark_table_hash", true, Arrays.asList("hash"), Arrays.asList("ASC")));
        final n_2 _infoBookmarkTable = new n_2("bookmark_table", _columnsBookmarkTable, _foreignKeysBookmarkTable, _indicesBookmarkTable);
        final n_2 _existingBookmarkTable = n_2.a(connection, "bookmark_table");
        // The comparison covers columns, foreign keys and indices together. An extra index or a
        // changed NOT NULL in the database is enough to fail it, even when the column names match.
        if (!_infoBookmarkTable.equals(_existingBookmarkTable)) {
          // The message names the table and prints both the expected and the found shape, so a
          // mismatch can be read directly from it.
          return new y_2.a_2(false, "bookmark_table(com.qualera.db.BookmarkTable).\n"
                  + " Expected:\n" + _infoBookmarkTable + "\n"
                  + " Found:\n" + _existingBookmarkTable);
        }
        final Map<String, n_2.a_2> _columnsNotifyTable = new HashMap<String, n_2.a_2>(9);
        _columnsNotifyTable.put("id", new n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsNotifyTable.put("hash", new n_2.a_2("hash", "TEXT", false, 0, null, 1));
        _columnsNotifyTable.put("title", new n_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsNotifyTable.put("category", new n_2.a_2("category", "TEXT", false, 0, null, 1));
        _columnsNotifyTable.put("body", new n_2.a_2("body", "TEXT", false, 0, null, 1));
        _columnsNotifyTable.put("action", new n_2.a_2("action", "TEXT", false, 0, null, 1));
        _columnsNotifyTable.put("read", new n_2.a_2("read", "INTEGER", true, 0, null, 1));
        _columnsNotifyTable.put("deadline_date", new n_2.a_2("deadline_date", "INTEGER", true, 0, null, 1));
        _columnsNotifyTable.put("entry_date", new n_2.a_2("entry_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysNotifyTable = new HashSet<>(0);
        // notify_table has no index, so this set stays empty. An index added to its CREATE
        // statements would make the found shape differ from this one.
        final Set<n_2.d_2> _indicesNotifyTable = new HashSet<n_2.d_2>(0);
        final n_2 _infoNotifyTable = new n_2("notify_table", _columnsNotifyTable, _foreignKeysNotifyTable, _indicesNotifyTable);
        final n_2 _existingNotifyTable = n_2.a(connection, "notify_table");
        if (!_infoNotifyTable.equals(_existingNotifyTable)) {
          return new y_2.a_2(false, "notify_table(com.qualera.db.NotifyTable).\n"
                  + " Expected:\n" + _infoNotifyTable + "\n"
                  + " Found:\n" + _existingNotifyTable);
        }
        final Map<String, n_2.a_2> _columnsResultTable = new HashMap<String, n_2.a_2>(16);
        _columnsResultTable.put("id", new n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsResultTable.put("content_name", new n_2.a_2("content_name", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("exam_type", new n_2.a_2("exam_type", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("total_score", new n_2.a_2("total_score", "REAL", true, 0, null, 1));
        _columnsResultTable.put("total_time_spent", new n_2.a_2("total_time_spent", "INTEGER", true, 0, null, 1));
        _columnsResultTable.put("time_provided", new n_2.a_2("time_provided", "INTEGER", true, 0, null, 1));
        _columnsResultTable.put("total_mark", new n_2.a_2("total_mark", "REAL", true, 0, null, 1));
        _columnsResultTable.put("total_attempted", new n_2.a_2("total_attempted", "INTEGER", true, 0, null, 1));
        _columnsResultTable.put("exam_mode", new n_2.a_2("exam_mode", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("subjects", new n_2.a_2("subjects", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("scores", new n_2.a_2("scores", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("marks", new n_2.a_2("marks", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("time_spents", new n_2.a_2("time_spents", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("number_questions", new n_2.a_2("number_questions", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("data", new n_2.a_2("data", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("entry_date", new n_2.a_2("entry_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysResultTable = new HashSet<>(0);
        // result_table and score_table have no unique index, so duplicate rows are possible there.
        // Only the id keeps rows apart.
        final Set<n_2.d_2> _indicesResultTable = new HashSet<n_2.d_2>(0);
        final n_2 _infoResultTable = new n_2("result_table", _columnsResultTable, _foreignKeysResultTable, _indicesResultTable);
        final n_2 _existingResultTable = n_2.a(connection, "result_table");
        if (!_infoResultTable.equals(_existingResultTable)) {
          return new y_2.a_2(false, "result_table(com.qualera.db.ResultTable).\n"
                  + " Expected:\n" + _infoResultTable + "\n"
                  + " Found:\n" + _existingResultTable);
        }
        final Map<String, n_2.a_2> _columnsScoreTable = new HashMap<String, n_2.a_2>(7);
        _columnsScoreTable.put("id", new n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsScoreTable.put("tag", new n_2.a_2("tag", "TEXT", false, 0, null, 1));
        _columnsScoreTable.put("subject", new n_2.a_2("subject", "TEXT", false, 0, null, 1));
        _columnsScoreTable.put("score", new n_2.a_2("score", "REAL", true, 0, null, 1));
        _columnsScoreTable.put("percent", new n_2.a_2("percent", "REAL", true, 0, null, 1));
        _columnsScoreTable.put("time", new n_2.a_2("time", "INTEGER", true, 0, null, 1));
        _columnsScoreTable.put("update_date", new n_2.a_2("update_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysScoreTable = new HashSet<>(0);
        final Set<n_2.d_2> _indicesScoreTable = new HashSet<n_2.d_2>(0);
        final n_2 _infoScoreTable = new n_2("score_table", _columnsScoreTable, _foreignKeysScoreTable, _indicesScoreTable);
        final n_2 _existingScoreTable = n_2.a(connection, "score_table");
        if (!_infoScoreTable.equals(_existingScoreTable)) {
          return new y_2.a_2(false, "score_table(com.qualera.db.ScoreTable).\n"
                  + " Expected:\n" + _infoScoreTable + "\n"
                  + " Found:\n" + _existingScoreTable);
        }
        final Map<String, n_2.a_2> _columnsUsageTable = new HashMap<String, n_2.a_2>(4);
        _columnsUsageTable.put("id", new n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsUsageTable.put("key", new n_2.a_2("key", "TEXT", false, 0, null, 1));
        _columnsUsageTable.put("count", new n_2.a_2("count", "INTEGER", true, 0, null, 1));
        _columnsUsageTable.put("last_date", new n_2.a_2("last_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysUsageTable = new HashSet<>(0);
        final Set<n_2.d_2> _indicesUsageTable = new HashSet<n_2.d_2>(1);
        _indicesUsageTable.add(new n_2.d_2("index_usage_table_key", true, Arrays.asList("key"), Arrays.asList("ASC")));
        final n_2 _infoUsageTable = new n_2("usage_table", _columnsUsageTable, _foreignKeysUsageTable, _indicesUsageTable);
        final n_2 _existingUsageTable = n_2.a(connection, "usage_table");
        if (!_infoUsageTable.equals(_existingUsageTable)) {
          return new y_2.a_2(false, "usage_table(com.qualera.db.UsageTable).\n"
                  + " Expected:\n" + _infoUsageTable + "\n"
                  + " Found:\n" + _existingUsageTable);
        }
        final Map<String, n_2.a_2> _columnsUserTable = new HashMap<String, n_2.a_2>(14);
        _columnsUserTable.put("id", new n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsUserTable.put("hash", new n_2.a_2("hash", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("username", new n_2.a_2("username", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("name", new n_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("phone", new n_2.a_2("phone", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("country", new n_2.a_2("country", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("state", new n_2.a_2("state", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("email", new n_2.a_2("email", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("photo", new n_2.a_2("photo", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("regno", new n_2.a_2("regno", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("subject_combo", new n_2.a_2("subject_combo", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("school", new n_2.a_2("school", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("updated", new n_2.a_2("updated", "INTEGER", true, 0, null, 1));
        _columnsUserTable.put("entry_date", new n_2.a_2("entry_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysUserTable = new HashSet<>(0);
        final Set<n_2.d_2> _indicesUserTable = new HashSet<n_2.d_2>(0);
        final n_2 _infoUserTable = new n_2("user_table", _columnsUserTable, _foreignKeysUserTable, _indicesUserTable);
        final n_2 _existingUserTable = n_2.a(connection, "user_table");
        if (!_infoUserTable.equals(_existingUserTable)) {
          return new y_2.a_2(false, "user_table(com.qualera.db.UserTable).\n"
                  + " Expected:\n" + _infoUserTable + "\n"
                  + " Found:\n" + _existingUserTable);
        }
        // va_table is the only table whose expected shape has just message, sent and entry_date
        // besides id. The error text below names com.qualera.db.VATable, not VaTable.
        final Map<String, n_2.a_2> _columnsVaTable = new HashMap<String, n_2.a_2>(4);
        _columnsVaTable.put("id", new n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsVaTable.put("message", new n_2.a_2("message", "TEXT", false, 0, null, 1));
        _columnsVaTable.put("sent", new n_2.a_2("sent", "INTEGER", true, 0, null, 1));
        _columnsVaTable.put("entry_date", new n_2.a_2("entry_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysVaTable = new HashSet<>(0);
        final Set<n_2.d_2> _indicesVaTable = new HashSet<n_2.d_2>(0);
        final n_2 _infoVaTable = new n_2("va_table", _columnsVaTable, _foreignKeysVaTable, _indicesVaTable);
        final n_2 _existingVaTable = n_2.a(connection, "va_table");
        if (!_infoVaTable.equals(_existingVaTable)) {
          return new y_2.a_2(false, "va_table(com.qualera.db.VATable).\n"
                  + " Expected:\n" + _infoVaTable + "\n"
                  + " Found:\n" + _existingVaTable);
        }
        final Map<String, n_2.a_2> _columnsRoundTable = new HashMap<String, n_2.a_2>(11);
        _columnsRoundTable.put("id", new n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsRoundTable.put("result_id", new n_2.a_2("result_id", "INTEGER", true, 0, null, 1));
        _columnsRoundTable.put("round", new n_2.a_2("round", "INTEGER", true, 0, null, 1));
        _columnsRoundTable.put("total_score", new n_2.a_2("total_score", "REAL", true, 0, null, 1));
        _columnsRoundTable.put("total_time_spent", new n_2.a_2("total_time_spent", "INTEGER", true, 0, null, 1));
        _columnsRoundTable.put("total_mark", new n_2.a_2("total_mark", "REAL", true, 0, null, 1));
        _columnsRoundTable.put("subjects", new n_2.a_2("subjects", "TEXT", false, 0, null, 1));
        _columnsRoundTable.put("started", new n_2.a_2("started", "INTEGER", true, 0, null, 1));
        _columnsRoundTable.put("entry_date", new n_2.a_2("entry_date", "INTEGER", true, 0, null, 1));
        _columnsRoundTable.put("submit_date", new n_2.a_2("submit_date", "INTEGER", true, 0, null, 1));
        _columnsRoundTable.put("posted", new n_2.a_2("posted", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysRoundTable = new HashSet<>(0);
        final Set<n_2.d_2> _indicesRoundTable = new HashSet<n_2.d_2>(1);
        // Mirrors the unique index at 241; dropping uniqueness from either place alone fails the
        // check.
        _indicesRoundTable.add(new n_2.d_2("index_round_table_round", true, Arrays.asList("round"), Arrays.asList("ASC")));
        final n_2 _infoRoundTable = new n_2("round_table", _columnsRoundTable, _foreignKeysRoundTable, _indicesRoundTable);
        final n_2 _existingRoundTable = n_2.a(connection, "round_table");
        if (!_infoRoundTable.equals(_existingRoundTable)) {
          return new y_2.a_2(false, "round_table(com.qualera.db.RoundTable).\n"
                  + " Expected:\n" + _infoRoundTable + "\n"
                  + " Found:\n" + _existingRoundTable);
        }
        final Map<String, n_2.a_2> _columnsChallengeResultTable = new HashMap<String, n_2.a_2>(12);
        _columnsChallengeResultTable.put("id", new n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsChallengeResultTable.put("hash", new n_2.a_2("hash", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("round", new n_2.a_2("round", "INTEGER", true, 0, null, 1));
        _columnsChallengeResultTable.put("name", new n_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("username", new n_2.a_2("username", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("platform", new n_2.a_2("platform", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("country", new n_2.a_2("country", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("state", new n_2.a_2("state", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("school", new n_2.a_2("school", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("results", new n_2.a_2("results", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("total_score", new n_2.a_2("total_score", "REAL", true, 0, null, 1));
        _columnsChallengeResultTable.put("total_time", new n_2.a_2("total_time", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysChallengeResultTable = new HashSet<>(0);
        final Set<n_2.d_2> _indicesChallengeResultTable = new HashSet<n_2.d_2>(1);
        _indicesChallengeResultTable.add(new n_2.d_2("index_challenge_result_table_hash", true, Arrays.asList("hash"), Arrays.asList("ASC")));
        final n_2 _infoChallengeResultTable = new n_2("challenge_result_table", _columnsChallengeResultTable, _foreignKeysChallengeResultTable, _indicesChallengeResultTable);
        final n_2 _existingChallengeResultTable = n_2.a(connection, "challenge_result_table");
        if (!_infoChallengeResultTable.equals(_existingChallengeResultTable)) {
          return new y_2.a_2(false, "challenge_result_table(com.qualera.db.ChallengeResultTable).\n"
                  + " Expected:\n" + _infoChallengeResultTable + "\n"
                  + " Found:\n" + _existingChallengeResultTable);
        }
        final Map<String, n_2.a_2> _columnsLectureActivityTable = new HashMap<String, n_2.a_2>(12);
        _columnsLectureActivityTable.put("id", new n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsLectureActivityTable.put("subject", new n_2.a_2("subject", "TEXT", false, 0, null, 1));
        _columnsLectureActivityTable.put("material_code", new n_2.a_2("material_code", "TEXT", false, 0, null, 1));
        _columnsLectureActivityTable.put("material_type", new n_2.a_2("material_type", "TEXT", false, 0, null, 1));
        _columnsLectureActivityTable.put("time_spent", new n_2.a_2("time_spent", "INTEGER", true, 0, null, 1));
        _columnsLectureActivityTable.put("active_time_spent", new n_2.a_2("active_time_spent", "INTEGER", true, 0, null, 1));
        _columnsLectureActivityTable.put("attempt_count", new n_2.a_2("attempt_count", "INTEGER", true, 0, null, 1));
        _columnsLectureActivityTable.put("view_count", new n_2.a_2("view_count", "INTEGER", true, 0, null, 1));
        _columnsLectureActivityTable.put("state_data", new n_2.a_2("state_data", "TEXT", false, 0, null, 1));
        _columnsLectureActivityTable.put("completion_level", new n_2.a_2("completion_level", "INTEGER", true, 0, null, 1));
        _columnsLectureActivityTable.put("update_date", new n_2.a_2("update_date", "INTEGER", true, 0, null, 1));
        _columnsLectureActivityTable.put("entry_date", new n_2.a_2("entry_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysLectureActivityTable = new HashSet<>(0);
        final Set<n_2.d_2> _indicesLectureActivityTable = new HashSet<n_2.d_2>(1);
        _indicesLectureActivityTable.add(new n_2.d_2("index_lecture_activity_table_material_code", true, Arrays.asList("material_code"), Arrays.asList("ASC")));
        final n_2 _infoLectureActivityTable = new n_2("lecture_activity_table", _columnsLectureActivityTable, _foreignKeysLectureActivityTable, _indicesLectureActivityTable);
        final n_2 _existingLectureActivityTable = n_2.a(connection, "lecture_activity_table");
        if (!_infoLectureActivityTable.equals(_existingLectureActivityTable)) {
          return new y_2.a_2(false, "lecture_activity_table(com.qualera.db.LectureActivityTable).\n"
                  + " Expected:\n" + _infoLectureActivityTable + "\n"
                  + " Found:\n" + _existingLectureActivityTable);
        }
        final Map<String, n_2.a_2> _columnsLectureTestTable = new HashMap<String, n_2.a_2>(14);
        _columnsLectureTestTable.put("id", new n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsLectureTestTable.put("material_code", new n_2.a_2("material_code", "TEXT", false, 0, null, 1));
        _columnsLectureTestTable.put("first_score", new n_2.a_2("first_score", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("best_score", new n_2.a_2("best_score", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("attempt_count", new n_2.a_2("attempt_count", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("best_attempt_number", new n_2.a_2("best_attempt_number", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("first_result", new n_2.a_2("first_result", "TEXT", false, 0, null, 1));
        _columnsLectureTestTable.put("best_result", new n_2.a_2("best_result", "TEXT", false, 0, null, 1));
        _columnsLectureTestTable.put("first_time_spent", new n_2.a_2("first_time_spent", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("best_time_spent", new n_2.a_2("best_time_spent", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("first_date", new n_2.a_2("first_date", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("best_date", new n_2.a_2("best_date", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("last_date", new n_2.a_2("last_date", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("entry_date", new n_2.a_2("entry_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysLectureTestTable = new HashSet<>(0);
        final Set<n_2.d_2> _indicesLectureTestTable = new HashSet<n_2.d_2>(1);
        _indicesLectureTestTable.add(new n_2.d_2("index_lecture_test_table_material_code", true, Arrays.asList("material_code"), Arrays.asList("ASC")));
        final n_2 _infoLectureTestTable = new n_2("lecture_test_table", _columnsLectureTestTable, _foreignKeysLectureTestTable, _indicesLectureTestTable);
        final n_2 _existingLectureTestTable = n_2.a(connection, "lecture_test_table");
        if (!_infoLectureTestTable.equals(_existingLectureTestTable)) {
          return new y_2.a_2(false, "lecture_test_table(com.qualera.db.LectureTestTable).\n"
                  + " Expected:\n" + _infoLectureTestTable + "\n"
                  + " Found:\n" + _existingLectureTestTable);
        }
        final Map<String, n_2.a_2> _columnsTutorChatTable = new HashMap<String, n_2.a_2>(6);
        _columnsTutorChatTable.put("id", new n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsTutorChatTable.put("thread_code", new n_2.a_2("thread_code", "TEXT", false, 0, null, 1));
        _columnsTutorChatTable.put("material_code", new n_2.a_2("material_code", "TEXT", false, 0, null, 1));
        _columnsTutorChatTable.put("data", new n_2.a_2("data", "TEXT", false, 0, null, 1));
        _columnsTutorChatTable.put("role", new n_2.a_2("role", "TEXT", false, 0, null, 1));
        _columnsTutorChatTable.put("entry_date", new n_2.a_2("entry_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysTutorChatTable = new HashSet<>(0);
        final Set<n_2.d_2> _indicesTutorChatTable = new HashSet<n_2.d_2>(0);
        final n_2 _infoTutorChatTable = new n_2("tutor_chat_table", _columnsTutorChatTable, _foreignKeysTutorChatTable, _indicesTutorChatTable);
        final n_2 _existingTutorChatTable = n_2.a(connection, "tutor_chat_table");
        if (!_infoTutorChatTable.equals(_existingTutorChatTable)) {
          return new y_2.a_2(false, "tutor_chat_table(com.qualera.db.TutorChatTable).\n"
                  + " Expected:\n" + _infoTutorChatTable + "\n"
                  + " Found:\n" + _existingTutorChatTable);
        }
        // question_attempt_table is the widest table, with 17 columns, and every count and time
        // column in it is NOT NULL.
        final Map<String, n_2.a_2> _columnsQuestionAttemptTable = new HashMap<String, n_2.a_2>(17);
        _columnsQuestionAttemptTable.put("id", new n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsQuestionAttemptTable.put("code", new n_2.a_2("code", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("content_name", new n_2.a_2("content_name", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("exam_type", new n_2.a_2("exam_type", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("subject", new n_2.a_2("subject", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("season", new n_2.a_2("season", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("question_number", new n_2.a_2("question_number", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("topic", new n_2.a_2("topic", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("difficulty_level", new n_2.a_2("difficulty_level", "INTEGER", true, 0, null, 1));
        _columnsQuestionAttemptTable.put("first_answer", new n_2.a_2("first_answer", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("attempt_count", new n_2.a_2("attempt_count", "INTEGER", true, 0, null, 1));
        _columnsQuestionAttemptTable.put("pass_first_attempt", new n_2.a_2("pass_first_attempt", "INTEGER", true, 0, null, 1));
        _columnsQuestionAttemptTable.put("pass_count", new n_2.a_2("pass_count", "INTEGER", true, 0, null, 1));
        _columnsQuestionAttemptTable.put("first_time", new n_2.a_2("first_time", "INTEGER", true, 0, null, 1));
        _columnsQuestionAttemptTable.put("total_time", new n_2.a_2("total_time", "INTEGER", true, 0, null, 1));
        _columnsQuestionAttemptTable.put("entry_date", new n_2.a_2("entry_date", "INTEGER", true, 0, null, 1));
        _columnsQuestionAttemptTable.put("update_date", new n_2.a_2("update_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysQuestionAttemptTable = new HashSet<>(0);
        final Set<n_2.d_2> _indicesQuestionAttemptTable = new HashSet<n_2.d_2>(1);
        _indicesQuestionAttemptTable.add(new n_2.d_2("index_question_attempt_table_code", true, Arrays.asList("code"), Arrays.asList("ASC")));
        final n_2 _infoQuestionAttemptTable = new n_2("question_attempt_table", _columnsQuestionAttemptTable, _foreignKeysQuestionAttemptTable, _indicesQuestionAttemptTable);
        final n_2 _existingQuestionAttemptTable = n_2.a(connection, "question_attempt_table");
        if (!_infoQuestionAttemptTable.equals(_existingQuestionAttemptTable)) {
          return new y_2.a_2(false, "question_attempt_table(com.qualera.db.QuestionAttemptTable).\n"
                  + " Expected:\n" + _infoQuestionAttemptTable + "\n"
                  + " Found:\n" + _existingQuestionAttemptTable);
        }
        // A true result is reached only after all 13 tables have matched.
        return new y_2.a_2(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  protected InvalidationTracker i() {
    // Both maps are empty: no table has a shadow table and no view is declared, so only the plain
    // table names below are tracked.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // This list must name the same 13 tables created in a. A table left out here is not tracked,
    // so observers of it are not told when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bookmark_table","notify_table","result_table","score_table","usage_table","user_table","va_table","round_table","challenge_result_table","lecture_activity_table","lecture_test_table","tutor_chat_table","question_attempt_table");
  }

  @Override
  public List l(Map autoMigrationSpecs) {
    // Always returns a new empty list; the map passed in is never read.
    return new ArrayList<>();
  }

  @Override
  public Set s() {
    // Always returns a new empty set.
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map v() {
    // Raw map with one entry per DAO interface, 13 in all, matching the 13 getters. Each key is a
    // getter's return type, and each value comes from the class that getter builds. For example,
    // ListRepository goes with BookmarkDaoImpl both here and in getAnswerDao.
    final Map _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(ListRepository.class, BookmarkDaoImpl.getEmptyList());
    _typeConvertersMap.put(VaRepository.class, NotifyDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ResultTableDao2.class, ResultTableDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ResultDao.class, ScoreDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PracticeDao.class, UsageDao.getRequiredConverters());
    _typeConvertersMap.put(ItemDao.class, UserDao.getRequiredConverters());
    _typeConvertersMap.put(ResultListDao.class, VaMessageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ResultTableDao.class, RoundDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChallengeResultDao.class, ChallengeResultDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ResultDao2.class, LectureActivityDao.getRequiredConverters());
    _typeConvertersMap.put(RecordDao.class, LectureTestDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ScoreDao.class, TutorChatDao.getRequiredConverters());
    _typeConvertersMap.put(ItemDao2.class, QuestionAttemptDao.getRequiredConverters());
    return _typeConvertersMap;
  }
}
