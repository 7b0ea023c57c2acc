package com.qualera.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import q1.e_2;

import u1.i_2;

import x1.b_2;
import x1.d_2;

/**
 * Data access for question_attempt_table. Each query and write maps the same 17 columns onto
 * QuestionAttempt fields, so a column change must be made in both SQL strings, every bind block
 * and every read loop.
 */
public final class QuestionAttemptDao implements ItemDao2 {
    private final q1.r_2 database;
    private final q1.f_2 insertAdapter;
    private final e_2 updateAdapter;

    public QuestionAttemptDao(q1.r_2 database) {
        this.database = database;
        this.insertAdapter = new q1.f_2() {
            @Override
            protected String b() {
                // nullif(?, 0) sends a rowId of 0 as NULL rather than 0. OR IGNORE skips a row
                // that breaks a table constraint instead of failing the call.
                return "INSERT OR IGNORE INTO `question_attempt_table` (`id`,`code`,`content_name`,`exam_type`,`subject`,`season`,`question_number`,`topic`,`difficulty_level`,`first_answer`,`attempt_count`,`pass_first_attempt`,`pass_count`,`first_time`,`total_time`,`entry_date`,`update_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void a(d_2 statement, Object row) {
                bind(statement, (QuestionAttempt) row);
            }

            // Parameter numbers follow the column list in the INSERT string: 1 is id, 17 is
            // update_date. Reordering either side without the other shifts values into the wrong
            // columns.
            protected void bind(d_2 statement, QuestionAttempt value) {
                statement.b(1, value.rowId);
                if (value.code == null) {
                    statement.e(2);
                } else {
                    statement.x(2, value.code);
                }
                if (value.contentName == null) {
                    statement.e(3);
                } else {
                    statement.x(3, value.contentName);
                }
                if (value.examType == null) {
                    statement.e(4);
                } else {
                    statement.x(4, value.examType);
                }
                if (value.subject == null) {
                    statement.e(5);
                } else {
                    statement.x(5, value.subject);
                }
                if (value.season == null) {
                    statement.e(6);
                } else {
                    statement.x(6, value.season);
                }
                if (value.questionNumber == null) {
                    statement.e(7);
                } else {
                    statement.x(7, value.questionNumber);
                }
                if (value.topic == null) {
                    statement.e(8);
                } else {
                    statement.x(8, value.topic);
                }
                // Numeric fields are bound as they are, with no null branch; only the String
                // fields can be stored as NULL.
                statement.b(9, value.difficultyLevel);
                if (value.firstAnswer == null) {
                    statement.e(10);
                } else {
                    statement.x(10, value.firstAnswer);
                }
                statement.b(11, value.attemptCount);
                statement.b(12, value.passFirstAttempt);
                statement.b(13, value.passCount);
                statement.b(14, value.firstTime);
                statement.b(15, value.totalTime);
                statement.b(16, value.entryDate);
                statement.b(17, value.updateDate);
            }
        };
        this.updateAdapter = new e_2() {
            @Override
            protected String b() {
                // All 17 columns are rewritten, including id, and the 18th parameter picks the row
                // to change.
                return "UPDATE OR ABORT `question_attempt_table` SET `id` = ?,`code` = ?,`content_name` = ?,`exam_type` = ?,`subject` = ?,`season` = ?,`question_number` = ?,`topic` = ?,`difficulty_level` = ?,`first_answer` = ?,`attempt_count` = ?,`pass_first_attempt` = ?,`pass_count` = ?,`first_time` = ?,`total_time` = ?,`entry_date` = ?,`update_date` = ? WHERE `id` = ?";
            }

            @Override
            protected void a(d_2 statement, Object row) {
                bind(statement, (QuestionAttempt) row);
            }

            // Same order as the insert binding, plus parameter 18 for the WHERE clause.
            protected void bind(d_2 statement, QuestionAttempt value) {
                statement.b(1, value.rowId);
                if (value.code == null) {
                    statement.e(2);
                } else {
                    statement.x(2, value.code);
                }
                if (value.contentName == null) {
                    statement.e(3);
                } else {
                    statement.x(3, value.contentName);
                }
                if (value.examType == null) {
                    statement.e(4);
                } else {
                    statement.x(4, value.examType);
                }
                if (value.subject == null) {
                    statement.e(5);
                } else {
                    statement.x(5, value.subject);
                }
                if (value.season == null) {
                    statement.e(6);
                } else {
                    statement.x(6, value.season);
                }
                if (value.questionNumber == null) {
                    statement.e(7);
                } else {
                    statement.x(7, value.questionNumber);
                }
                if (value.topic == null) {
                    statement.e(8);
                } else {
                    statement.x(8, value.topic);
                }
                statement.b(9, value.difficultyLevel);
                if (value.firstAnswer == null) {
                    statement.e(10);
                } else {
                    statement.x(10, value.firstAnswer);
                }
                statement.b(11, value.attemptCount);
                statement.b(12, value.passFirstAttempt);
                statement.b(13, value.passCount);
                statement.b(14, value.firstTime);
                statement.b(15, value.totalTime);
                statement.b(16, value.entryDate);
                statement.b(17, value.updateDate);
                // The row's own rowId is the key. A rowId that matches no row changes nothing.
                statement.b(18, value.rowId);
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
    private static QuestionAttempt queryByCode(String code, b_2 connection) {
        d_2 statement = connection.e0("SELECT * FROM question_attempt_table WHERE `code`=? LIMIT 1");
        QuestionAttempt result;
        try {
            if (code == null) {
                statement.e(1);
            } else {
                statement.x(1, code);
            }
            int idIndex = i_2.c(statement, "id");
            int codeIndex = i_2.c(statement, "code");
            int contentNameIndex = i_2.c(statement, "content_name");
            int examTypeIndex = i_2.c(statement, "exam_type");
            int subjectIndex = i_2.c(statement, "subject");
            int seasonIndex = i_2.c(statement, "season");
            int questionNumberIndex = i_2.c(statement, "question_number");
            int topicIndex = i_2.c(statement, "topic");
            int difficultyLevelIndex = i_2.c(statement, "difficulty_level");
            int firstAnswerIndex = i_2.c(statement, "first_answer");
            int attemptCountIndex = i_2.c(statement, "attempt_count");
            int passFirstAttemptIndex = i_2.c(statement, "pass_first_attempt");
            int passCountIndex = i_2.c(statement, "pass_count");
            int firstTimeIndex = i_2.c(statement, "first_time");
            int totalTimeIndex = i_2.c(statement, "total_time");
            int entryDateIndex = i_2.c(statement, "entry_date");
            int updateDateIndex = i_2.c(statement, "update_date");
            // Only the first row is read; LIMIT 1 already keeps the rest out.
            if (statement.b0()) {
                result = new QuestionAttempt();
                // The id is read as a long and cast to int, so only its low 32 bits are kept.
                result.rowId = (int) statement.getLong(idIndex);
                if (statement.isNull(codeIndex)) {
                    result.code = null;
                } else {
                    result.code = statement.G(codeIndex);
                }
                if (statement.isNull(contentNameIndex)) {
                    result.contentName = null;
                } else {
                    result.contentName = statement.G(contentNameIndex);
                }
                if (statement.isNull(examTypeIndex)) {
                    result.examType = null;
                } else {
                    result.examType = statement.G(examTypeIndex);
                }
                if (statement.isNull(subjectIndex)) {
                    result.subject = null;
                } else {
                    result.subject = statement.G(subjectIndex);
                }
                if (statement.isNull(seasonIndex)) {
                    result.season = null;
                } else {
                    result.season = statement.G(seasonIndex);
                }
                if (statement.isNull(questionNumberIndex)) {
                    result.questionNumber = null;
                } else {
                    result.questionNumber = statement.G(questionNumberIndex);
                }
                if (statement.isNull(topicIndex)) {
                    result.topic = null;
                } else {
                    result.topic = statement.G(topicIndex);
                }
                result.difficultyLevel = (int) statement.getLong(difficultyLevelIndex);
                if (statement.isNull(firstAnswerIndex)) {
                    result.firstAnswer = null;
                } else {
                    result.firstAnswer = statement.G(firstAnswerIndex);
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
    private static List queryByContentAndSubject(String contentName, String subject, b_2 connection) {
        d_2 statement = connection.e0("SELECT * FROM question_attempt_table WHERE `content_name`=? AND `subject`=?");
        List results;
        try {
            if (contentName == null) {
                statement.e(1);
            } else {
                statement.x(1, contentName);
            }
            if (subject == null) {
                statement.e(2);
            } else {
                statement.x(2, subject);
            }
            int idIndex = i_2.c(statement, "id");
            int codeIndex = i_2.c(statement, "code");
            int contentNameIndex = i_2.c(statement, "content_name");
            int examTypeIndex = i_2.c(statement, "exam_type");
            int subjectIndex = i_2.c(statement, "subject");
            int seasonIndex = i_2.c(statement, "season");
            int questionNumberIndex = i_2.c(statement, "question_number");
            int topicIndex = i_2.c(statement, "topic");
            int difficultyLevelIndex = i_2.c(statement, "difficulty_level");
            int firstAnswerIndex = i_2.c(statement, "first_answer");
            int attemptCountIndex = i_2.c(statement, "attempt_count");
            int passFirstAttemptIndex = i_2.c(statement, "pass_first_attempt");
            int passCountIndex = i_2.c(statement, "pass_count");
            int firstTimeIndex = i_2.c(statement, "first_time");
            int totalTimeIndex = i_2.c(statement, "total_time");
            int entryDateIndex = i_2.c(statement, "entry_date");
            int updateDateIndex = i_2.c(statement, "update_date");
            // The list is created after the column lookups, so no rows means an empty list, not
            // null.
            results = new ArrayList<>();
            while (statement.b0()) {
                QuestionAttempt item = new QuestionAttempt();
                item.rowId = (int) statement.getLong(idIndex);
                if (statement.isNull(codeIndex)) {
                    item.code = null;
                } else {
                    item.code = statement.G(codeIndex);
                }
                if (statement.isNull(contentNameIndex)) {
                    item.contentName = null;
                } else {
                    item.contentName = statement.G(contentNameIndex);
                }
                if (statement.isNull(examTypeIndex)) {
                    item.examType = null;
                } else {
                    item.examType = statement.G(examTypeIndex);
                }
                if (statement.isNull(subjectIndex)) {
                    item.subject = null;
                } else {
                    item.subject = statement.G(subjectIndex);
                }
                if (statement.isNull(seasonIndex)) {
                    item.season = null;
                } else {
                    item.season = statement.G(seasonIndex);
                }
                if (statement.isNull(questionNumberIndex)) {
                    item.questionNumber = null;
                } else {
                    item.questionNumber = statement.G(questionNumberIndex);
                }
                if (statement.isNull(topicIndex)) {
                    item.topic = null;
                } else {
                    item.topic = statement.G(topicIndex);
                }
                item.difficultyLevel = (int) statement.getLong(difficultyLevelIndex);
                if (statement.isNull(firstAnswerIndex)) {
                    item.firstAnswer = null;
                } else {
                    item.firstAnswer = statement.G(firstAnswerIndex);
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
    private static List queryBySubject(String subject, b_2 connection) {
        d_2 statement = connection.e0("SELECT * FROM question_attempt_table WHERE `subject`=?");
        List results;
        try {
            if (subject == null) {
                statement.e(1);
            } else {
                statement.x(1, subject);
            }
            int idIndex = i_2.c(statement, "id");
            int codeIndex = i_2.c(statement, "code");
            int contentNameIndex = i_2.c(statement, "content_name");
            int examTypeIndex = i_2.c(statement, "exam_type");
            int subjectIndex = i_2.c(statement, "subject");
            int seasonIndex = i_2.c(statement, "season");
            int questionNumberIndex = i_2.c(statement, "question_number");
            int topicIndex = i_2.c(statement, "topic");
            int difficultyLevelIndex = i_2.c(statement, "difficulty_level");
            int firstAnswerIndex = i_2.c(statement, "first_answer");
            int attemptCountIndex = i_2.c(statement, "attempt_count");
            int passFirstAttemptIndex = i_2.c(statement, "pass_first_attempt");
            int passCountIndex = i_2.c(statement, "pass_count");
            int firstTimeIndex = i_2.c(statement, "first_time");
            int totalTimeIndex = i_2.c(statement, "total_time");
            int entryDateIndex = i_2.c(statement, "entry_date");
            int updateDateIndex = i_2.c(statement, "update_date");
            results = new ArrayList<>();
            while (statement.b0()) {
                QuestionAttempt item = new QuestionAttempt();
                item.rowId = (int) statement.getLong(idIndex);
                if (statement.isNull(codeIndex)) {
                    item.code = null;
                } else {
                    item.code = statement.G(codeIndex);
                }
                if (statement.isNull(contentNameIndex)) {
                    item.contentName = null;
                } else {
                    item.contentName = statement.G(contentNameIndex);
                }
                if (statement.isNull(examTypeIndex)) {
                    item.examType = null;
                } else {
                    item.examType = statement.G(examTypeIndex);
                }
                if (statement.isNull(subjectIndex)) {
                    item.subject = null;
                } else {
                    item.subject = statement.G(subjectIndex);
                }
                if (statement.isNull(seasonIndex)) {
                    item.season = null;
                } else {
                    item.season = statement.G(seasonIndex);
                }
                if (statement.isNull(questionNumberIndex)) {
                    item.questionNumber = null;
                } else {
                    item.questionNumber = statement.G(questionNumberIndex);
                }
                if (statement.isNull(topicIndex)) {
                    item.topic = null;
                } else {
                    item.topic = statement.G(topicIndex);
                }
                item.difficultyLevel = (int) statement.getLong(difficultyLevelIndex);
                if (statement.isNull(firstAnswerIndex)) {
                    item.firstAnswer = null;
                } else {
                    item.firstAnswer = statement.G(firstAnswerIndex);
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

    private Long insertEntity(QuestionAttempt item, b_2 connection) {
        return insertAdapter.c(connection, item);
    }

    /**
     * Reads pass (true, false) and writes pass (false, true) to the same helper; keep that pairing
     * when adding a method.
     */
    @Override
    public QuestionAttempt findByHash(String code) {
        return (QuestionAttempt) u1.a_2.c(database, true, false, connection -> queryByCode(code, (b_2) connection));
    }

    @Override
    public Long insert(QuestionAttempt item) {
        return (Long) u1.a_2.c(database, false, true, connection -> insertEntity(item, (b_2) connection));
    }

    @Override
    public List findByCategory(String subject) {
        return (List) u1.a_2.c(database, true, false, connection -> queryBySubject(subject, (b_2) connection));
    }

    @Override
    public List findByCategoryAndTitle(String contentName, String subject) {
        return (List) u1.a_2.c(database, true, false, connection -> queryByContentAndSubject(contentName, subject, (b_2) connection));
    }
}
