package com.qualera.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import q1.e_2;

import u1.i_2;

import x1.b_2;
import x1.d_2;

/**
 * Maps VaMessage to va_table. The sent flag is stored as 1 or 0.
 */
public final class VaMessageDaoImpl implements ResultListDao {
    private final q1.r_2 __db;
    private final q1.f_2 __insertionAdapterOfVaContent;
    private final e_2 __updateAdapterOfVaContent;

    public VaMessageDaoImpl(q1.r_2 database) {
        this.__db = database;
        this.__insertionAdapterOfVaContent = new q1.f_2() {
            @Override
            protected String b() {
                // nullif turns an id of 0 into NULL. OR IGNORE skips a row that breaks a
                // constraint without an error.
                return "INSERT OR IGNORE INTO `va_table` (`id`,`message`,`sent`,`entry_date`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void a(d_2 statement, Object entity) {
                bindValues(statement, (VaMessage) entity);
            }

            protected void bindValues(d_2 statement, VaMessage vaMessage) {
                statement.b(1, vaMessage.id);
                String message = vaMessage.message;
                if (message == null) {
                    statement.e(2);
                } else {
                    statement.x(2, message);
                }
                statement.b(3, vaMessage.sent ? 1 : 0);
                statement.b(4, vaMessage.entryDate);
            }
        };
        this.__updateAdapterOfVaContent = new e_2() {
            @Override
            protected String b() {
                // OR ABORT stops on a constraint violation and undoes the statement's changes.
                return "UPDATE OR ABORT `va_table` SET `id` = ?,`message` = ?,`sent` = ?,`entry_date` = ? WHERE `id` = ?";
            }

            @Override
            protected void a(d_2 statement, Object entity) {
                bindValues(statement, (VaMessage) entity);
            }

            protected void bindValues(d_2 statement, VaMessage vaMessage) {
                statement.b(1, vaMessage.id);
                String message = vaMessage.message;
                if (message == null) {
                    statement.e(2);
                } else {
                    statement.x(2, message);
                }
                statement.b(3, vaMessage.sent ? 1 : 0);
                statement.b(4, vaMessage.entryDate);
                // Index 5 fills the WHERE clause with the same id as index 1, so ids stay
                // unchanged.
                statement.b(5, vaMessage.id);
            }
        };
    }

    // Type converters this DAO depends on (none).
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List fetchAll(final boolean sent) {
        // Returns only messages whose sent flag matches, or an empty list when none do.
        return (List) u1.a_2.c(this.__db, true, false, connection -> queryBySent((b_2) connection, sent));
    }

    @Override
    public void replaceAll(final List list) {
        // Every message goes through UPDATE keyed on id. A message whose id has no row changes
        // nothing and is not inserted.
        u1.a_2.c(this.__db, false, true, connection -> updateAll((b_2) connection, list));
    }

    private static List queryBySent(b_2 connection, boolean sent) {
        d_2 prepare = connection.e0("SELECT * FROM va_table WHERE `sent`=?");
        try {
            prepare.b(1, sent ? 1 : 0);
            int idIndex = i_2.c(prepare, "id");
            int messageIndex = i_2.c(prepare, "message");
            int sentIndex = i_2.c(prepare, "sent");
            int entryDateIndex = i_2.c(prepare, "entry_date");
            ArrayList arrayList = new ArrayList();
            while (prepare.b0()) {
                VaMessage vaMessage = new VaMessage();
                vaMessage.id = prepare.getLong(idIndex);
                if (prepare.isNull(messageIndex)) {
                    vaMessage.message = null;
                } else {
                    vaMessage.message = prepare.G(messageIndex);
                }
                // Any nonzero stored value reads as true, not just 1.
                vaMessage.sent = ((int) prepare.getLong(sentIndex)) != 0;
                vaMessage.entryDate = prepare.getLong(entryDateIndex);
                arrayList.add(vaMessage);
            }
            return arrayList;
        } finally {
            prepare.close();
        }
    }

    private Object updateAll(b_2 connection, List list) {
        this.__updateAdapterOfVaContent.d(connection, list);
        return null;
    }
}
