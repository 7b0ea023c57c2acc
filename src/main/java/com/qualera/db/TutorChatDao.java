package com.qualera.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import u1.i_2;

import x1.b_2;
import x1.d_2;

/**
 * Data access for tutor_chat_table, stored through ResultTasks. Columns map to fields with other
 * names: thread_code to name, material_code to type, data to description, role to notes,
 * entry_date to createdAt.
 */
public final class TutorChatDao implements ScoreDao {
    private final q1.r_2 database;
    private final q1.f_2 insertAdapter;

    public TutorChatDao(q1.r_2 database) {
        this.database = database;
        this.insertAdapter = new q1.f_2() {
            @Override
            protected String b() {
                // A ResultTasks id of 0 is sent as NULL; rows that break a constraint are skipped.
                return "INSERT OR IGNORE INTO `tutor_chat_table` (`id`,`thread_code`,`material_code`,`data`,`role`,`entry_date`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            protected void a(d_2 statement, Object row) {
                bind(statement, (ResultTasks) row);
            }

            protected void bind(d_2 statement, ResultTasks value) {
                statement.b(1, value.id);
                if (value.name == null) {
                    statement.e(2);
                } else {
                    statement.x(2, value.name);
                }
                if (value.type == null) {
                    statement.e(3);
                } else {
                    statement.x(3, value.type);
                }
                if (value.description == null) {
                    statement.e(4);
                } else {
                    statement.x(4, value.description);
                }
                if (value.notes == null) {
                    statement.e(5);
                } else {
                    statement.x(5, value.notes);
                }
                statement.b(6, value.createdAt);
            }
        };
    }

    public static List getEmptyList() {
        return Collections.emptyList();
    }

    /**
     * Returns null only because the shared helper expects a result from each call.
     */
    private static Object deleteByThreadQuery(String threadCode, b_2 connection) {
        d_2 statement = connection.e0("DELETE FROM tutor_chat_table WHERE thread_code=?");
        try {
            if (threadCode == null) {
                statement.e(1);
            } else {
                statement.x(1, threadCode);
            }
            statement.b0();
        } finally {
            statement.close();
        }
        return null;
    }

    /**
     * A null thread code matches no row and gives an empty list.
     */
    private static List queryByThread(String threadCode, b_2 connection) {
        d_2 statement = connection.e0("SELECT * FROM tutor_chat_table WHERE thread_code=?");
        List results;
        try {
            if (threadCode == null) {
                statement.e(1);
            } else {
                statement.x(1, threadCode);
            }
            int idIndex = i_2.c(statement, "id");
            int threadCodeIndex = i_2.c(statement, "thread_code");
            int materialCodeIndex = i_2.c(statement, "material_code");
            int dataIndex = i_2.c(statement, "data");
            int roleIndex = i_2.c(statement, "role");
            int entryDateIndex = i_2.c(statement, "entry_date");
            results = new ArrayList<>();
            while (statement.b0()) {
                ResultTasks resultTasks = new ResultTasks();
                // Unlike QuestionAttemptDao, the id is kept as a full long.
                resultTasks.id = statement.getLong(idIndex);
                if (statement.isNull(threadCodeIndex)) {
                    resultTasks.name = null;
                } else {
                    resultTasks.name = statement.G(threadCodeIndex);
                }
                if (statement.isNull(materialCodeIndex)) {
                    resultTasks.type = null;
                } else {
                    resultTasks.type = statement.G(materialCodeIndex);
                }
                if (statement.isNull(dataIndex)) {
                    resultTasks.description = null;
                } else {
                    resultTasks.description = statement.G(dataIndex);
                }
                if (statement.isNull(roleIndex)) {
                    resultTasks.notes = null;
                } else {
                    resultTasks.notes = statement.G(roleIndex);
                }
                resultTasks.createdAt = statement.getLong(entryDateIndex);
                results.add(resultTasks);
            }
        } finally {
            statement.close();
        }
        return results;
    }

    private List insertAllEntities(List items, b_2 connection) {
        return insertAdapter.d(connection, items);
    }

    @Override
    public List insertAll(List items) {
        return (List) u1.a_2.c(database, false, true, connection -> insertAllEntities(items, (b_2) connection));
    }

    @Override
    public void deleteByTag(String tag) {
        u1.a_2.c(database, false, true, connection -> deleteByThreadQuery(tag, (b_2) connection));
    }

    @Override
    public List findByTag(String tag) {
        return (List) u1.a_2.c(database, true, false, connection -> queryByThread(tag, (b_2) connection));
    }
}
