/*
 * Reads and writes Round rows in round_table through Room's SQLite connection API. Public methods
 * run a lambda through DBUtil.performBlocking, with reads done read-only and writes done in a
 * transaction. The insert adapter creates one row and returns its id, the update adapter rewrites
 * rows matched by id, and queryAll maps every row back into a Round. Booleans are stored as 0 or 1
 * and doubles as SQLite reals.
 */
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

public final class RoundDaoImpl implements RoundDao {
    private final RoomDatabase __db;
    private final EntityInsertAdapter __insertionAdapterOfRound;
    private final EntityDeleteOrUpdateAdapter __updateAdapterOfRound;

    public RoundDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfRound = new EntityInsertAdapter() {
            @Override
            protected String createQuery() {
                // OR IGNORE drops a conflicting row silently; nullif(?, 0) turns an id of 0 into
                // NULL so the row gets a generated key.
                return "INSERT OR IGNORE INTO `round_table` (`id`,`result_id`,`round`,`total_score`,`total_time_spent`,`total_mark`,`subjects`,`started`,`entry_date`,`submit_date`,`posted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindValues(statement, (Round) entity);
            }

            protected void bindValues(SQLiteStatement statement, Round round) {
                // Bind positions 1 to 11 must follow the column list; posted comes after
                // submit_date here, unlike the field order in Round.
                statement.bindLong(1, round.id);
                statement.bindLong(2, round.resultId);
                statement.bindLong(3, (long) round.round);
                statement.bindDouble(4, round.totalScore);
                statement.bindLong(5, (long) round.totalTimeSpent);
                statement.bindDouble(6, round.totalMark);
                String subjects = round.subjects;
                if (subjects == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, subjects);
                }
                // Booleans become 1 or 0; queryAll turns any nonzero value back into true.
                statement.bindLong(8, round.started ? 1 : 0);
                statement.bindLong(9, round.entryDate);
                statement.bindLong(10, round.submitDate);
                statement.bindLong(11, round.posted ? 1 : 0);
            }
        };
        this.__updateAdapterOfRound = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected String createQuery() {
                // Rewrites all eleven columns and selects the row by the twelfth parameter, the
                // current id; OR ABORT cancels the statement on a constraint violation.
                return "UPDATE OR ABORT `round_table` SET `id` = ?,`result_id` = ?,`round` = ?,`total_score` = ?,`total_time_spent` = ?,`total_mark` = ?,`subjects` = ?,`started` = ?,`entry_date` = ?,`submit_date` = ?,`posted` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindValues(statement, (Round) entity);
            }

            protected void bindValues(SQLiteStatement statement, Round round) {
                statement.bindLong(1, round.id);
                statement.bindLong(2, round.resultId);
                statement.bindLong(3, (long) round.round);
                statement.bindDouble(4, round.totalScore);
                statement.bindLong(5, (long) round.totalTimeSpent);
                statement.bindDouble(6, round.totalMark);
                String subjects = round.subjects;
                if (subjects == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, subjects);
                }
                statement.bindLong(8, round.started ? 1 : 0);
                statement.bindLong(9, round.entryDate);
                statement.bindLong(10, round.submitDate);
                statement.bindLong(11, round.posted ? 1 : 0);
                // Repeats the id for the WHERE clause.
                statement.bindLong(12, round.id);
            }
        };
    }

    // Type converters this DAO depends on (none).
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Long insertResult(final Round round) {
        // Inserts in a transaction and returns the new row id, which createRounds copies onto the
        // Round.
        return (Long) DBUtil.performBlocking(this.__db, false, true, connection -> insertAndGetId((SQLiteConnection) connection, round));
    }

    @Override
    public void insertResults(final List list) {
        // Despite the name, this runs the update adapter over every item in one transaction;
        // nothing is inserted.
        DBUtil.performBlocking(this.__db, false, true, connection -> updateAll((SQLiteConnection) connection, list));
    }

    @Override
    public List getAll() {
        // Read-only query; the list is ordered by round number and is empty when the table is.
        return (List) DBUtil.performBlocking(this.__db, true, false, connection -> queryAll((SQLiteConnection) connection));
    }

    private static List queryAll(SQLiteConnection connection) {
        // Rows that share a round number keep no defined order among themselves.
        SQLiteStatement prepare = connection.prepare("SELECT * FROM round_table ORDER BY round ASC");
        try {
            // Column indices come from names, so SELECT * column order does not matter; a missing
            // column throws.
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "id");
            int resultIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "result_id");
            int roundIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "round");
            int totalScoreIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "total_score");
            int totalTimeSpentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "total_time_spent");
            int totalMarkIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "total_mark");
            int subjectsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "subjects");
            int startedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "started");
            int entryDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "entry_date");
            int submitDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "submit_date");
            int postedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "posted");
            ArrayList arrayList = new ArrayList();
            while (prepare.step()) {
                Round round = new Round();
                round.id = prepare.getLong(idIndex);
                round.resultId = prepare.getLong(resultIdIndex);
                // Narrowing casts: values outside int range would wrap.
                round.round = (int) prepare.getLong(roundIndex);
                round.totalScore = prepare.getDouble(totalScoreIndex);
                round.totalTimeSpent = (int) prepare.getLong(totalTimeSpentIndex);
                round.totalMark = prepare.getDouble(totalMarkIndex);
                // A NULL subjects column becomes null rather than the empty default, and Round's
                // parsing methods then treat it as an empty list.
                if (prepare.isNull(subjectsIndex)) {
                    round.subjects = null;
                } else {
                    round.subjects = prepare.getText(subjectsIndex);
                }
                round.started = ((int) prepare.getLong(startedIndex)) != 0;
                round.entryDate = prepare.getLong(entryDateIndex);
                round.submitDate = prepare.getLong(submitDateIndex);
                round.posted = ((int) prepare.getLong(postedIndex)) != 0;
                arrayList.add(round);
            }
            return arrayList;
        } finally {
            // Closed in finally so the statement is released even if a column lookup throws.
            prepare.close();
        }
    }

    private Long insertAndGetId(SQLiteConnection connection, Round round) {
        // Binds through the insertion adapter and returns the generated row id.
        return this.__insertionAdapterOfRound.insertAndReturnId(connection, round);
    }

    private Object updateAll(SQLiteConnection connection, List list) {
        // handleMultiple binds and runs the update once per list element; the null return only
        // satisfies the block's value type.
        this.__updateAdapterOfRound.handleMultiple(connection, list);
        return null;
    }
}
