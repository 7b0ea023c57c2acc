/*
 * Room's concrete database for the app. It creates thirteen SQLite tables and their unique
 * indexes, checks on each open that every stored table still has the expected columns and indexes,
 * and hands out one data-access object per interface. Each DAO getter builds its implementation on
 * first use under a lock on this database instance and caches it in a volatile field, so all
 * callers share one object per interface. The same thirteen table names appear in the create,
 * drop, validation, invalidation-tracker and clear code, and all of those lists must change
 * together when a table is added or renamed.
 */
package com.qualera.db;

import androidx.room.InvalidationTracker;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * The raw Set, Map and List types in the overrides near the end of the class would otherwise raise
 * unchecked warnings, and this annotation silences them for the whole class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDB_Impl extends AppDB {
  // Cached by getTopicDao, which stores a NotifyDaoImpl here. It is null until that first call and
  // is never set back to null in this class. It is volatile so that a thread reading it outside
  // the lock sees a fully constructed object rather than a partly published one, which the
  // double-checked getters depend on.
  private volatile VaRepository topicDao;

  // Cached by getHistoryDao, which stores a ScoreDaoImpl here. It is null until the first call.
  private volatile ResultDao historyDao;

  // Cached by getBookmarkDao, which stores a UserDaoImpl here. It is null until the first call.
  private volatile UserDao bookmarkDao;

  // Cached by getResultTableDao, which stores a ResultTableDaoImpl here. It is null until the
  // first call.
  private volatile ResultTableDao resultTableDao;

  // Cached by getScoreDao, which stores a QuestionAttemptDaoImpl here. It is null until the first
  // call.
  private volatile QuestionAttemptDao scoreDao;

  // Cached by getProgressDao, which stores a VaMessageDaoImpl here. It is null until the first
  // call.
  private volatile ResultListDao progressDao;

  // Cached by getRoundDao, which stores a RoundDaoImpl here. It is null until the first call.
  private volatile RoundDao roundDao;

  // Cached by getSubjectDao, which stores a ChallengeResultDaoImpl here. It is null until the
  // first call.
  private volatile ChallengeResultDao challengeResultDao;

  // Cached by getResultTasksDao, which stores a TutorChatDao here. It is null until the first
  // call.
  private volatile ScoreDao practiceDao;

  // Cached by getNoteDao, which stores a UsageDao here. It is null until the first call.
  private volatile PracticeDao noteDao;

  // Cached by getAnswerDao, which stores a BookmarkDaoImpl here. It is null until the first call.
  private volatile ListRepository answerDao;

  // Cached by getExamDao, which stores a LectureActivityDaoImpl here. It is null until the first
  // call.
  private volatile LectureActivityDao examDao;

  // Cached by getQuestionDao, which stores a LectureTestDaoImpl here. It is null until the first
  // call.
  private volatile RecordDao questionDao;

  // Returns the single BookmarkDaoImpl for this database, built with this database as its
  // constructor argument. It uses double-checked locking. Once the field is set, every later call
  // returns from the unlocked read without taking any monitor. Only the first callers go through
  // the synchronized block, and that block runs the constructor at most once.
  @Override
  public ListRepository getAnswerDao() {
    // This is the fast path. The volatile read makes the check reliable across threads without
    // locking.
    if (this.answerDao != null) {
      return this.answerDao;
    } else {
      // Every getter in this class locks the same monitor, this database object. The first
      // creation of one DAO therefore briefly blocks the first creation of any other, and it also
      // blocks any other code that synchronizes on the database instance.
      synchronized(this) {
        // The second check is needed because two threads can both pass the unlocked null test. For
        // example, threads A and B call at the same moment. A enters first and builds the
        // BookmarkDaoImpl. B then finds the field set, skips construction, and both threads return
        // the same object.
        if(this.answerDao == null) {
          this.answerDao = new BookmarkDaoImpl(this);
        }
        // The field is read again inside the lock, so a thread that waited on the monitor returns
        // the instance stored by whichever thread built it.
        return this.answerDao;
      }
    }
  }

  // Returns the single ChallengeResultDaoImpl, using the same lazy locking as getAnswerDao.
  // ChallengeResultDaoImpl is also the class whose converters are registered under
  // ChallengeResultDao in getRequiredTypeConverters, so the two places must name the same class.
  @Override
  public ChallengeResultDao getSubjectDao() {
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

  // Same locking as getAnswerDao. The class built here, LectureActivityDaoImpl, is the one whose
  // converters are registered under LectureActivityDao at 600, and the two must stay paired.
  @Override
  public LectureActivityDao getExamDao() {
    if (this.examDao != null) {
      return this.examDao;
    } else {
      synchronized(this) {
        if(this.examDao == null) {
          this.examDao = new LectureActivityDaoImpl(this);
        }
        return this.examDao;
      }
    }
  }

  // Returns the single LectureTestDaoImpl as the RecordDao, created lazily under the shared lock.
  // The converter map registers the RecordDao key with LectureTestDaoImpl as well, and any change
  // of class here must be made in both places.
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

  // Returns the single NotifyDaoImpl as the VaRepository, created lazily under the shared lock.
  // The type converter entry for VaRepository names the same class.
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

  // Same locking; QuestionAttemptDaoImpl here must match the QuestionAttemptDao entry at 603.
  @Override
  public QuestionAttemptDao getScoreDao() {
    if (this.scoreDao != null) {
      return this.scoreDao;
    } else {
      synchronized(this) {
        if(this.scoreDao == null) {
          this.scoreDao = new QuestionAttemptDaoImpl(this);
        }
        return this.scoreDao;
      }
    }
  }

  // Returns the single ResultTableDaoImpl, created lazily under the shared lock. The
  // ResultTableDao key in the converter map is paired with the same class.
  @Override
  public ResultTableDao getResultTableDao() {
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

  // Same locking; RoundDaoImpl here must match the RoundDao entry at 598.
  @Override
  public RoundDao getRoundDao() {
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

  // Returns the single ScoreDaoImpl as the ResultDao, created lazily under the shared lock.
  // ScoreDaoImpl serves the ResultDao interface, not the ScoreDao interface, which
  // getResultTasksDao serves instead, and the converter map follows the same pairing.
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

  // Returns the single TutorChatDao as the ScoreDao interface, created lazily under the shared
  // lock. In getRequiredTypeConverters, ScoreDao is keyed to TutorChatDao, matching this getter
  // rather than ScoreDaoImpl.
  @Override
  public ScoreDao getResultTasksDao() {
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

  // Returns the single UsageDao as the PracticeDao, created lazily under the shared lock. The
  // PracticeDao key in the converter map takes its value from UsageDao, the same class.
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

  // Same locking; UserDaoImpl here must match the UserDao entry at 596.
  @Override
  public UserDao getBookmarkDao() {
    if (this.bookmarkDao != null) {
      return this.bookmarkDao;
    } else {
      synchronized(this) {
        if(this.bookmarkDao == null) {
          this.bookmarkDao = new UserDaoImpl(this);
        }
        return this.bookmarkDao;
      }
    }
  }

  // Returns the single VaMessageDaoImpl as the ResultListDao, created lazily under the shared
  // lock. The ResultListDao converter entry names the same class.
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

  // Builds the delegate Room uses when it opens the database file. It creates tables on a fresh
  // file, drops them when the schema is rebuilt destructively, hooks the invalidation tracker on
  // open, and validates every table after creation or migration. The delegate is an anonymous
  // inner class, so its onOpen can reach this database instance.
  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // The first constructor argument is the schema version, which Room compares with the version
    // stored in the file to decide whether migrations must run. The first hash string must equal
    // the one createAllTables writes into room_master_table. Changing any table statement below
    // without a new version and matching identity hash leaves existing databases disagreeing with
    // this one.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(21, "8694a53012653e759a5957adcffe24dc", "3adab7190cdb2920b8030a9d5b2df337") {
      // Runs on a brand-new database file. Each statement uses IF NOT EXISTS, so running it
      // against a file that already has some of these tables skips those tables instead of
      // failing.
      @Override
      public void createAllTables(SQLiteConnection connection) {
        // Every table here declares id as INTEGER PRIMARY KEY AUTOINCREMENT. SQLite therefore
        // records the largest id ever issued and never hands out a deleted row's id again. For
        // example, after rows 1 to 5 are inserted and row 5 is deleted, the next insert gets id 6,
        // not 5.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `bookmark_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hash` TEXT, `content_name` TEXT, `exam_type` TEXT, `subject` TEXT, `season` TEXT, `question_id` TEXT, `question_no` TEXT, `entry_date` INTEGER NOT NULL)");
        // With this unique index, two bookmark rows cannot share the same non-null hash. A plain
        // INSERT of a duplicate fails with a constraint error unless the statement names a
        // conflict clause. SQLite treats NULLs as distinct in a unique index, so any number of
        // rows may have a null hash.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_bookmark_table_hash` ON `bookmark_table` (`hash`)");
        // notify_table has a hash column but no index on it, so unlike bookmark_table and
        // challenge_result_table it accepts repeated hashes. The read, deadline_date and
        // entry_date columns are NOT NULL integers, so inserts must always supply them.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `notify_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hash` TEXT, `title` TEXT, `category` TEXT, `body` TEXT, `action` TEXT, `read` INTEGER NOT NULL, `deadline_date` INTEGER NOT NULL, `entry_date` INTEGER NOT NULL)");
        // The multi-value columns subjects, scores, marks, time_spents and number_questions are
        // each one TEXT value per row. SQLite holds them as opaque strings and cannot filter on
        // the individual entries inside them.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `result_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content_name` TEXT, `exam_type` TEXT, `total_score` REAL NOT NULL, `total_time_spent` INTEGER NOT NULL, `time_provided` INTEGER NOT NULL, `total_mark` REAL NOT NULL, `total_attempted` INTEGER NOT NULL, `exam_mode` TEXT, `subjects` TEXT, `scores` TEXT, `marks` TEXT, `time_spents` TEXT, `number_questions` TEXT, `data` TEXT, `entry_date` INTEGER NOT NULL)");
        // score_table has no unique index, so several rows may share the same tag and subject.
        // Anything that should keep one row per pair must enforce that in its own queries.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `score_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag` TEXT, `subject` TEXT, `score` REAL NOT NULL, `percent` REAL NOT NULL, `time` INTEGER NOT NULL, `update_date` INTEGER NOT NULL)");
        // usage_table stores a per-key count with the date it was last touched. The count and
        // last_date columns cannot be null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `usage_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `count` INTEGER NOT NULL, `last_date` INTEGER NOT NULL)");
        // The unique index on key allows at most one row per non-null key. To raise a key's count,
        // the existing row must be updated or replaced, because inserting the same key a second
        // time hits the constraint.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_usage_table_key` ON `usage_table` (`key`)");
        // user_table has no unique index on hash or username, so nothing at the database level
        // stops duplicate user rows.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `user_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hash` TEXT, `username` TEXT, `name` TEXT, `phone` TEXT, `country` TEXT, `state` TEXT, `email` TEXT, `photo` TEXT, `regno` TEXT, `subject_combo` TEXT, `school` TEXT, `updated` INTEGER NOT NULL, `entry_date` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `va_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message` TEXT, `sent` INTEGER NOT NULL, `entry_date` INTEGER NOT NULL)");
        // result_id is a plain integer with no foreign key. SQLite does not check that it names an
        // existing result_table row, and it leaves round rows in place when that row is deleted.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `round_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `result_id` INTEGER NOT NULL, `round` INTEGER NOT NULL, `total_score` REAL NOT NULL, `total_time_spent` INTEGER NOT NULL, `total_mark` REAL NOT NULL, `subjects` TEXT, `started` INTEGER NOT NULL, `entry_date` INTEGER NOT NULL, `submit_date` INTEGER NOT NULL, `posted` INTEGER NOT NULL)");
        // The uniqueness is on round alone, not on the pair with result_id, so the whole table
        // holds at most one row per round number. For example, a row with round 3 blocks a second
        // round-3 row even when its result_id differs.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_round_table_round` ON `round_table` (`round`)");
        // Rows here are keyed by hash, not by round. Many rows may share a round, and only the
        // hash must be unique.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `challenge_result_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hash` TEXT, `round` INTEGER NOT NULL, `name` TEXT, `username` TEXT, `platform` TEXT, `country` TEXT, `state` TEXT, `school` TEXT, `results` TEXT, `total_score` REAL NOT NULL, `total_time` INTEGER NOT NULL)");
        // The unique hash index lets at most one row exist per non-null hash. A repeated hash is
        // rejected unless the inserting statement resolves the conflict itself.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_challenge_result_table_hash` ON `challenge_result_table` (`hash`)");
        // Activity for each piece of material is kept in this one row. The NOT NULL counters
        // (time_spent, active_time_spent, attempt_count, view_count, completion_level) must always
        // be given values on insert.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `lecture_activity_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subject` TEXT, `material_code` TEXT, `material_type` TEXT, `time_spent` INTEGER NOT NULL, `active_time_spent` INTEGER NOT NULL, `attempt_count` INTEGER NOT NULL, `view_count` INTEGER NOT NULL, `state_data` TEXT, `completion_level` INTEGER NOT NULL, `update_date` INTEGER NOT NULL, `entry_date` INTEGER NOT NULL)");
        // The unique index on material_code limits the table to one activity row per non-null
        // material code.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_lecture_activity_table_material_code` ON `lecture_activity_table` (`material_code`)");
        // lecture_test_table keeps both first and best outcomes side by side in one row per
        // material, with their own scores, results, times and dates.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `lecture_test_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `material_code` TEXT, `first_score` INTEGER NOT NULL, `best_score` INTEGER NOT NULL, `attempt_count` INTEGER NOT NULL, `best_attempt_number` INTEGER NOT NULL, `first_result` TEXT, `best_result` TEXT, `first_time_spent` INTEGER NOT NULL, `best_time_spent` INTEGER NOT NULL, `first_date` INTEGER NOT NULL, `best_date` INTEGER NOT NULL, `last_date` INTEGER NOT NULL, `entry_date` INTEGER NOT NULL)");
        // This index has the same column as the one on lecture_activity_table, but it is a
        // separate index. A material code may appear once in each of the two tables, but only once
        // within this one.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_lecture_test_table_material_code` ON `lecture_test_table` (`material_code`)");
        // tutor_chat_table has no index at all, so any number of rows may share a thread_code or
        // material_code. Queries on those columns scan the whole table.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tutor_chat_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `thread_code` TEXT, `material_code` TEXT, `data` TEXT, `role` TEXT, `entry_date` INTEGER NOT NULL)");
        // question_attempt_table keeps per-question counters. difficulty_level, attempt_count,
        // pass_first_attempt, pass_count, first_time, total_time and both dates are NOT NULL and
        // must be supplied on insert.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `question_attempt_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT, `content_name` TEXT, `exam_type` TEXT, `subject` TEXT, `season` TEXT, `question_number` TEXT, `topic` TEXT, `difficulty_level` INTEGER NOT NULL, `first_answer` TEXT, `attempt_count` INTEGER NOT NULL, `pass_first_attempt` INTEGER NOT NULL, `pass_count` INTEGER NOT NULL, `first_time` INTEGER NOT NULL, `total_time` INTEGER NOT NULL, `entry_date` INTEGER NOT NULL, `update_date` INTEGER NOT NULL)");
        // The unique index on code allows one attempt row per non-null question code, so repeated
        // attempts must update that row rather than insert a new one.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_question_attempt_table_code` ON `question_attempt_table` (`code`)");
        // room_master_table is Room's own bookkeeping table. It is absent from dropAllTables, the
        // invalidation tracker and clearAllTables, so it survives all three.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row. Running createAllTables again
        // replaces that row instead of failing on the primary key. The stored hash must match the
        // identity hash given to the constructor, or Room rejects the file on its next open.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8694a53012653e759a5957adcffe24dc')");
      }

      // Drops the same thirteen tables that createAllTables makes, each with IF EXISTS so a partly
      // built schema does not cause an error. In SQLite, dropping a table also drops its indexes,
      // so the unique indexes need no separate statements. room_master_table is left in place.
      @Override
      public void dropAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `bookmark_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `notify_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `result_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `score_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `usage_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `user_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `va_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `round_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `challenge_result_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `lecture_activity_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `lecture_test_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tutor_chat_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `question_attempt_table`");
      }

      // Nothing is inserted after the tables are created, so a new database starts with every
      // table empty.
      @Override
      public void onCreate(SQLiteConnection connection) {
      }

      // Runs on every open, so the invalidation tracker is attached to each connection. Without
      // this call, observers of these tables would not be told when their rows change.
      @Override
      public void onOpen(SQLiteConnection connection) {
        AppDB_Impl.this.internalInitInvalidationTracker(connection);
      }

      // No extra work is done after migrations finish.
      @Override
      public void onPostMigrate(SQLiteConnection connection) {
      }

      // Before any migration step runs, this removes the full-text-search sync triggers that Room
      // manages from the connection.
      @Override
      public void onPreMigrate(SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // Checks the open database against the expected schema one table at a time, in the same
      // order as createAllTables. For each table it builds a TableInfo from the expected columns,
      // foreign keys and indexes, reads the real table with TableInfo.read, and compares the two.
      // It returns on the first mismatch, so later tables are not checked in that call. A success
      // result comes only when all thirteen tables match.
      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
        // Each Column takes the name, the declared SQL type, whether it is NOT NULL, and its
        // position in the primary key, which is 1 for id and 0 for every other column. It then
        // takes the default value, which is null because no DEFAULT clauses exist, and one more
        // value. The map's initial capacity, 9, equals the column count of bookmark_table.
        final Map<String, TableInfo.Column> _columnsBookmarkTable = new HashMap<String, TableInfo.Column>(9);
        _columnsBookmarkTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBookmarkTable.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, 1));
        _columnsBookmarkTable.put("content_name", new TableInfo.Column("content_name", "TEXT", false, 0, null, 1));
        _columnsBookmarkTable.put("exam_type", new TableInfo.Column("exam_type", "TEXT", false, 0, null, 1));
        _columnsBookmarkTable.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, 1));
        _columnsBookmarkTable.put("season", new TableInfo.Column("season", "TEXT", false, 0, null, 1));
        _columnsBookmarkTable.put("question_id", new TableInfo.Column("question_id", "TEXT", false, 0, null, 1));
        _columnsBookmarkTable.put("question_no", new TableInfo.Column("question_no", "TEXT", false, 0, null, 1));
        _columnsBookmarkTable.put("entry_date", new TableInfo.Column("entry_date", "INTEGER", true, 0, null, 1));
        // Every table here gets an empty foreign key set, matching the absence of REFERENCES
        // clauses in createAllTables.
        final Set _foreignKeysBookmarkTable = new HashSet<>(0);
        final Set<TableInfo.Index> _indicesBookmarkTable = new HashSet<TableInfo.Index>(1);
        // The expected index must agree with the CREATE UNIQUE INDEX statement in name,
        // uniqueness, columns and ASC order. Renaming the index in only one of the two places
        // makes validation fail on every open.
        _indicesBookmarkTable.add(new TableInfo.Index("index_bookmark_table_hash", true, Arrays.asList("hash"), Arrays.asList("ASC")));
        final TableInfo _infoBookmarkTable = new TableInfo("bookmark_table", _columnsBookmarkTable, _foreignKeysBookmarkTable, _indicesBookmarkTable);
        // This reads the table's real structure from the open connection. If the table is missing,
        // the result has no columns and cannot equal the expected info.
        final TableInfo _existingBookmarkTable = TableInfo.read(connection, "bookmark_table");
        // For example, if a stored bookmark_table lacks entry_date, the read info has eight
        // columns against the expected nine. equals is false, and the failure text names
        // bookmark_table(com.qualera.db.BookmarkTable) and prints both versions for comparison.
        if (!_infoBookmarkTable.equals(_existingBookmarkTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "bookmark_table(com.qualera.db.BookmarkTable).\n"
                  + " Expected:\n" + _infoBookmarkTable + "\n"
                  + " Found:\n" + _existingBookmarkTable);
        }
        // notify_table expects nine columns and, on the next lines, no indexes, matching its
        // CREATE statement.
        final Map<String, TableInfo.Column> _columnsNotifyTable = new HashMap<String, TableInfo.Column>(9);
        _columnsNotifyTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsNotifyTable.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, 1));
        _columnsNotifyTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsNotifyTable.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsNotifyTable.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, 1));
        _columnsNotifyTable.put("action", new TableInfo.Column("action", "TEXT", false, 0, null, 1));
        _columnsNotifyTable.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
        _columnsNotifyTable.put("deadline_date", new TableInfo.Column("deadline_date", "INTEGER", true, 0, null, 1));
        _columnsNotifyTable.put("entry_date", new TableInfo.Column("entry_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysNotifyTable = new HashSet<>(0);
        final Set<TableInfo.Index> _indicesNotifyTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotifyTable = new TableInfo("notify_table", _columnsNotifyTable, _foreignKeysNotifyTable, _indicesNotifyTable);
        final TableInfo _existingNotifyTable = TableInfo.read(connection, "notify_table");
        if (!_infoNotifyTable.equals(_existingNotifyTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "notify_table(com.qualera.db.NotifyTable).\n"
                  + " Expected:\n" + _infoNotifyTable + "\n"
                  + " Found:\n" + _existingNotifyTable);
        }
        // result_table expects sixteen columns. total_score and total_mark are REAL NOT NULL, and
        // the other time and count columns are INTEGER NOT NULL, the same as in the CREATE
        // statement.
        final Map<String, TableInfo.Column> _columnsResultTable = new HashMap<String, TableInfo.Column>(16);
        _columnsResultTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsResultTable.put("content_name", new TableInfo.Column("content_name", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("exam_type", new TableInfo.Column("exam_type", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("total_score", new TableInfo.Column("total_score", "REAL", true, 0, null, 1));
        _columnsResultTable.put("total_time_spent", new TableInfo.Column("total_time_spent", "INTEGER", true, 0, null, 1));
        _columnsResultTable.put("time_provided", new TableInfo.Column("time_provided", "INTEGER", true, 0, null, 1));
        _columnsResultTable.put("total_mark", new TableInfo.Column("total_mark", "REAL", true, 0, null, 1));
        _columnsResultTable.put("total_attempted", new TableInfo.Column("total_attempted", "INTEGER", true, 0, null, 1));
        _columnsResultTable.put("exam_mode", new TableInfo.Column("exam_mode", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("subjects", new TableInfo.Column("subjects", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("scores", new TableInfo.Column("scores", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("marks", new TableInfo.Column("marks", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("time_spents", new TableInfo.Column("time_spents", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("number_questions", new TableInfo.Column("number_questions", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        _columnsResultTable.put("entry_date", new TableInfo.Column("entry_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysResultTable = new HashSet<>(0);
        final Set<TableInfo.Index> _indicesResultTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResultTable = new TableInfo("result_table", _columnsResultTable, _foreignKeysResultTable, _indicesResultTable);
        final TableInfo _existingResultTable = TableInfo.read(connection, "result_table");
        if (!_infoResultTable.equals(_existingResultTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "result_table(com.qualera.db.ResultTable).\n"
                  + " Expected:\n" + _infoResultTable + "\n"
                  + " Found:\n" + _existingResultTable);
        }
        // score_table is checked for its seven columns, with score and percent as NOT NULL REAL.
        final Map<String, TableInfo.Column> _columnsScoreTable = new HashMap<String, TableInfo.Column>(7);
        _columnsScoreTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsScoreTable.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, 1));
        _columnsScoreTable.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, 1));
        _columnsScoreTable.put("score", new TableInfo.Column("score", "REAL", true, 0, null, 1));
        _columnsScoreTable.put("percent", new TableInfo.Column("percent", "REAL", true, 0, null, 1));
        _columnsScoreTable.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsScoreTable.put("update_date", new TableInfo.Column("update_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysScoreTable = new HashSet<>(0);
        final Set<TableInfo.Index> _indicesScoreTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScoreTable = new TableInfo("score_table", _columnsScoreTable, _foreignKeysScoreTable, _indicesScoreTable);
        final TableInfo _existingScoreTable = TableInfo.read(connection, "score_table");
        if (!_infoScoreTable.equals(_existingScoreTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "score_table(com.qualera.db.ScoreTable).\n"
                  + " Expected:\n" + _infoScoreTable + "\n"
                  + " Found:\n" + _existingScoreTable);
        }
        // usage_table is checked for four columns plus its unique key index, which is declared on
        // the next lines.
        final Map<String, TableInfo.Column> _columnsUsageTable = new HashMap<String, TableInfo.Column>(4);
        _columnsUsageTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUsageTable.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, 1));
        _columnsUsageTable.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        _columnsUsageTable.put("last_date", new TableInfo.Column("last_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysUsageTable = new HashSet<>(0);
        final Set<TableInfo.Index> _indicesUsageTable = new HashSet<TableInfo.Index>(1);
        _indicesUsageTable.add(new TableInfo.Index("index_usage_table_key", true, Arrays.asList("key"), Arrays.asList("ASC")));
        final TableInfo _infoUsageTable = new TableInfo("usage_table", _columnsUsageTable, _foreignKeysUsageTable, _indicesUsageTable);
        final TableInfo _existingUsageTable = TableInfo.read(connection, "usage_table");
        if (!_infoUsageTable.equals(_existingUsageTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "usage_table(com.qualera.db.UsageTable).\n"
                  + " Expected:\n" + _infoUsageTable + "\n"
                  + " Found:\n" + _existingUsageTable);
        }
        // user_table is checked for its fourteen columns. Only updated and entry_date are NOT
        // NULL, and there are no indexes.
        final Map<String, TableInfo.Column> _columnsUserTable = new HashMap<String, TableInfo.Column>(14);
        _columnsUserTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUserTable.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("photo", new TableInfo.Column("photo", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("regno", new TableInfo.Column("regno", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("subject_combo", new TableInfo.Column("subject_combo", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("school", new TableInfo.Column("school", "TEXT", false, 0, null, 1));
        _columnsUserTable.put("updated", new TableInfo.Column("updated", "INTEGER", true, 0, null, 1));
        _columnsUserTable.put("entry_date", new TableInfo.Column("entry_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysUserTable = new HashSet<>(0);
        final Set<TableInfo.Index> _indicesUserTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserTable = new TableInfo("user_table", _columnsUserTable, _foreignKeysUserTable, _indicesUserTable);
        final TableInfo _existingUserTable = TableInfo.read(connection, "user_table");
        if (!_infoUserTable.equals(_existingUserTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "user_table(com.qualera.db.UserTable).\n"
                  + " Expected:\n" + _infoUserTable + "\n"
                  + " Found:\n" + _existingUserTable);
        }
        // va_table is the only table whose expected shape has just message, sent and entry_date
        // besides id. The error text below names com.qualera.db.VATable, not VaTable.
        final Map<String, TableInfo.Column> _columnsVaTable = new HashMap<String, TableInfo.Column>(4);
        _columnsVaTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsVaTable.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsVaTable.put("sent", new TableInfo.Column("sent", "INTEGER", true, 0, null, 1));
        _columnsVaTable.put("entry_date", new TableInfo.Column("entry_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysVaTable = new HashSet<>(0);
        final Set<TableInfo.Index> _indicesVaTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVaTable = new TableInfo("va_table", _columnsVaTable, _foreignKeysVaTable, _indicesVaTable);
        final TableInfo _existingVaTable = TableInfo.read(connection, "va_table");
        if (!_infoVaTable.equals(_existingVaTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "va_table(com.qualera.db.VATable).\n"
                  + " Expected:\n" + _infoVaTable + "\n"
                  + " Found:\n" + _existingVaTable);
        }
        // round_table's expected shape includes the unique round index. A stored table built
        // without that index, or with it over a different column, would fail here.
        final Map<String, TableInfo.Column> _columnsRoundTable = new HashMap<String, TableInfo.Column>(11);
        _columnsRoundTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRoundTable.put("result_id", new TableInfo.Column("result_id", "INTEGER", true, 0, null, 1));
        _columnsRoundTable.put("round", new TableInfo.Column("round", "INTEGER", true, 0, null, 1));
        _columnsRoundTable.put("total_score", new TableInfo.Column("total_score", "REAL", true, 0, null, 1));
        _columnsRoundTable.put("total_time_spent", new TableInfo.Column("total_time_spent", "INTEGER", true, 0, null, 1));
        _columnsRoundTable.put("total_mark", new TableInfo.Column("total_mark", "REAL", true, 0, null, 1));
        _columnsRoundTable.put("subjects", new TableInfo.Column("subjects", "TEXT", false, 0, null, 1));
        _columnsRoundTable.put("started", new TableInfo.Column("started", "INTEGER", true, 0, null, 1));
        _columnsRoundTable.put("entry_date", new TableInfo.Column("entry_date", "INTEGER", true, 0, null, 1));
        _columnsRoundTable.put("submit_date", new TableInfo.Column("submit_date", "INTEGER", true, 0, null, 1));
        _columnsRoundTable.put("posted", new TableInfo.Column("posted", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysRoundTable = new HashSet<>(0);
        final Set<TableInfo.Index> _indicesRoundTable = new HashSet<TableInfo.Index>(1);
        _indicesRoundTable.add(new TableInfo.Index("index_round_table_round", true, Arrays.asList("round"), Arrays.asList("ASC")));
        final TableInfo _infoRoundTable = new TableInfo("round_table", _columnsRoundTable, _foreignKeysRoundTable, _indicesRoundTable);
        final TableInfo _existingRoundTable = TableInfo.read(connection, "round_table");
        if (!_infoRoundTable.equals(_existingRoundTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "round_table(com.qualera.db.RoundTable).\n"
                  + " Expected:\n" + _infoRoundTable + "\n"
                  + " Found:\n" + _existingRoundTable);
        }
        // challenge_result_table is checked for its twelve columns and the unique index on hash.
        final Map<String, TableInfo.Column> _columnsChallengeResultTable = new HashMap<String, TableInfo.Column>(12);
        _columnsChallengeResultTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsChallengeResultTable.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("round", new TableInfo.Column("round", "INTEGER", true, 0, null, 1));
        _columnsChallengeResultTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("platform", new TableInfo.Column("platform", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("school", new TableInfo.Column("school", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("results", new TableInfo.Column("results", "TEXT", false, 0, null, 1));
        _columnsChallengeResultTable.put("total_score", new TableInfo.Column("total_score", "REAL", true, 0, null, 1));
        _columnsChallengeResultTable.put("total_time", new TableInfo.Column("total_time", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysChallengeResultTable = new HashSet<>(0);
        final Set<TableInfo.Index> _indicesChallengeResultTable = new HashSet<TableInfo.Index>(1);
        _indicesChallengeResultTable.add(new TableInfo.Index("index_challenge_result_table_hash", true, Arrays.asList("hash"), Arrays.asList("ASC")));
        final TableInfo _infoChallengeResultTable = new TableInfo("challenge_result_table", _columnsChallengeResultTable, _foreignKeysChallengeResultTable, _indicesChallengeResultTable);
        final TableInfo _existingChallengeResultTable = TableInfo.read(connection, "challenge_result_table");
        if (!_infoChallengeResultTable.equals(_existingChallengeResultTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "challenge_result_table(com.qualera.db.ChallengeResultTable).\n"
                  + " Expected:\n" + _infoChallengeResultTable + "\n"
                  + " Found:\n" + _existingChallengeResultTable);
        }
        // lecture_activity_table is checked for its twelve columns and the unique index on
        // material_code.
        final Map<String, TableInfo.Column> _columnsLectureActivityTable = new HashMap<String, TableInfo.Column>(12);
        _columnsLectureActivityTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLectureActivityTable.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, 1));
        _columnsLectureActivityTable.put("material_code", new TableInfo.Column("material_code", "TEXT", false, 0, null, 1));
        _columnsLectureActivityTable.put("material_type", new TableInfo.Column("material_type", "TEXT", false, 0, null, 1));
        _columnsLectureActivityTable.put("time_spent", new TableInfo.Column("time_spent", "INTEGER", true, 0, null, 1));
        _columnsLectureActivityTable.put("active_time_spent", new TableInfo.Column("active_time_spent", "INTEGER", true, 0, null, 1));
        _columnsLectureActivityTable.put("attempt_count", new TableInfo.Column("attempt_count", "INTEGER", true, 0, null, 1));
        _columnsLectureActivityTable.put("view_count", new TableInfo.Column("view_count", "INTEGER", true, 0, null, 1));
        _columnsLectureActivityTable.put("state_data", new TableInfo.Column("state_data", "TEXT", false, 0, null, 1));
        _columnsLectureActivityTable.put("completion_level", new TableInfo.Column("completion_level", "INTEGER", true, 0, null, 1));
        _columnsLectureActivityTable.put("update_date", new TableInfo.Column("update_date", "INTEGER", true, 0, null, 1));
        _columnsLectureActivityTable.put("entry_date", new TableInfo.Column("entry_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysLectureActivityTable = new HashSet<>(0);
        final Set<TableInfo.Index> _indicesLectureActivityTable = new HashSet<TableInfo.Index>(1);
        _indicesLectureActivityTable.add(new TableInfo.Index("index_lecture_activity_table_material_code", true, Arrays.asList("material_code"), Arrays.asList("ASC")));
        final TableInfo _infoLectureActivityTable = new TableInfo("lecture_activity_table", _columnsLectureActivityTable, _foreignKeysLectureActivityTable, _indicesLectureActivityTable);
        final TableInfo _existingLectureActivityTable = TableInfo.read(connection, "lecture_activity_table");
        if (!_infoLectureActivityTable.equals(_existingLectureActivityTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "lecture_activity_table(com.qualera.db.LectureActivityTable).\n"
                  + " Expected:\n" + _infoLectureActivityTable + "\n"
                  + " Found:\n" + _existingLectureActivityTable);
        }
        // lecture_test_table is checked for its fourteen columns and its own unique material_code
        // index.
        final Map<String, TableInfo.Column> _columnsLectureTestTable = new HashMap<String, TableInfo.Column>(14);
        _columnsLectureTestTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLectureTestTable.put("material_code", new TableInfo.Column("material_code", "TEXT", false, 0, null, 1));
        _columnsLectureTestTable.put("first_score", new TableInfo.Column("first_score", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("best_score", new TableInfo.Column("best_score", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("attempt_count", new TableInfo.Column("attempt_count", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("best_attempt_number", new TableInfo.Column("best_attempt_number", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("first_result", new TableInfo.Column("first_result", "TEXT", false, 0, null, 1));
        _columnsLectureTestTable.put("best_result", new TableInfo.Column("best_result", "TEXT", false, 0, null, 1));
        _columnsLectureTestTable.put("first_time_spent", new TableInfo.Column("first_time_spent", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("best_time_spent", new TableInfo.Column("best_time_spent", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("first_date", new TableInfo.Column("first_date", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("best_date", new TableInfo.Column("best_date", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("last_date", new TableInfo.Column("last_date", "INTEGER", true, 0, null, 1));
        _columnsLectureTestTable.put("entry_date", new TableInfo.Column("entry_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysLectureTestTable = new HashSet<>(0);
        final Set<TableInfo.Index> _indicesLectureTestTable = new HashSet<TableInfo.Index>(1);
        _indicesLectureTestTable.add(new TableInfo.Index("index_lecture_test_table_material_code", true, Arrays.asList("material_code"), Arrays.asList("ASC")));
        final TableInfo _infoLectureTestTable = new TableInfo("lecture_test_table", _columnsLectureTestTable, _foreignKeysLectureTestTable, _indicesLectureTestTable);
        final TableInfo _existingLectureTestTable = TableInfo.read(connection, "lecture_test_table");
        if (!_infoLectureTestTable.equals(_existingLectureTestTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "lecture_test_table(com.qualera.db.LectureTestTable).\n"
                  + " Expected:\n" + _infoLectureTestTable + "\n"
                  + " Found:\n" + _existingLectureTestTable);
        }
        // tutor_chat_table is checked for its six columns with no indexes.
        final Map<String, TableInfo.Column> _columnsTutorChatTable = new HashMap<String, TableInfo.Column>(6);
        _columnsTutorChatTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTutorChatTable.put("thread_code", new TableInfo.Column("thread_code", "TEXT", false, 0, null, 1));
        _columnsTutorChatTable.put("material_code", new TableInfo.Column("material_code", "TEXT", false, 0, null, 1));
        _columnsTutorChatTable.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        _columnsTutorChatTable.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, 1));
        _columnsTutorChatTable.put("entry_date", new TableInfo.Column("entry_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysTutorChatTable = new HashSet<>(0);
        final Set<TableInfo.Index> _indicesTutorChatTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTutorChatTable = new TableInfo("tutor_chat_table", _columnsTutorChatTable, _foreignKeysTutorChatTable, _indicesTutorChatTable);
        final TableInfo _existingTutorChatTable = TableInfo.read(connection, "tutor_chat_table");
        if (!_infoTutorChatTable.equals(_existingTutorChatTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "tutor_chat_table(com.qualera.db.TutorChatTable).\n"
                  + " Expected:\n" + _infoTutorChatTable + "\n"
                  + " Found:\n" + _existingTutorChatTable);
        }
        // question_attempt_table is checked last, with seventeen columns and the unique index on
        // code.
        final Map<String, TableInfo.Column> _columnsQuestionAttemptTable = new HashMap<String, TableInfo.Column>(17);
        _columnsQuestionAttemptTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsQuestionAttemptTable.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("content_name", new TableInfo.Column("content_name", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("exam_type", new TableInfo.Column("exam_type", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("season", new TableInfo.Column("season", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("question_number", new TableInfo.Column("question_number", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("topic", new TableInfo.Column("topic", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("difficulty_level", new TableInfo.Column("difficulty_level", "INTEGER", true, 0, null, 1));
        _columnsQuestionAttemptTable.put("first_answer", new TableInfo.Column("first_answer", "TEXT", false, 0, null, 1));
        _columnsQuestionAttemptTable.put("attempt_count", new TableInfo.Column("attempt_count", "INTEGER", true, 0, null, 1));
        _columnsQuestionAttemptTable.put("pass_first_attempt", new TableInfo.Column("pass_first_attempt", "INTEGER", true, 0, null, 1));
        _columnsQuestionAttemptTable.put("pass_count", new TableInfo.Column("pass_count", "INTEGER", true, 0, null, 1));
        _columnsQuestionAttemptTable.put("first_time", new TableInfo.Column("first_time", "INTEGER", true, 0, null, 1));
        _columnsQuestionAttemptTable.put("total_time", new TableInfo.Column("total_time", "INTEGER", true, 0, null, 1));
        _columnsQuestionAttemptTable.put("entry_date", new TableInfo.Column("entry_date", "INTEGER", true, 0, null, 1));
        _columnsQuestionAttemptTable.put("update_date", new TableInfo.Column("update_date", "INTEGER", true, 0, null, 1));
        final Set _foreignKeysQuestionAttemptTable = new HashSet<>(0);
        final Set<TableInfo.Index> _indicesQuestionAttemptTable = new HashSet<TableInfo.Index>(1);
        _indicesQuestionAttemptTable.add(new TableInfo.Index("index_question_attempt_table_code", true, Arrays.asList("code"), Arrays.asList("ASC")));
        final TableInfo _infoQuestionAttemptTable = new TableInfo("question_attempt_table", _columnsQuestionAttemptTable, _foreignKeysQuestionAttemptTable, _indicesQuestionAttemptTable);
        final TableInfo _existingQuestionAttemptTable = TableInfo.read(connection, "question_attempt_table");
        if (!_infoQuestionAttemptTable.equals(_existingQuestionAttemptTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "question_attempt_table(com.qualera.db.QuestionAttemptTable).\n"
                  + " Expected:\n" + _infoQuestionAttemptTable + "\n"
                  + " Found:\n" + _existingQuestionAttemptTable);
        }
        // This is reached only when all thirteen tables matched, so the open can continue.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  // Lists the tables whose writes are reported to observers, in the same order as createAllTables.
  // Both maps are empty because no shadow tables or views are declared. A table left out of this
  // list would change silently, with no observer notified.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bookmark_table","notify_table","result_table","score_table","usage_table","user_table","va_table","round_table","challenge_result_table","lecture_activity_table","lecture_test_table","tutor_chat_table","question_attempt_table");
  }

  // Deletes the rows from every listed table while keeping the tables and indexes. The false
  // argument states that no foreign keys need special handling, which matches the empty foreign
  // key sets above. room_master_table is not listed, so the stored identity hash survives.
  @Override
  public void clearAllTables() {
    super.performClear(false, "bookmark_table","notify_table","result_table","score_table","usage_table","user_table","va_table","round_table","challenge_result_table","lecture_activity_table","lecture_test_table","tutor_chat_table","question_attempt_table");
  }

  // No automatic migrations are provided. The given spec map is ignored and an empty list comes
  // back, so this class supplies no automatic migration steps between schema versions.
  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  // A fresh empty set is returned, so no auto-migration spec classes are required when the
  // database is built.
  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the value returned by a static method on the implementation class
  // that the matching getter builds. Checked one by one, all thirteen keys name the same class as
  // their getter. If a getter switches to another implementation class, the entry for its
  // interface here must switch with it.
  @Override
  protected Map getRequiredTypeConverters() {
    final Map _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(ListRepository.class, BookmarkDaoImpl.emptyList());
    _typeConvertersMap.put(VaRepository.class, NotifyDaoImpl.emptyList());
    _typeConvertersMap.put(ResultTableDao.class, ResultTableDaoImpl.emptyList());
    _typeConvertersMap.put(ResultDao.class, ScoreDaoImpl.emptyList());
    _typeConvertersMap.put(PracticeDao.class, UsageDao.getConverters());
    _typeConvertersMap.put(UserDao.class, UserDaoImpl.emptyList());
    _typeConvertersMap.put(ResultListDao.class, VaMessageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RoundDao.class, RoundDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChallengeResultDao.class, ChallengeResultDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LectureActivityDao.class, LectureActivityDaoImpl.getConverters());
    _typeConvertersMap.put(RecordDao.class, LectureTestDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ScoreDao.class, TutorChatDao.getEmptyList());
    _typeConvertersMap.put(QuestionAttemptDao.class, QuestionAttemptDaoImpl.getEmptyList());
    return _typeConvertersMap;
  }
}
