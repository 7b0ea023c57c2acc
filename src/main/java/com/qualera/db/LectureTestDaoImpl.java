package com.qualera.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import q1.e_2;

import u1.i_2;

import x1.b_2;
import x1.d_2;

/**
 * Maps LectureTest objects to lecture_test_table rows. Placeholder numbers in both adapters follow
 * the column order written in their SQL, so adding a column means changing the SQL text and every
 * bind index together.
 */
public final class LectureTestDaoImpl implements RecordDao {
    private final q1.r_2 __db;
    private final q1.f_2 __insertionAdapterOflectureTest;
    private final e_2 __updateAdapterOflectureTest;

    public LectureTestDaoImpl(q1.r_2 database) {
        this.__db = database;
        this.__insertionAdapterOflectureTest = new q1.f_2() {
            @Override
            protected String b() {
                // nullif(?, 0) turns an id of 0 into NULL, so a new LectureTest that still has the
                // default id never writes 0 as its key. OR IGNORE skips a row that breaks a table
                // constraint instead of raising an error.
                return "INSERT OR IGNORE INTO `lecture_test_table` (`id`,`material_code`,`first_score`,`best_score`,`attempt_count`,`best_attempt_number`,`first_result`,`best_result`,`first_time_spent`,`best_time_spent`,`first_date`,`best_date`,`last_date`,`entry_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void a(d_2 statement, Object entity) {
                bindValues(statement, (LectureTest) entity);
            }

            protected void bindValues(d_2 statement, LectureTest lectureTest) {
                // Index 1 is the id placeholder inside nullif; indexes 2 to 14 follow the column
                // list in order.
                statement.b(1, lectureTest.id);
                String materialCode = lectureTest.materialCode;
                if (materialCode == null) {
                    statement.e(2);
                } else {
                    statement.x(2, materialCode);
                }
                // The int fields widen to long without loss.
                statement.b(3, (long) lectureTest.firstScore);
                statement.b(4, (long) lectureTest.bestScore);
                statement.b(5, (long) lectureTest.attemptCount);
                statement.b(6, (long) lectureTest.bestAttemptNumber);
                String firstResult = lectureTest.firstResult;
                if (firstResult == null) {
                    statement.e(7);
                } else {
                    statement.x(7, firstResult);
                }
                String bestResult = lectureTest.bestResult;
                if (bestResult == null) {
                    statement.e(8);
                } else {
                    statement.x(8, bestResult);
                }
                statement.b(9, (long) lectureTest.firstTimeSpent);
                statement.b(10, (long) lectureTest.bestTimeSpent);
                statement.b(11, lectureTest.firstDate);
                statement.b(12, lectureTest.bestDate);
                statement.b(13, lectureTest.lastDate);
                statement.b(14, lectureTest.entryDate);
            }
        };
        this.__updateAdapterOflectureTest = new e_2() {
            @Override
            protected String b() {
                // OR ABORT stops the statement on a constraint violation and undoes what it
                // changed. Every column is set from the same object, id included.
                return "UPDATE OR ABORT `lecture_test_table` SET `id` = ?,`material_code` = ?,`first_score` = ?,`best_score` = ?,`attempt_count` = ?,`best_attempt_number` = ?,`first_result` = ?,`best_result` = ?,`first_time_spent` = ?,`best_time_spent` = ?,`first_date` = ?,`best_date` = ?,`last_date` = ?,`entry_date` = ? WHERE `id` = ?";
            }

            @Override
            protected void a(d_2 statement, Object entity) {
                bindValues(statement, (LectureTest) entity);
            }

            protected void bindValues(d_2 statement, LectureTest lectureTest) {
                statement.b(1, lectureTest.id);
                String materialCode = lectureTest.materialCode;
                if (materialCode == null) {
                    statement.e(2);
                } else {
                    statement.x(2, materialCode);
                }
                statement.b(3, (long) lectureTest.firstScore);
                statement.b(4, (long) lectureTest.bestScore);
                statement.b(5, (long) lectureTest.attemptCount);
                statement.b(6, (long) lectureTest.bestAttemptNumber);
                String firstResult = lectureTest.firstResult;
                if (firstResult == null) {
                    statement.e(7);
                } else {
                    statement.x(7, firstResult);
                }
                String bestResult = lectureTest.bestResult;
                if (bestResult == null) {
                    statement.e(8);
                } else {
                    statement.x(8, bestResult);
                }
                statement.b(9, (long) lectureTest.firstTimeSpent);
                statement.b(10, (long) lectureTest.bestTimeSpent);
                statement.b(11, lectureTest.firstDate);
                statement.b(12, lectureTest.bestDate);
                statement.b(13, lectureTest.lastDate);
                statement.b(14, lectureTest.entryDate);
                // Index 15 fills the WHERE clause with the same id as index 1, so this update
                // never changes a row's id. An id with no row updates nothing.
                statement.b(15, lectureTest.id);
            }
        };
    }

