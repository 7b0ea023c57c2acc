/*
 * Reads and writes LectureTest rows in lecture_test_table through Room's SQLite connection API.
 * Each public method hands a lambda to DBUtil.performBlocking, which runs it on a database
 * connection. Lookups run read-only and outside a transaction, while the insert and the update run
 * as writes inside one. Two prepared adapters hold the insert and update SQL and copy an object's
 * fields into statement parameters. The query helpers do the reverse, mapping each result row's
 * columns back into a new LectureTest.
 */
package com.qualera.db;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import androidx.room.EntityDeleteOrUpdateAdapter;

import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.util.SQLiteStatementUtil;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Implements RecordDao; every SQL string and column name here must match the schema of
 * lecture_test_table.
 */
public final class LectureTestDaoImpl implements RecordDao {
    /**
     * Database whose connections every public method borrows through performBlocking.
     */
    private final RoomDatabase __db;
    /**
     * Inserts one record and returns its row id; used only by insertRecord.
     */
    private final EntityInsertAdapter __insertionAdapterOflectureTest;
    /**
     * Updates one record by primary key; used only by saveRecord.
     */
    private final EntityDeleteOrUpdateAdapter __updateAdapterOflectureTest;

    public LectureTestDaoImpl(RoomDatabase database) {
        this.__db = database;
        // Both adapters repeat the same 14-column binding, so a schema change means editing both
        // of them plus both query helpers.
        this.__insertionAdapterOflectureTest = new EntityInsertAdapter() {
            @Override
            protected String createQuery() {
                // OR IGNORE skips a row that breaks a constraint instead of failing; nullif(?, 0)
                // turns an id of 0 into NULL so the row gets a generated key, while a nonzero id
                // is stored as given.
                return "INSERT OR IGNORE INTO `lecture_test_table` (`id`,`material_code`,`first_score`,`best_score`,`attempt_count`,`best_attempt_number`,`first_result`,`best_result`,`first_time_spent`,`best_time_spent`,`first_date`,`best_date`,`last_date`,`entry_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindValues(statement, (LectureTest) entity);
            }

            protected void bindValues(SQLiteStatement statement, LectureTest lectureTest) {
                // Positions 1 to 14 must follow the column list above; nullable strings are bound
                // as NULL rather than as empty text.
                statement.bindLong(1, lectureTest.id);
                String materialCode = lectureTest.materialCode;
                if (materialCode == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, materialCode);
                }
                // Int fields widen to long, since SQLite integers are 64-bit; they are narrowed
                // back with an int cast when read.
                statement.bindLong(3, (long) lectureTest.firstScore);
                statement.bindLong(4, (long) lectureTest.bestScore);
                statement.bindLong(5, (long) lectureTest.attemptCount);
                statement.bindLong(6, (long) lectureTest.bestAttemptNumber);
                String firstResult = lectureTest.firstResult;
                if (firstResult == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, firstResult);
                }
                String bestResult = lectureTest.bestResult;
                if (bestResult == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, bestResult);
                }
                statement.bindLong(9, (long) lectureTest.firstTimeSpent);
                statement.bindLong(10, (long) lectureTest.bestTimeSpent);
                // Dates are stored as plain longs with no conversion, in whatever unit the caller
                // used.
                statement.bindLong(11, lectureTest.firstDate);
                statement.bindLong(12, lectureTest.bestDate);
                statement.bindLong(13, lectureTest.lastDate);
                statement.bindLong(14, lectureTest.entryDate);
            }
        };
        this.__updateAdapterOflectureTest = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected String createQuery() {
                // Every column is rewritten, id included, and the fifteenth parameter picks the
                // row by its current id; OR ABORT makes a constraint violation cancel the
                // statement, and an id with no matching row changes nothing.
                return "UPDATE OR ABORT `lecture_test_table` SET `id` = ?,`material_code` = ?,`first_score` = ?,`best_score` = ?,`attempt_count` = ?,`best_attempt_number` = ?,`first_result` = ?,`best_result` = ?,`first_time_spent` = ?,`best_time_spent` = ?,`first_date` = ?,`best_date` = ?,`last_date` = ?,`entry_date` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindValues(statement, (LectureTest) entity);
            }

            protected void bindValues(SQLiteStatement statement, LectureTest lectureTest) {
                // Identical to the insert binding for positions 1 to 14; only position 15 is
                // extra.
                statement.bindLong(1, lectureTest.id);
                String materialCode = lectureTest.materialCode;
                if (materialCode == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, materialCode);
                }
                statement.bindLong(3, (long) lectureTest.firstScore);
                statement.bindLong(4, (long) lectureTest.bestScore);
                statement.bindLong(5, (long) lectureTest.attemptCount);
                statement.bindLong(6, (long) lectureTest.bestAttemptNumber);
                String firstResult = lectureTest.firstResult;
                if (firstResult == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, firstResult);
                }
                String bestResult = lectureTest.bestResult;
                if (bestResult == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, bestResult);
                }
                statement.bindLong(9, (long) lectureTest.firstTimeSpent);
                statement.bindLong(10, (long) lectureTest.bestTimeSpent);
                statement.bindLong(11, lectureTest.firstDate);
                statement.bindLong(12, lectureTest.bestDate);
                statement.bindLong(13, lectureTest.lastDate);
                statement.bindLong(14, lectureTest.entryDate);
                // Same id again, for the WHERE clause, so the row is matched by the value being
                // written to it.
                statement.bindLong(15, lectureTest.id);
            }
        };
    }

    // Type converters this DAO depends on (none).
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public LectureTest findRecord(final String materialCode) {
        // Read-only, no transaction: returns the first row with this code, or null when none
        // exists.
        return (LectureTest) DBUtil.performBlocking(this.__db, true, false, connection -> findByMaterialCode((SQLiteConnection) connection, materialCode));
    }

    @Override
    public List findByMaterialCodes(final List list) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM lecture_test_table WHERE material_code IN (");
        // One placeholder per code; a null list still gets one slot, bound to NULL below, and an
        // empty list gets none. For codes [a, b, c] the SQL ends in IN (?,?,?).
        StringUtil.appendPlaceholders(builder, list == null ? 1 : list.size());
        String sql = builder.append(")").toString();
        // The SQL is built before the lambda because the placeholder count depends on the list
        // size; the helper then binds the same list in the same order.
        return (List) DBUtil.performBlocking(this.__db, true, false, connection -> findByMaterialCodes((SQLiteConnection) connection, sql, list));
    }

    @Override
    public void saveRecord(final LectureTest lectureTest) {
        // Written as an update inside a transaction; the record must already carry its row id,
        // since rows are matched by id.
        DBUtil.performBlocking(this.__db, false, true, connection -> updateLectureTest((SQLiteConnection) connection, lectureTest));
    }

    @Override
    public Long insertRecord(final LectureTest lectureTest) {
        // Runs the insert in a transaction and returns the new row id, which findOrCreate stores
        // on the record.
        return (Long) DBUtil.performBlocking(this.__db, false, true, connection -> insertAndGetId((SQLiteConnection) connection, lectureTest));
    }

    private static LectureTest findByMaterialCode(SQLiteConnection connection, String materialCode) {
        // LIMIT 1 keeps only one row even if several share the code; which one comes first is left
        // to SQLite.
        SQLiteStatement prepare = connection.prepare("SELECT * FROM lecture_test_table WHERE material_code=? LIMIT 1");
        LectureTest lectureTest = null;
        try {
            // A null code binds NULL, and since material_code = NULL is never true in SQL, that
            // lookup always returns null.
            if (materialCode == null) {
                prepare.bindNull(1);
            } else {
                prepare.bindText(1, materialCode);
            }
            // Columns are found by name, so SELECT * column order does not matter; a missing
            // column throws instead of reading the wrong field.
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "id");
            int materialCodeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "material_code");
            int firstScoreIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "first_score");
            int bestScoreIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "best_score");
            int attemptCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "attempt_count");
            int bestAttemptNumberIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "best_attempt_number");
            int firstResultIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "first_result");
            int bestResultIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "best_result");
            int firstTimeSpentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "first_time_spent");
            int bestTimeSpentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "best_time_spent");
            int firstDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "first_date");
            int bestDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "best_date");
            int lastDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "last_date");
            int entryDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "entry_date");
            // A single step reads at most one row; no row leaves lectureTest null.
            if (prepare.step()) {
                lectureTest = new LectureTest();
                lectureTest.id = prepare.getLong(idIndex);
                if (prepare.isNull(materialCodeIndex)) {
                    lectureTest.materialCode = null;
                } else {
                    lectureTest.materialCode = prepare.getText(materialCodeIndex);
                }
                // Narrowing cast: a stored value outside int range would wrap.
                lectureTest.firstScore = (int) prepare.getLong(firstScoreIndex);
                lectureTest.bestScore = (int) prepare.getLong(bestScoreIndex);
                lectureTest.attemptCount = (int) prepare.getLong(attemptCountIndex);
                lectureTest.bestAttemptNumber = (int) prepare.getLong(bestAttemptNumberIndex);
                // NULL text columns become null fields, not the empty-string defaults that
                // LectureTest starts with.
                if (prepare.isNull(firstResultIndex)) {
                    lectureTest.firstResult = null;
                } else {
                    lectureTest.firstResult = prepare.getText(firstResultIndex);
                }
                if (prepare.isNull(bestResultIndex)) {
                    lectureTest.bestResult = null;
                } else {
                    lectureTest.bestResult = prepare.getText(bestResultIndex);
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
            // Closing in finally releases the statement even when binding or a column lookup
            // throws.
            prepare.close();
        }
    }

    /**
     * Binds the list in iteration order, then maps every result row into the returned list, which
     * is empty, not null, when nothing matches.
     */
    private static List findByMaterialCodes(SQLiteConnection connection, String sql, List list) {
        SQLiteStatement prepare = connection.prepare(sql);
        // Bind positions start at 1 and advance once per element, null elements included. They
        // line up with the IN slots built in findByMaterialCodes.
        int i = 1;
        try {
            // A null list binds only index 1, matching the single slot findByMaterialCodes sizes for it.
            if (list == null) {
                prepare.bindNull(1);
            } else {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    String materialCode = (String) it.next();
                    if (materialCode == null) {
                        prepare.bindNull(i);
                    } else {
                        prepare.bindText(i, materialCode);
                    }
                    i++;
                }
            }
            // Same name-based column lookup as the single-row query.
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "id");
            int materialCodeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "material_code");
            int firstScoreIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "first_score");
            int bestScoreIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "best_score");
            int attemptCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "attempt_count");
            int bestAttemptNumberIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "best_attempt_number");
            int firstResultIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "first_result");
            int bestResultIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "best_result");
            int firstTimeSpentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "first_time_spent");
            int bestTimeSpentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "best_time_spent");
            int firstDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "first_date");
            int bestDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "best_date");
            int lastDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "last_date");
            int entryDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "entry_date");
            ArrayList arrayList = new ArrayList();
            // Steps through every matching row in whatever order SQLite yields, since the SQL has
            // no ORDER BY; a code repeated in the list does not repeat rows, as IN matches each
            // row once.
            while (prepare.step()) {
                LectureTest lectureTest = new LectureTest();
                lectureTest.id = prepare.getLong(idIndex);
                if (prepare.isNull(materialCodeIndex)) {
                    lectureTest.materialCode = null;
                } else {
                    lectureTest.materialCode = prepare.getText(materialCodeIndex);
                }
                lectureTest.firstScore = (int) prepare.getLong(firstScoreIndex);
                lectureTest.bestScore = (int) prepare.getLong(bestScoreIndex);
                lectureTest.attemptCount = (int) prepare.getLong(attemptCountIndex);
                lectureTest.bestAttemptNumber = (int) prepare.getLong(bestAttemptNumberIndex);
                if (prepare.isNull(firstResultIndex)) {
                    lectureTest.firstResult = null;
                } else {
                    lectureTest.firstResult = prepare.getText(firstResultIndex);
                }
                if (prepare.isNull(bestResultIndex)) {
                    lectureTest.bestResult = null;
                } else {
                    lectureTest.bestResult = prepare.getText(bestResultIndex);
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

    private Long insertAndGetId(SQLiteConnection connection, LectureTest lectureTest) {
        // insertAndReturnId binds through the insertion adapter's bind method and yields the new
        // row id.
        return this.__insertionAdapterOflectureTest.insertAndReturnId(connection, lectureTest);
    }

    private Object updateLectureTest(SQLiteConnection connection, LectureTest lectureTest) {
        // Returns null only because the performBlocking block must produce a value; the update's
        // outcome is discarded.
        this.__updateAdapterOflectureTest.handle(connection, lectureTest);
        return null;
    }
}
