package com.qualera.db;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeleteOrUpdateAdapter;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Maps User to `user_table` rows. The insert, the update and queryFirstUser all handle the same 14
 * columns. A new column must go into both SQL strings, both bind methods and the read below, with
 * the positions kept aligned.
 */
public final class UserDaoImpl implements UserDao {
    private final RoomDatabase database;
    private final EntityInsertAdapter insertAdapter;
    private final EntityDeleteOrUpdateAdapter updateAdapter;

    public UserDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter() {
            @Override
            protected void bind(SQLiteStatement statement, Object user) {
                bind(statement, (User) user);
            }

            @Override
            protected String createQuery() {
                // nullif(?, 0) stores NULL when userId is 0, so a new User with no id does not
                // write 0 into `id`. OR IGNORE skips a row that breaks a constraint rather than
                // failing the call.
                return "INSERT OR IGNORE INTO `user_table` (`id`,`hash`,`username`,`name`,`phone`,`country`,`state`,`email`,`photo`,`regno`,`subject_combo`,`school`,`updated`,`entry_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Positions 1 to 14 follow the column list in the INSERT string. If two adjacent
            // columns of the same type are swapped, values land in the wrong column with no error.
            protected void bind(SQLiteStatement statement, User entity) {
                statement.bindLong(1, entity.userId);
                // Each nullable String has its own null branch, so a null is never passed to x.
                if (entity.hash == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.hash);
                }
                if (entity.username == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.username);
                }
                if (entity.name == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.name);
                }
                if (entity.phone == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.phone);
                }
                if (entity.country == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.country);
                }
                if (entity.state == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.state);
                }
                if (entity.email == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, entity.email);
                }
                if (entity.photo == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.photo);
                }
                if (entity.regNo == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, entity.regNo);
                }
                if (entity.subjectCombo == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, entity.subjectCombo);
                }
                if (entity.school == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, entity.school);
                }
                // The boolean is stored as 1 or 0. queryFirstUser reads any non-zero value back as
                // true.
                statement.bindLong(13, (long) (entity.updated ? 1 : 0));
                statement.bindLong(14, entity.entryDate);
            }
        };
        this.updateAdapter = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected void bind(SQLiteStatement statement, Object user) {
                bind(statement, (User) user);
            }

            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint conflict fail the statement. The row is found by
                // `id`, and `id` is rewritten with the same value.
                return "UPDATE OR ABORT `user_table` SET `id` = ?,`hash` = ?,`username` = ?,`name` = ?,`phone` = ?,`country` = ?,`state` = ?,`email` = ?,`photo` = ?,`regno` = ?,`subject_combo` = ?,`school` = ?,`updated` = ?,`entry_date` = ? WHERE `id` = ?";
            }

            protected void bind(SQLiteStatement statement, User entity) {
                statement.bindLong(1, entity.userId);
                if (entity.hash == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.hash);
                }
                if (entity.username == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.username);
                }
                if (entity.name == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.name);
                }
                if (entity.phone == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.phone);
                }
                if (entity.country == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.country);
                }
                if (entity.state == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.state);
                }
                if (entity.email == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, entity.email);
                }
                if (entity.photo == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.photo);
                }
                if (entity.regNo == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, entity.regNo);
                }
                if (entity.subjectCombo == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, entity.subjectCombo);
                }
                if (entity.school == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, entity.school);
                }
                statement.bindLong(13, (long) (entity.updated ? 1 : 0));
                statement.bindLong(14, entity.entryDate);
                // Position 15 fills the WHERE `id` = ? placeholder with the same userId as
                // position 1, so an update never moves a row to another id. A User whose id
                // matches no row changes nothing.
                statement.bindLong(15, entity.userId);
            }
        };
    }

    public static List emptyList() {
        return Collections.emptyList();
    }

    private Long insertUserInTx(User entity, SQLiteConnection db) {
        Long row = insertAdapter.insertAndReturnId(db, entity);
        return row;
    }

    private Object updateUsersInTx(List entities, SQLiteConnection db) {
        updateAdapter.handleMultiple(db, entities);
        return null;
    }

    @Override
    public Long insert(User entity) {
        return (Long) DBUtil.performBlocking(database, false, true, db -> {
            Long row = insertUserInTx(entity, (SQLiteConnection) db);
            return row;
        });
    }

    @Override
    public void update(List entities) {
        DBUtil.performBlocking(database, false, true, db -> {
            Object result = updateUsersInTx(entities, (SQLiteConnection) db);
            return result;
        });
    }

    @Override
    public User getFirst() {
        return (User) DBUtil.performBlocking(database, true, false, db -> {
            User user = queryFirstUser((SQLiteConnection) db);
            return user;
        });
    }

    private static User queryFirstUser(SQLiteConnection db) {
        // There is no ORDER BY, so when the table holds several rows this query alone does not
        // decide which one comes back.
        String sql = "SELECT * FROM user_table LIMIT 1";
        SQLiteStatement statement = db.prepare(sql);

        User item = null;
        // The finally block closes the statement whether the row is read or a lookup or read
        // throws.
        try {
            // Columns are looked up by name, so SELECT * may return them in any order.
            int columnIndexOrThrow = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int columnIndexOrThrow2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "hash");
            int columnIndexOrThrow3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "username");
            int columnIndexOrThrow4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
            int columnIndexOrThrow5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "phone");
            int columnIndexOrThrow6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "country");
            int columnIndexOrThrow7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "state");
            int columnIndexOrThrow8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "email");
            int columnIndexOrThrow9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "photo");
            int columnIndexOrThrow10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "regno");
            int columnIndexOrThrow11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subject_combo");
            int columnIndexOrThrow12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "school");
            int columnIndexOrThrow13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updated");
            int columnIndexOrThrow14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "entry_date");

            // On an empty table this block is skipped and the method returns null.
            boolean hasNext = statement.step();
            if (hasNext) {
                item = new User();
                // `id` and `entry_date` are read with getLong and no null check. Every text column
                // is checked first.
                item.userId = statement.getLong(columnIndexOrThrow);
                String text;
                if (statement.isNull(columnIndexOrThrow2)) {
                    text = null;
                } else {
                    text = statement.getText(columnIndexOrThrow2);
                }
                item.hash = text;
                String text2;
                if (statement.isNull(columnIndexOrThrow3)) {
                    text2 = null;
                } else {
                    text2 = statement.getText(columnIndexOrThrow3);
                }
                item.username = text2;
                String text3;
                if (statement.isNull(columnIndexOrThrow4)) {
                    text3 = null;
                } else {
                    text3 = statement.getText(columnIndexOrThrow4);
                }
                item.name = text3;
                String text4;
                if (statement.isNull(columnIndexOrThrow5)) {
                    text4 = null;
                } else {
                    text4 = statement.getText(columnIndexOrThrow5);
                }
                item.phone = text4;
                String text5;
                if (statement.isNull(columnIndexOrThrow6)) {
                    text5 = null;
                } else {
                    text5 = statement.getText(columnIndexOrThrow6);
                }
                item.country = text5;
                String text6;
                if (statement.isNull(columnIndexOrThrow7)) {
                    text6 = null;
                } else {
                    text6 = statement.getText(columnIndexOrThrow7);
                }
                item.state = text6;
                String text7;
                if (statement.isNull(columnIndexOrThrow8)) {
                    text7 = null;
                } else {
                    text7 = statement.getText(columnIndexOrThrow8);
                }
                item.email = text7;
                String text8;
                if (statement.isNull(columnIndexOrThrow9)) {
                    text8 = null;
                } else {
                    text8 = statement.getText(columnIndexOrThrow9);
                }
                item.photo = text8;
                String text9;
                if (statement.isNull(columnIndexOrThrow10)) {
                    text9 = null;
                } else {
                    text9 = statement.getText(columnIndexOrThrow10);
                }
                item.regNo = text9;
                String text10;
                if (statement.isNull(columnIndexOrThrow11)) {
                    text10 = null;
                } else {
                    text10 = statement.getText(columnIndexOrThrow11);
                }
                item.subjectCombo = text10;
                String text11;
                if (statement.isNull(columnIndexOrThrow12)) {
                    text11 = null;
                } else {
                    text11 = statement.getText(columnIndexOrThrow12);
                }
                item.school = text11;
                item.updated = ((int) statement.getLong(columnIndexOrThrow13)) != 0;
                item.entryDate = statement.getLong(columnIndexOrThrow14);
            }
        } finally {
            statement.close();
        }
        return item;
    }
}
