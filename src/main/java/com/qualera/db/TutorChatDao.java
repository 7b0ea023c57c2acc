/*
 * Writes, deletes and reads tutor chat rows through Room's SQLiteConnection API, exposing them
 * through the generic ScoreDao methods. The constructor builds one insert adapter, kept for the
 * object's lifetime, whose bind step fills six parameters in column order; insertAll hands a whole
 * list to it. deleteByTag and findByTag treat the tag as a thread_code and each run one prepared
 * statement, which is closed in finally even when binding or stepping throws. Lists are raw-typed,
 * so callers receive TutorChatEntry objects with no compile-time check.
 */
package com.qualera.db;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Data access for tutor_chat_table, stored through TutorChatEntry. Columns map to fields with other
 * names: thread_code to name, material_code to type, data to description, role to notes,
 * entry_date to createdAt.
 */
public final class TutorChatDao implements ScoreDao {
    private final RoomDatabase database;
    /**
     * Built once in the constructor and reused by every insertAll call.
     */
    private final EntityInsertAdapter insertAdapter;

    public TutorChatDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter() {
            @Override
            protected String createQuery() {
                // A TutorChatEntry id of 0 is sent as NULL; rows that break a constraint are
                // skipped.
                return "INSERT OR IGNORE INTO `tutor_chat_table` (`id`,`thread_code`,`material_code`,`data`,`role`,`entry_date`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            // Room calls this generic overload, and the cast throws ClassCastException if the list
            // holds anything but TutorChatEntry.
            @Override
            protected void bind(SQLiteStatement statement, Object row) {
                bind(statement, (TutorChatEntry) row);
            }

            protected void bind(SQLiteStatement statement, TutorChatEntry value) {
                // Parameter positions 1 to 6 must stay in the same order as the column list in
                // createQuery.
                statement.bindLong(1, value.id);
                // Each nullable text field is bound as an explicit NULL when absent instead of
                // being passed to bindText.
                if (value.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, value.name);
                }
                if (value.type == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, value.type);
                }
                if (value.description == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, value.description);
                }
                if (value.notes == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, value.notes);
                }
                // createdAt is a primitive long, so it is always bound and never NULL.
                statement.bindLong(6, value.createdAt);
            }
        };
    }

    /**
     * Returns the shared immutable empty list; adding to it throws UnsupportedOperationException.
     */
    public static List getEmptyList() {
        return Collections.emptyList();
    }

    /**
     * Deletes every row with this thread_code; returns null only because the blocking block must
     * yield a value. A null code binds NULL, and since "= NULL" never matches in SQL, nothing is
     * deleted.
     */
    private static Object deleteByThreadQuery(String threadCode, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("DELETE FROM tutor_chat_table WHERE thread_code=?");
        try {
            if (threadCode == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, threadCode);
            }
            statement.step();
        } finally {
            statement.close();
        }
        return null;
    }

    private static List queryByThread(String threadCode, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("SELECT * FROM tutor_chat_table WHERE thread_code=?");
        List results;
        try {
            if (threadCode == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, threadCode);
            }
            // Column positions are looked up by name once before the loop; a missing column throws
            // instead of reading the wrong data.
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int threadCodeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "thread_code");
            int materialCodeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "material_code");
            int dataIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "data");
            int roleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "role");
            int entryDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "entry_date");
            results = new ArrayList<>();
            // Each step that returns true yields one row, so no match gives an empty list rather
            // than null.
            while (statement.step()) {
                TutorChatEntry entry = new TutorChatEntry();
                // Unlike QuestionAttemptDaoImpl, the id is kept as a full long.
                entry.id = statement.getLong(idIndex);
                if (statement.isNull(threadCodeIndex)) {
                    entry.name = null;
                } else {
                    entry.name = statement.getText(threadCodeIndex);
                }
                if (statement.isNull(materialCodeIndex)) {
                    entry.type = null;
                } else {
                    entry.type = statement.getText(materialCodeIndex);
                }
                if (statement.isNull(dataIndex)) {
                    entry.description = null;
                } else {
                    entry.description = statement.getText(dataIndex);
                }
                if (statement.isNull(roleIndex)) {
                    entry.notes = null;
                } else {
                    entry.notes = statement.getText(roleIndex);
                }
                entry.createdAt = statement.getLong(entryDateIndex);
                results.add(entry);
            }
        } finally {
            statement.close();
        }
        return results;
    }

    private List insertAllEntities(List items, SQLiteConnection connection) {
        return insertAdapter.insertAndReturnIdsList(connection, items);
    }

    @Override
    public List insertAll(List items) {
        // Flags false, true: a writable connection, with the whole list inserted inside one
        // transaction.
        return (List) DBUtil.performBlocking(database, false, true, connection -> insertAllEntities(items, (SQLiteConnection) connection));
    }

    @Override
    public void deleteByTag(String tag) {
        // The tag is used as the thread_code, in a writable transaction.
        DBUtil.performBlocking(database, false, true, connection -> deleteByThreadQuery(tag, (SQLiteConnection) connection));
    }

    @Override
    public List findByTag(String tag) {
        // Flags true, false: a read-only connection with no transaction, since the query only
        // selects.
        return (List) DBUtil.performBlocking(database, true, false, connection -> queryByThread(tag, (SQLiteConnection) connection));
    }
}