    // Type converters this DAO depends on (none).
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public LectureTest findRecord(final String materialCode) {
        // Returns the first matching row, or null when no row has this code.
        return (LectureTest) u1.a_2.c(this.__db, true, false, connection -> findByMaterialCode((b_2) connection, materialCode));
    }

    @Override
    public List insertRecords(final List list) {
        // The IN list is sized from the list: one slot per element, or a single slot when the list
        // is null. This matches how findByMaterialCodes binds values.
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM lecture_test_table WHERE material_code IN (");
        u1.m_2.a(builder, list == null ? 1 : list.size());
        String sql = builder.append(")").toString();
        return (List) u1.a_2.c(this.__db, true, false, connection -> findByMaterialCodes((b_2) connection, sql, list));
    }

    @Override
    public void saveRecord(final LectureTest lectureTest) {
        // Goes through the UPDATE statement, so only an existing row with the same id is written.
        u1.a_2.c(this.__db, false, true, connection -> updateLectureTest((b_2) connection, lectureTest));
    }

    @Override
    public Long insertRecord(final LectureTest lectureTest) {
        // lectureTest.id is not set here, so callers store the returned value themselves.
        return (Long) u1.a_2.c(this.__db, false, true, connection -> insertAndGetId((b_2) connection, lectureTest));
    }

    private static LectureTest findByMaterialCode(b_2 connection, String materialCode) {
        // LIMIT 1 with no ORDER BY means a code stored on several rows yields just one of them, in
        // no fixed choice.
        d_2 prepare = connection.e0("SELECT * FROM lecture_test_table WHERE material_code=? LIMIT 1");
        // Stays null when no row matches, and that null is what gets returned.
        LectureTest lectureTest = null;
        try {
            if (materialCode == null) {
                prepare.e(1);
            } else {
                prepare.x(1, materialCode);
            }
            // Positions are resolved once, before the row is read.
            int idIndex = i_2.c(prepare, "id");
            int materialCodeIndex = i_2.c(prepare, "material_code");
            int firstScoreIndex = i_2.c(prepare, "first_score");
            int bestScoreIndex = i_2.c(prepare, "best_score");
            int attemptCountIndex = i_2.c(prepare, "attempt_count");
            int bestAttemptNumberIndex = i_2.c(prepare, "best_attempt_number");
            int firstResultIndex = i_2.c(prepare, "first_result");
            int bestResultIndex = i_2.c(prepare, "best_result");
            int firstTimeSpentIndex = i_2.c(prepare, "first_time_spent");
            int bestTimeSpentIndex = i_2.c(prepare, "best_time_spent");
            int firstDateIndex = i_2.c(prepare, "first_date");
            int bestDateIndex = i_2.c(prepare, "best_date");
            int lastDateIndex = i_2.c(prepare, "last_date");
            int entryDateIndex = i_2.c(prepare, "entry_date");
            if (prepare.b0()) {
                lectureTest = new LectureTest();
                lectureTest.id = prepare.getLong(idIndex);
                if (prepare.isNull(materialCodeIndex)) {
                    lectureTest.materialCode = null;
                } else {
                    lectureTest.materialCode = prepare.G(materialCodeIndex);
                }
                // The narrowing cast keeps only the low 32 bits: a stored 4294967297 reads back as
                // 1.
                lectureTest.firstScore = (int) prepare.getLong(firstScoreIndex);
                lectureTest.bestScore = (int) prepare.getLong(bestScoreIndex);
                lectureTest.attemptCount = (int) prepare.getLong(attemptCountIndex);
                lectureTest.bestAttemptNumber = (int) prepare.getLong(bestAttemptNumberIndex);
                if (prepare.isNull(firstResultIndex)) {
                    lectureTest.firstResult = null;
                } else {
                    lectureTest.firstResult = prepare.G(firstResultIndex);
                }
                if (prepare.isNull(bestResultIndex)) {
                    lectureTest.bestResult = null;
                } else {
                    lectureTest.bestResult = prepare.G(bestResultIndex);
                }
                lectureTest.firstTimeSpent = (int) prepare.getLong(firstTimeSpentIndex);
                lectureTest.bestTimeSpent = (int) prepare.getLong(bestTimeSpentIndex);
                lectureTest.firstDate = prepare.getLong(firstDateIndex);
                lectureTest.bestDate = prepare.getLong(bestDateIndex);
                lectureTest.lastDate = prepare.getLong(lastDateIndex);
                lectureTest.entryDate = prepare.getLong(entryDateIndex);
            }
            return lectureTest;
        } finally {
            // Runs whether mapping returns or throws.
            prepare.close();
        }
    }

    private static List findByMaterialCodes(b_2 connection, String sql, List list) {
        d_2 prepare = connection.e0(sql);
        // Bind positions start at 1 and advance once per element, null elements included. They
        // line up with the IN slots built in insertRecords.
        int i = 1;
        try {
            // A null list binds only index 1, matching the single slot insertRecords sizes for it.
            if (list == null) {
                prepare.e(1);
            } else {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    String materialCode = (String) it.next();
                    if (materialCode == null) {
                        prepare.e(i);
                    } else {
                        prepare.x(i, materialCode);
                    }
                    i++;
                }
            }
            int idIndex = i_2.c(prepare, "id");
            int materialCodeIndex = i_2.c(prepare, "material_code");
            int firstScoreIndex = i_2.c(prepare, "first_score");
            int bestScoreIndex = i_2.c(prepare, "best_score");
            int attemptCountIndex = i_2.c(prepare, "attempt_count");
            int bestAttemptNumberIndex = i_2.c(prepare, "best_attempt_number");
            int firstResultIndex = i_2.c(prepare, "first_result");
            int bestResultIndex = i_2.c(prepare, "best_result");
            int firstTimeSpentIndex = i_2.c(prepare, "first_time_spent");
            int bestTimeSpentIndex = i_2.c(prepare, "best_time_spent");
            int firstDateIndex = i_2.c(prepare, "first_date");
            int bestDateIndex = i_2.c(prepare, "best_date");
            int lastDateIndex = i_2.c(prepare, "last_date");
            int entryDateIndex = i_2.c(prepare, "entry_date");
            // Rows keep the query's order, which has no ORDER BY. Codes with no row are simply
            // absent from the result.
            ArrayList arrayList = new ArrayList();
            while (prepare.b0()) {
                LectureTest lectureTest = new LectureTest();
                lectureTest.id = prepare.getLong(idIndex);
                if (prepare.isNull(materialCodeIndex)) {
                    lectureTest.materialCode = null;
                } else {
                    lectureTest.materialCode = prepare.G(materialCodeIndex);
                }
                lectureTest.firstScore = (int) prepare.getLong(firstScoreIndex);
                lectureTest.bestScore = (int) prepare.getLong(bestScoreIndex);
                lectureTest.attemptCount = (int) prepare.getLong(attemptCountIndex);
                lectureTest.bestAttemptNumber = (int) prepare.getLong(bestAttemptNumberIndex);
                if (prepare.isNull(firstResultIndex)) {
                    lectureTest.firstResult = null;
                } else {
                    lectureTest.firstResult = prepare.G(firstResultIndex);
                }
                if (prepare.isNull(bestResultIndex)) {
                    lectureTest.bestResult = null;
                } else {
                    lectureTest.bestResult = prepare.G(bestResultIndex);
                }
                lectureTest.firstTimeSpent = (int) prepare.getLong(firstTimeSpentIndex);
                lectureTest.bestTimeSpent = (int) prepare.getLong(bestTimeSpentIndex);
                lectureTest.firstDate = prepare.getLong(firstDateIndex);
                lectureTest.bestDate = prepare.getLong(bestDateIndex);
                lectureTest.lastDate = prepare.getLong(lastDateIndex);
                lectureTest.entryDate = prepare.getLong(entryDateIndex);
                arrayList.add(lectureTest);
            }
            return arrayList;
        } finally {
            prepare.close();
        }
    }

    private Long insertAndGetId(b_2 connection, LectureTest lectureTest) {
        return this.__insertionAdapterOflectureTest.c(connection, lectureTest);
    }

    private Object updateLectureTest(b_2 connection, LectureTest lectureTest) {
        this.__updateAdapterOflectureTest.c(connection, lectureTest);
        // Returns null so this method fits the Object-returning lambda passed from saveRecord.
        return null;
    }
}
