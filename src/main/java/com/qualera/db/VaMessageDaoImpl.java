/*
 * Reads and writes VaMessage rows in va_table through Room's SQLite connection API. Queries run
 * read-only through DBUtil.performBlocking and map each row back into a VaMessage. Writes run in a
 * transaction through the update adapter, which matches rows by id. The sent flag is stored as 1
 * or 0.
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

public final class VaMessageDaoImpl implements ResultListDao {
    private final RoomDatabase __db;
    private final EntityInsertAdapter __insertionAdapterOfVaContent;
    private final EntityDeleteOrUpdateAdapter __updateAdapterOfVaContent;

    public VaMessageDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfVaContent = new EntityInsertAdapter() {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so the row gets a generated key; OR
                // IGNORE skips a conflicting row.
                return "INSERT OR IGNORE INTO `va_table` (`id`,`message`,`sent`,`entry_date`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindValues(statement, (VaMessage) entity);
            }

            protected void bindValues(SQLiteStatement statement, VaMessage vaMessage) {
                // Positions 1 to 4 follow the column list; a null message binds NULL.
                statement.bindLong(1, vaMessage.id);
                String message = vaMessage.message;
                if (message == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, message);
                }
                statement.bindLong(3, vaMessage.sent ? 1 : 0);
                statement.bindLong(4, vaMessage.entryDate);
            }
        };
        this.__updateAdapterOfVaContent = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected String createQuery() {
                // Rewrites all four columns, id included, and finds the row through the fifth
                // parameter.
                return "UPDATE OR ABORT `va_table` SET `id` = ?,`message` = ?,`sent` = ?,`entry_date` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindValues(statement, (VaMessage) entity);
            }

            protected void bindValues(SQLiteStatement statement, VaMessage vaMessage) {
                statement.bindLong(1, vaMessage.id);
                String message = vaMessage.message;
                if (message == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, message);
                }
                statement.bindLong(3, vaMessage.sent ? 1 : 0);
                statement.bindLong(4, vaMessage.entryDate);
                // The id again, for the WHERE clause.
                statement.bindLong(5, vaMessage.id);
            }
        };
    }

    // Type converters this DAO depends on (none).
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List findBySent(final boolean sent) {
        // Returns every message whose stored flag equals sent, as a new list that is empty when
        // none match.
        return (List) DBUtil.performBlocking(this.__db, true, false, connection -> queryBySent((SQLiteConnection) connection, sent));
    }

    @Override
    public void replaceAll(final List list) {
        // Updates each message in one transaction, matched by id; a message without a stored row
        // is not added.
        DBUtil.performBlocking(this.__db, false, true, connection -> updateAll((SQLiteConnection) connection, list));
    }

    private static List queryBySent(SQLiteConnection connection, boolean sent) {
        SQLiteStatement prepare = connection.prepare("SELECT * FROM va_table WHERE `sent`=?");
        try {
            // Bound as 1 or 0 to match how the adapters store the flag, so sent = true finds rows
            // written with true.
            prepare.bindLong(1, sent ? 1 : 0);
            // Looked up by name so column order in SELECT * does not matter; a missing column
            // throws.
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "id");
            int messageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "message");
            int sentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "sent");
            int entryDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "entry_date");
            ArrayList arrayList = new ArrayList();
            while (prepare.step()) {
                VaMessage vaMessage = new VaMessage();
                vaMessage.id = prepare.getLong(idIndex);
                if (prepare.isNull(messageIndex)) {
                    vaMessage.message = null;
                } else {
                    vaMessage.message = prepare.getText(messageIndex);
                }
                // Any nonzero stored value reads back as true.
                vaMessage.sent = ((int) prepare.getLong(sentIndex)) != 0;
                vaMessage.entryDate = prepare.getLong(entryDateIndex);
                arrayList.add(vaMessage);
            }
            return arrayList;
        } finally {
            // Closing in finally frees the statement even if binding or mapping throws.
            prepare.close();
        }
    }

    private Object updateAll(SQLiteConnection connection, List list) {
        // The null return only satisfies the block's value type; handleMultiple runs the update
        // once per element.
        this.__updateAdapterOfVaContent.handleMultiple(connection, list);
        return null;
    }
}
