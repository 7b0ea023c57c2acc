package com.qualera.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import q1.e_2;

import u1.i_2;

import x1.b_2;
import x1.d_2;

/**
 * Maps Round to round_table. Booleans are stored as 1 or 0; score and mark are stored as floating
 * values.
 */
public final class RoundDaoImpl implements ResultTableDao {
    private final q1.r_2 __db;
    private final q1.f_2 __insertionAdapterOfRound;
    private final e_2 __updateAdapterOfRound;

    public RoundDaoImpl(q1.r_2 database) {
        this.__db = database;
        this.__insertionAdapterOfRound = new q1.f_2() {
            @Override
            protected String b() {
                // nullif writes NULL instead of 0 for a Round whose id is still 0. OR IGNORE skips
                // a row that breaks a constraint without an error.
                return "INSERT OR IGNORE INTO `round_table` (`id`,`result_id`,`round`,`total_score`,`total_time_spent`,`total_mark`,`subjects`,`started`,`entry_date`,`submit_date`,`posted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void a(d_2 statement, Object entity) {
                bindValues(statement, (Round) entity);
            }

            protected void bindValues(d_2 statement, Round round) {
                // Index order follows the column list in the SQL, so changing one means changing
                // the other.
                statement.b(1, round.id);
                statement.b(2, round.resultId);
                statement.b(3, (long) round.round);
                statement.a(4, round.totalScore);
                statement.b(5, (long) round.totalTimeSpent);
                statement.a(6, round.totalMark);
                String subjects = round.subjects;
                if (subjects == null) {
                    statement.e(7);
                } else {
                    statement.x(7, subjects);
                }
                statement.b(8, round.started ? 1 : 0);
                statement.b(9, round.entryDate);
                statement.b(10, round.submitDate);
                statement.b(11, round.posted ? 1 : 0);
            }
        };
        this.__updateAdapterOfRound = new e_2() {
            @Override
            protected String b() {
                // OR ABORT stops on a constraint violation and undoes the statement's changes.
                return "UPDATE OR ABORT `round_table` SET `id` = ?,`result_id` = ?,`round` = ?,`total_score` = ?,`total_time_spent` = ?,`total_mark` = ?,`subjects` = ?,`started` = ?,`entry_date` = ?,`submit_date` = ?,`posted` = ? WHERE `id` = ?";
            }

            @Override
            protected void a(d_2 statement, Object entity) {
                bindValues(statement, (Round) entity);
            }

            protected void bindValues(d_2 statement, Round round) {
                statement.b(1, round.id);
                statement.b(2, round.resultId);
                statement.b(3, (long) round.round);
                statement.a(4, round.totalScore);
                statement.b(5, (long) round.totalTimeSpent);
                statement.a(6, round.totalMark);
                String subjects = round.subjects;
                if (subjects == null) {
                    statement.e(7);
                } else {
                    statement.x(7, subjects);
                }
                statement.b(8, round.started ? 1 : 0);
                statement.b(9, round.entryDate);
                statement.b(10, round.submitDate);
                statement.b(11, round.posted ? 1 : 0);
                // Index 12 fills the WHERE clause with the same id as index 1, so the id is never
                // changed.
                statement.b(12, round.id);
            }
        };
    }

    // Type converters this DAO depends on (none).
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Long insertResult(final Round round) {
        // Round.createRounds stores the returned value as the Round's id.
        return (Long) u1.a_2.c(this.__db, false, true, connection -> insertAndGetId((b_2) connection, round));
    }

    @Override
    public void insertResults(final List list) {
        // Rows are written by the UPDATE statement keyed on id. A Round with no matching row is
        // neither inserted nor reported.
        u1.a_2.c(this.__db, false, true, connection -> updateAll((b_2) connection, list));
    }

    @Override
    public List getAll() {
        return (List) u1.a_2.c(this.__db, true, false, connection -> queryAll((b_2) connection));
    }

    private static List queryAll(b_2 connection) {
        // Results are in ascending round order. Rows sharing a round number come back in no fixed
        // order among themselves.
        d_2 prepare = connection.e0("SELECT * FROM round_table ORDER BY round ASC");
        try {
            int idIndex = i_2.c(prepare, "id");
            int resultIdIndex = i_2.c(prepare, "result_id");
            int roundIndex = i_2.c(prepare, "round");
            int totalScoreIndex = i_2.c(prepare, "total_score");
            int totalTimeSpentIndex = i_2.c(prepare, "total_time_spent");
            int totalMarkIndex = i_2.c(prepare, "total_mark");
            int subjectsIndex = i_2.c(prepare, "subjects");
            int startedIndex = i_2.c(prepare, "started");
            int entryDateIndex = i_2.c(prepare, "entry_date");
            int submitDateIndex = i_2.c(prepare, "submit_date");
            int postedIndex = i_2.c(prepare, "posted");
            ArrayList arrayList = new ArrayList();
            while (prepare.b0()) {
                Round round = new Round();
                round.id = prepare.getLong(idIndex);
                round.resultId = prepare.getLong(resultIdIndex);
                // The int cast keeps only the low 32 bits of the stored value.
                round.round = (int) prepare.getLong(roundIndex);
                round.totalScore = prepare.getDouble(totalScoreIndex);
                round.totalTimeSpent = (int) prepare.getLong(totalTimeSpentIndex);
                round.totalMark = prepare.getDouble(totalMarkIndex);
                if (prepare.isNull(subjectsIndex)) {
                    round.subjects = null;
                } else {
                    round.subjects = prepare.G(subjectsIndex);
                }
                // Any nonzero value reads as true.
                round.started = ((int) prepare.getLong(startedIndex)) != 0;
                round.entryDate = prepare.getLong(entryDateIndex);
                round.submitDate = prepare.getLong(submitDateIndex);
                round.posted = ((int) prepare.getLong(postedIndex)) != 0;
                arrayList.add(round);
            }
            return arrayList;
        } finally {
            prepare.close();
        }
    }

    private Long insertAndGetId(b_2 connection, Round round) {
        return this.__insertionAdapterOfRound.c(connection, round);
    }

    private Object updateAll(b_2 connection, List list) {
        this.__updateAdapterOfRound.d(connection, list);
        return null;
    }
}
