package com.qualera.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import q1.e_2;

import u1.i_2;

import x1.b_2;
import x1.d_2;

/**
 * Maps Usage to usage_table with the same insert and update scheme as LectureActivityDao.
 */
public final class UsageDao implements PracticeDao {
    private final q1.r_2 database;
    private final q1.f_2 insertAdapter;
    private final e_2 updateAdapter;

    public UsageDao(q1.r_2 database) {
        this.database = database;
        insertAdapter = new q1.f_2() {
            @Override
            protected void a(d_2 statement, Object entity) {
                bindUsage(statement, (Usage) entity);
            }

            @Override
            protected String b() {
                // An id of 0, the default for a new Usage, becomes NULL through nullif. OR IGNORE
                // skips a row that breaks a constraint instead of failing.
                return "INSERT OR IGNORE INTO `usage_table` (`id`,`key`,`count`,`last_date`) VALUES (nullif(?, 0),?,?,?)";
            }

            protected void bindUsage(d_2 statement, Usage usage) {
                statement.b(1, usage.id);
                String key = usage.key;
                if (key == null) {
                    statement.e(2);
                } else {
                    statement.x(2, key);
                }
                statement.b(3, usage.count);
                statement.b(4, usage.lastDate);
            }
        };
        updateAdapter = new e_2() {
            @Override
            protected void a(d_2 statement, Object entity) {
                bindUsage(statement, (Usage) entity);
            }

            @Override
            protected String b() {
                // Rewrites every column of the row with the given id; if no row has that id,
                // nothing changes.
                return "UPDATE OR ABORT `usage_table` SET `id` = ?,`key` = ?,`count` = ?,`last_date` = ? WHERE `id` = ?";
            }

            protected void bindUsage(d_2 statement, Usage usage) {
                statement.b(1, usage.id);
                String key = usage.key;
                if (key == null) {
                    statement.e(2);
                } else {
                    statement.x(2, key);
                }
                statement.b(3, usage.count);
                statement.b(4, usage.lastDate);
                // The id is bound a second time for the WHERE clause.
                statement.b(5, usage.id);
            }
        };
    }

    // This DAO needs no type converters.
    public static List getConverters() {
        return Collections.emptyList();
    }

    private static List queryAll(b_2 connection) {
        d_2 statement = connection.e0("SELECT * FROM usage_table");
        List list;
        try {
            int idIndex = i_2.c(statement, "id");
            int keyIndex = i_2.c(statement, "key");
            int countIndex = i_2.c(statement, "count");
            int lastDateIndex = i_2.c(statement, "last_date");
            list = new ArrayList<>();
            while (statement.b0()) {
                Usage usage = new Usage();
                usage.id = statement.getLong(idIndex);
                if (statement.isNull(keyIndex)) {
                    usage.key = null;
                } else {
                    usage.key = statement.G(keyIndex);
                }
                // count is narrowed from long to int; values outside the int range wrap.
                usage.count = (int) statement.getLong(countIndex);
                usage.lastDate = statement.getLong(lastDateIndex);
                list.add(usage);
            }
        } finally {
            statement.close();
        }
        return list;
    }

    private static Usage queryByKey(String key, b_2 connection) {
        // key is backquoted because KEY is an SQL keyword. A null key compares as unknown under =,
        // so it finds no row.
        d_2 statement = connection.e0("SELECT * FROM usage_table WHERE `key`=?");
        Usage usage;
        try {
            if (key == null) {
                statement.e(1);
            } else {
                statement.x(1, key);
            }
            int idIndex = i_2.c(statement, "id");
            int keyIndex = i_2.c(statement, "key");
            int countIndex = i_2.c(statement, "count");
            int lastDateIndex = i_2.c(statement, "last_date");
            // Only the first matching row is read. If several rows share a key, the query does not
            // fix which one comes first. When none match, null is returned.
            boolean found = statement.b0();
            usage = null;
            if (found) {
                usage = new Usage();
                usage.id = statement.getLong(idIndex);
                if (statement.isNull(keyIndex)) {
                    usage.key = null;
                } else {
                    usage.key = statement.G(keyIndex);
                }
                usage.count = (int) statement.getLong(countIndex);
                usage.lastDate = statement.getLong(lastDateIndex);
            }
        } finally {
            statement.close();
        }
        return usage;
    }

    private Long insertUsage(Usage usage, b_2 connection) {
        return insertAdapter.c(connection, usage);
    }

    private Object updateUsage(Usage usage, b_2 connection) {
        this.updateAdapter.c(connection, usage);
        return null;
    }

    @Override
    public Usage findByName(String key) {
        return (Usage) u1.a_2.c(database, true, false, connection -> queryByKey(key, (b_2) connection));
    }

    @Override
    public Long insert(Usage usage) {
        return (Long) u1.a_2.c(database, false, true, connection -> insertUsage(usage, (b_2) connection));
    }

    @Override
    public void update(Usage usage) {
        u1.a_2.c(database, false, true, connection -> updateUsage(usage, (b_2) connection));
    }

    @Override
    public List getAll() {
        return (List) u1.a_2.c(database, true, false, connection -> queryAll((b_2) connection));
    }
}
