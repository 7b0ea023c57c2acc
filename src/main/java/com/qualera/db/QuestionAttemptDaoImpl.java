package com.qualera.db;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeleteOrUpdateAdapter;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Data access for question_attempt_table. Each query and write maps the same 17 columns onto
 * QuestionAttempt fields, so a column change must be made in both SQL strings, every bind block
 * and every read loop.
 */
public final class QuestionAttemptDaoImpl implements QuestionAttemptDao {
    private final RoomDatabase database;
    private final EntityInsertAdapter insertAdapter;
    private final EntityDeleteOrUpdateAdapter updateAdapter;

    public QuestionAttemptDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter() {
            @Override
            protected String createQuery() {
                // nullif(?, 0) sends a rowId of 0 as NULL rather than 0. OR IGNORE skips a row
                // that breaks a table constraint instead of failing the call.
                return "INSERT OR IGNORE INTO `question_attempt_table` (`id`,`code`,`content_name`,`exam_type`,`subject`,`season`,`question_number`,`topic`,`difficulty_level`,`first_answer`,`attempt_count`,`pass_first_attempt`,`pass_count`,`first_time`,`total_time`,`entry_date`,`update_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object row) {
                bind(statement, (QuestionAttempt) row);
            }

            // Parameter numbers follow the column list in the INSERT string: 1 is id, 17 is
            // update_date. Reordering either side without the other shifts values into the wrong
            // columns.
            protected void bind(SQLiteStatement statement, QuestionAttempt value) {
                statement.bindLong(1, value.rowId);
                if (value.code == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, value.code);
                }
                if (value.contentName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, value.contentName);
                }
                if (value.examType == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, value.examType);
                }
                if (value.subject == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, value.subject);
                }
                if (value.season == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, value.season);
                }
                if (value.questionNumber == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, value.questionNumber);
                }
                if (value.topic == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, value.topic);
                }
                // Numeric fields are bound as they are, with no null branch; only the String
                // fields can be stored as NULL.
                statement.bindLong(9, value.difficultyLevel);
                if (value.firstAnswer == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, value.firstAnswer);
                }
                statement.bindLong(11, value.attemptCount);
                statement.bindLong(12, value.passFirstAttempt);
                statement.bindLong(13, value.passCount);
                statement.bindLong(14, value.firstTime);
                statement.bindLong(15, value.totalTime);
                statement.bindLong(16, value.entryDate);
                statement.bindLong(17, value.updateDate);
            }
        };
        this.updateAdapter = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected String createQuery() {
                // All 17 columns are rewritten, including id, and the 18th parameter picks the row
                // to change.
                return "UPDATE OR ABORT `question_attempt_table` SET `id` = ?,`code` = ?,`content_name` = ?,`exam_type` = ?,`subject` = ?,`season` = ?,`question_number` = ?,`topic` = ?,`difficulty_level` = ?,`first_answer` = ?,`attempt_count` = ?,`pass_first_attempt` = ?,`pass_count` = ?,`first_time` = ?,`total_time` = ?,`entry_date` = ?,`update_date` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object row) {
                bind(statement, (QuestionAttempt) row);
            }

            // Same order as the insert binding, plus parameter 18 for the WHERE clause.
            protected void bind(SQLiteStatement statement, QuestionAttempt value) {
                statement.bindLong(1, value.rowId);
                if (value.code == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, value.code);
                }
                if (value.contentName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, value.contentName);
                }
                if (value.examType == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, value.examType);
                }
                if (value.subject == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, value.subject);
                }
                if (value.season == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, value.season);
                }
                if (value.questionNumber == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, value.questionNumber);
                }
                if (value.topic == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, value.topic);
                }
                statement.bindLong(9, value.difficultyLevel);
                if (value.firstAnswer == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, value.firstAnswer);
                }
                statement.bindLong(11, value.attemptCount);
                statement.bindLong(12, value.passFirstAttempt);
                statement.bindLong(13, value.passCount);
                statement.bindLong(14, value.firstTime);
                statement.bindLong(15, value.totalTime);
                statement.bindLong(16, value.entryDate);
                statement.bindLong(17, value.updateDate);
                // The row's own rowId is the key. A rowId that matches no row changes nothing.
                statement.bindLong(18, value.rowId);
            }
        };
    }

    /**
     * The returned list is immutable, so callers cannot add to it.
     */
    public static List getEmptyList() {
        return Collections.emptyList();
    }

    /**
     * Returns at most one record, or null when no row has this code. A null code is bound as SQL
     * NULL, and `code`=NULL never matches, so it always returns null.
     */
    private static QuestionAttempt queryByCode(String code, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("SELECT * FROM question_attempt_table WHERE `code`=? LIMIT 1");
        QuestionAttempt result;
        try {
            if (code == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, code);
            }
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int codeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "code");
            int contentNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "content_name");
            int examTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "exam_type");
            int subjectIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subject");
            int seasonIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "season");
            int questionNumberIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "question_number");
            int topicIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "topic");
            int difficultyLevelIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "difficulty_level");
            int firstAnswerIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "first_answer");
            int attemptCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "attempt_count");
            int passFirstAttemptIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "pass_first_attempt");
            int passCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "pass_count");
            int firstTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "first_time");
            int totalTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "total_time");
            int entryDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "entry_date");
            int updateDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_date");
            // Only the first row is read; LIMIT 1 already keeps the rest out.
            if (statement.step()) {
                result = new QuestionAttempt();
                // The id is read as a long and cast to int, so only its low 32 bits are kept.
                result.rowId = (int) statement.getLong(idIndex);
                if (statement.isNull(codeIndex)) {
                    result.code = null;
                } else {
                    result.code = statement.getText(codeIndex);
                }
                if (statement.isNull(contentNameIndex)) {
                    result.contentName = null;
                } else {
                    result.contentName = statement.getText(contentNameIndex);
                }
                if (statement.isNull(examTypeIndex)) {
                    result.examType = null;
                } else {
                    result.examType = statement.getText(examTypeIndex);
                }
                if (statement.isNull(subjectIndex)) {
                    result.subject = null;
                } else {
                    result.subject = statement.getText(subjectIndex);
                }
                if (statement.isNull(seasonIndex)) {
                    result.season = null;
                } else {
                    result.season = statement.getText(seasonIndex);
                }
                if (statement.isNull(questionNumberIndex)) {
                    result.questionNumber = null;
                } else {
                    result.questionNumber = statement.getText(questionNumberIndex);
                }
                if (statement.isNull(topicIndex)) {
                    result.topic = null;
                } else {
                    result.topic = statement.getText(topicIndex);
                }
                result.difficultyLevel = (int) statement.getLong(difficultyLevelIndex);
                if (statement.isNull(firstAnswerIndex)) {
                    result.firstAnswer = null;
                } else {
                    result.firstAnswer = statement.getText(firstAnswerIndex);
                }
                result.attemptCount = (int) statement.getLong(attemptCountIndex);
                result.passFirstAttempt = (int) statement.getLong(passFirstAttemptIndex);
                result.passCount = (int) statement.getLong(passCountIndex);
                result.firstTime = (int) statement.getLong(firstTimeIndex);
                result.totalTime = (int) statement.getLong(totalTimeIndex);
                // Unlike the other numeric columns, the dates are kept as long and not narrowed.
                result.entryDate = statement.getLong(entryDateIndex);
                result.updateDate = statement.getLong(updateDateIndex);
            } else {
                result = null;
            }
        } finally {
            // The statement is closed even when binding or reading throws.
            statement.close();
        }
        return result;
    }

    /**
     * Both filters must match exactly. A null in either one matches no row, giving an empty list.
     * The result is never null.
     */
    private static List queryByContentAndSubject(String contentName, String subject, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("SELECT * FROM question_attempt_table WHERE `content_name`=? AND `subject`=?");
        List results;
        try {
            if (contentName == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, contentName);
            }
            if (subject == null) {
                statement.bindNull(2);
            } else {
                statement.bindText(2, subject);
            }
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int codeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "code");
            int contentNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "content_name");
            int examTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "exam_type");
            int subjectIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subject");
            int seasonIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "season");
            int questionNumberIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "question_number");
            int topicIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "topic");
            int difficultyLevelIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "difficulty_level");
            int firstAnswerIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "first_answer");
            int attemptCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "attempt_count");
            int passFirstAttemptIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "pass_first_attempt");
            int passCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "pass_count");
            int firstTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "first_time");
            int totalTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "total_time");
            int entryDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "entry_date");
            int updateDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_date");
            // The list is created after the column lookups, so no rows means an empty list, not
            // null.
            results = new ArrayList<>();
            while (statement.step()) {
                QuestionAttempt item = new QuestionAttempt();
                item.rowId = (int) statement.getLong(idIndex);
                if (statement.isNull(codeIndex)) {
                    item.code = null;
                } else {
                    item.code = statement.getText(codeIndex);
                }
                if (statement.isNull(contentNameIndex)) {
                    item.contentName = null;
                } else {
                    item.contentName = statement.getText(contentNameIndex);
                }
                if (statement.isNull(examTypeIndex)) {
                    item.examType = null;
                } else {
                    item.examType = statement.getText(examTypeIndex);
                }
                if (statement.isNull(subjectIndex)) {
                    item.subject = null;
                } else {
                    item.subject = statement.getText(subjectIndex);
                }
                if (statement.isNull(seasonIndex)) {
                    item.season = null;
                } else {
                    item.season = statement.getText(seasonIndex);
                }
                if (statement.isNull(questionNumberIndex)) {
                    item.questionNumber = null;
                } else {
                    item.questionNumber = statement.getText(questionNumberIndex);
                }
                if (statement.isNull(topicIndex)) {
                    item.topic = null;
                } else {
                    item.topic = statement.getText(topicIndex);
                }
                item.difficultyLevel = (int) statement.getLong(difficultyLevelIndex);
                if (statement.isNull(firstAnswerIndex)) {
                    item.firstAnswer = null;
                } else {
                    item.firstAnswer = statement.getText(firstAnswerIndex);
                }
                item.attemptCount = (int) statement.getLong(attemptCountIndex);
                item.passFirstAttempt = (int) statement.getLong(passFirstAttemptIndex);
                item.passCount = (int) statement.getLong(passCountIndex);
                item.firstTime = (int) statement.getLong(firstTimeIndex);
                item.totalTime = (int) statement.getLong(totalTimeIndex);
                item.entryDate = statement.getLong(entryDateIndex);
                item.updateDate = statement.getLong(updateDateIndex);
                results.add(item);
            }
        } finally {
            statement.close();
        }
        return results;
    }

    /**
     * Exact match on subject; a null subject gives an empty list.
     */
    private static List queryBySubject(String subject, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("SELECT * FROM question_attempt_table WHERE `subject`=?");
        List results;
        try {
            if (subject == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, subject);
            }
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int codeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "code");
            int contentNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "content_name");
            int examTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "exam_type");
            int subjectIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subject");
            int seasonIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "season");
            int questionNumberIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "question_number");
            int topicIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "topic");
            int difficultyLevelIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "difficulty_level");
            int firstAnswerIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "first_answer");
            int attemptCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "attempt_count");
            int passFirstAttemptIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "pass_first_attempt");
            int passCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "pass_count");
            int firstTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "first_time");
            int totalTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "total_time");
            int entryDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "entry_date");
            int updateDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_date");
            results = new ArrayList<>();
            while (statement.step()) {
                QuestionAttempt item = new QuestionAttempt();
                item.rowId = (int) statement.getLong(idIndex);
                if (statement.isNull(codeIndex)) {
                    item.code = null;
                } else {
                    item.code = statement.getText(codeIndex);
                }
                if (statement.isNull(contentNameIndex)) {
                    item.contentName = null;
                } else {
                    item.contentName = statement.getText(contentNameIndex);
                }
                if (statement.isNull(examTypeIndex)) {
                    item.examType = null;
                } else {
                    item.examType = statement.getText(examTypeIndex);
                }
                if (statement.isNull(subjectIndex)) {
                    item.subject = null;
                } else {
                    item.subject = statement.getText(subjectIndex);
                }
                if (statement.isNull(seasonIndex)) {
                    item.season = null;
                } else {
                    item.season = statement.getText(seasonIndex);
                }
                if (statement.isNull(questionNumberIndex)) {
                    item.questionNumber = null;
                } else {
                    item.questionNumber = statement.getText(questionNumberIndex);
                }
                if (statement.isNull(topicIndex)) {
                    item.topic = null;
                } else {
                    item.topic = statement.getText(topicIndex);
                }
                item.difficultyLevel = (int) statement.getLong(difficultyLevelIndex);
                if (statement.isNull(firstAnswerIndex)) {
                    item.firstAnswer = null;
                } else {
                    item.firstAnswer = statement.getText(firstAnswerIndex);
                }
                item.attemptCount = (int) statement.getLong(attemptCountIndex);
                item.passFirstAttempt = (int) statement.getLong(passFirstAttemptIndex);
                item.passCount = (int) statement.getLong(passCountIndex);
                item.firstTime = (int) statement.getLong(firstTimeIndex);
                item.totalTime = (int) statement.getLong(totalTimeIndex);
                item.entryDate = statement.getLong(entryDateIndex);
                item.updateDate = statement.getLong(updateDateIndex);
                results.add(item);
            }
        } finally {
            statement.close();
        }
        return results;
    }

    private Long insertEntity(QuestionAttempt item, SQLiteConnection connection) {
        return insertAdapter.insertAndReturnId(connection, item);
    }

    /**
     * Reads pass (true, false) and writes pass (false, true) to the same helper; keep that pairing
     * when adding a method.
     */
    @Override
    public QuestionAttempt findByHash(String code) {
        return (QuestionAttempt) DBUtil.performBlocking(database, true, false, connection -> queryByCode(code, (SQLiteConnection) connection));
    }

    @Override
    public Long insert(QuestionAttempt item) {
        return (Long) DBUtil.performBlocking(database, false, true, connection -> insertEntity(item, (SQLiteConnection) connection));
    }

    @Override
    public void update(QuestionAttempt item) {
        DBUtil.performBlocking(database, false, true, connection -> updateAdapter.handle((SQLiteConnection) connection, item));
    }

    @Override
    public List findByCategory(String subject) {
        return (List) DBUtil.performBlocking(database, true, false, connection -> queryBySubject(subject, (SQLiteConnection) connection));
    }

    @Override
    public List findByCategoryAndTitle(String contentName, String subject) {
        return (List) DBUtil.performBlocking(database, true, false, connection -> queryByContentAndSubject(contentName, subject, (SQLiteConnection) connection));
    }
}
