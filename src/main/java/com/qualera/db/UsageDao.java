/*
 * Maps Usage objects to rows of usage_table by hand, using Room's statement API. Two adapters
 * built in the constructor bind a Usage's four fields to an insert statement and to an update
 * statement, and two static query helpers read rows back into new Usage objects by column name.
 * Each public method runs one helper inside DBUtil.performBlocking on the database given to the
 * constructor, so callers block until the statement finishes.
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

/**
 * Maps Usage to usage_table with the same insert and update scheme as LectureActivityDaoImpl.
 */
public final class UsageDao implements PracticeDao {
    private final RoomDatabase database;
    private final EntityInsertAdapter insertAdapter;
    private final EntityDeleteOrUpdateAdapter updateAdapter;

    public UsageDao(RoomDatabase database) {
        this.database = database;
        // The insert adapter binds id, key, count and last_date in column order, and binds a null
        // key as SQL NULL.
        insertAdapter = new EntityInsertAdapter() {
            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindUsage(statement, (Usage) entity);
            }

            @Override
            protected String createQuery() {
                // nullif turns an id of 0 into NULL so that the database assigns the id, and OR
                // IGNORE skips a row that hits a constraint instead of raising an error.
                return "INSERT OR IGNORE INTO `usage_table` (`id`,`key`,`count`,`last_date`) VALUES (nullif(?, 0),?,?,?)";
            }

            protected void bindUsage(SQLiteStatement statement, Usage usage) {
                statement.bindLong(1, usage.id);
                String key = usage.key;
                if (key == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, key);
                }
                statement.bindLong(3, usage.count);
                statement.bindLong(4, usage.lastDate);
            }
        };
        // The update adapter binds the same four columns plus the id again, because the statement
        // both sets id and selects the row by it.
        updateAdapter = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindUsage(statement, (Usage) entity);
            }

            @Override
            protected String createQuery() {
                // OR ABORT stops the statement and rolls back its changes if a constraint is
                // violated.
                return "UPDATE OR ABORT `usage_table` SET `id` = ?,`key` = ?,`count` = ?,`last_date` = ? WHERE `id` = ?";
            }

            protected void bindUsage(SQLiteStatement statement, Usage usage) {
                statement.bindLong(1, usage.id);
                String key = usage.key;
                if (key == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, key);
                }
                statement.bindLong(3, usage.count);
                statement.bindLong(4, usage.lastDate);
                // The id is bound a second time for the WHERE clause.
                statement.bindLong(5, usage.id);
            }
        };
    }

    // This DAO needs no type converters.
    public static List getConverters() {
        return Collections.emptyList();
    }

    /**
     * Returns every row in the table's natural order; the statement is closed in finally even if a
     * column is missing or a step fails.
     */
    private static List queryAll(SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("SELECT * FROM usage_table");
        List list;
        try {
            // Column positions are looked up by name once, before stepping, and the lookup throws
            // if the result set lacks one of these columns.
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int keyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "key");
            int countIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "count");
            int lastDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_date");
            list = new ArrayList<>();
            while (statement.step()) {
                Usage usage = new Usage();
                usage.id = statement.getLong(idIndex);
                if (statement.isNull(keyIndex)) {
                    usage.key = null;
                } else {
                    usage.key = statement.getText(keyIndex);
                }
                // count is stored as a 64-bit integer and narrowed to int here.
                usage.count = (int) statement.getLong(countIndex);
                usage.lastDate = statement.getLong(lastDateIndex);
                list.add(usage);
            }
        } finally {
            statement.close();
        }
        return list;
    }

    private static Usage queryByKey(String key, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("SELECT * FROM usage_table WHERE `key`=?");
        Usage usage;
        try {
            // A null key binds NULL, and since key = NULL is never true in SQL, such a lookup
            // finds no row and returns null.
            if (key == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, key);
            }
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int keyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "key");
            int countIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "count");
            int lastDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_date");
            // Only the first matching row is read; later rows with the same key are ignored.
            boolean found = statement.step();
            usage = null;
            if (found) {
                usage = new Usage();
                usage.id = statement.getLong(idIndex);
                if (statement.isNull(keyIndex)) {
                    usage.key = null;
                } else {
                    usage.key = statement.getText(keyIndex);
                }
                usage.count = (int) statement.getLong(countIndex);
                usage.lastDate = statement.getLong(lastDateIndex);
            }
        } finally {
            statement.close();
        }
        return usage;
    }

    private Long insertUsage(Usage usage, SQLiteConnection connection) {
        return insertAdapter.insertAndReturnId(connection, usage);
    }

    /**
     * Returns null only because the block passed to performBlocking has to yield a value.
     */
    private Object updateUsage(Usage usage, SQLiteConnection connection) {
        this.updateAdapter.handle(connection, usage);
        return null;
    }

    @Override
    public Usage findByName(String key) {
        // The flags mark this call as read-only and not in a transaction, while insert and update
        // pass the opposite pair so that each write runs in a transaction.
        return (Usage) DBUtil.performBlocking(database, true, false, connection -> queryByKey(key, (SQLiteConnection) connection));
    }

    @Override
    public Long insert(Usage usage) {
        return (Long) DBUtil.performBlocking(database, false, true, connection -> insertUsage(usage, (SQLiteConnection) connection));
    }

    @Override
    public void update(Usage usage) {
        DBUtil.performBlocking(database, false, true, connection -> updateUsage(usage, (SQLiteConnection) connection));
    }

    @Override
    public List getAll() {
        return (List) DBUtil.performBlocking(database, true, false, connection -> queryAll((SQLiteConnection) connection));
    }
}
