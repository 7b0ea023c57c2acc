package com.qualera.db;

import java.util.Collections;
import java.util.List;

import q1.e_2;

import u1.i_2;

import x1.b_2;
import x1.d_2;

/**
 * Maps User to `user_table` rows. The insert, the update and queryFirstUser all handle the same 14
 * columns. A new column must go into both SQL strings, both bind methods and the read below, with
 * the positions kept aligned.
 */
public final class UserDao implements ItemDao {
    private final q1.r_2 database;
    private final q1.f_2 insertAdapter;
    private final e_2 updateAdapter;

    public UserDao(q1.r_2 database) {
        this.database = database;
        this.insertAdapter = new q1.f_2() {
            @Override
            protected void a(d_2 statement, Object user) {
                bind(statement, (User) user);
            }

            @Override
            protected String b() {
                // nullif(?, 0) stores NULL when userId is 0, so a new User with no id does not
                // write 0 into `id`. OR IGNORE skips a row that breaks a constraint rather than
                // failing the call.
                return "INSERT OR IGNORE INTO `user_table` (`id`,`hash`,`username`,`name`,`phone`,`country`,`state`,`email`,`photo`,`regno`,`subject_combo`,`school`,`updated`,`entry_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Positions 1 to 14 follow the column list in the INSERT string. If two adjacent
            // columns of the same type are swapped, values land in the wrong column with no error.
            protected void bind(d_2 statement, User entity) {
                statement.b(1, entity.userId);
                // Each nullable String has its own null branch, so a null is never passed to x.
                if (entity.hash == null) {
                    statement.e(2);
                } else {
                    statement.x(2, entity.hash);
                }
                if (entity.username == null) {
                    statement.e(3);
                } else {
                    statement.x(3, entity.username);
                }
                if (entity.name == null) {
                    statement.e(4);
                } else {
                    statement.x(4, entity.name);
                }
                if (entity.phone == null) {
                    statement.e(5);
                } else {
                    statement.x(5, entity.phone);
                }
                if (entity.country == null) {
                    statement.e(6);
                } else {
                    statement.x(6, entity.country);
                }
                if (entity.state == null) {
                    statement.e(7);
                } else {
                    statement.x(7, entity.state);
                }
                if (entity.email == null) {
                    statement.e(8);
                } else {
                    statement.x(8, entity.email);
                }
                if (entity.photo == null) {
                    statement.e(9);
                } else {
                    statement.x(9, entity.photo);
                }
                if (entity.regNo == null) {
                    statement.e(10);
                } else {
                    statement.x(10, entity.regNo);
                }
                if (entity.subjectCombo == null) {
                    statement.e(11);
                } else {
                    statement.x(11, entity.subjectCombo);
                }
                if (entity.school == null) {
                    statement.e(12);
                } else {
                    statement.x(12, entity.school);
                }
                // The boolean is stored as 1 or 0. queryFirstUser reads any non-zero value back as
                // true.
                statement.b(13, (long) (entity.updated ? 1 : 0));
                statement.b(14, entity.entryDate);
            }
        };
        this.updateAdapter = new e_2() {
            @Override
            protected void a(d_2 statement, Object user) {
                bind(statement, (User) user);
            }

            @Override
            protected String b() {
                // OR ABORT makes a constraint conflict fail the statement. The row is found by
                // `id`, and `id` is rewritten with the same value.
                return "UPDATE OR ABORT `user_table` SET `id` = ?,`hash` = ?,`username` = ?,`name` = ?,`phone` = ?,`country` = ?,`state` = ?,`email` = ?,`photo` = ?,`regno` = ?,`subject_combo` = ?,`school` = ?,`updated` = ?,`entry_date` = ? WHERE `id` = ?";
            }

            protected void bind(d_2 statement, User entity) {
                statement.b(1, entity.userId);
                if (entity.hash == null) {
                    statement.e(2);
                } else {
                    statement.x(2, entity.hash);
                }
                if (entity.username == null) {
                    statement.e(3);
                } else {
                    statement.x(3, entity.username);
                }
                if (entity.name == null) {
                    statement.e(4);
                } else {
                    statement.x(4, entity.name);
                }
                if (entity.phone == null) {
                    statement.e(5);
                } else {
                    statement.x(5, entity.phone);
                }
                if (entity.country == null) {
                    statement.e(6);
                } else {
                    statement.x(6, entity.country);
                }
                if (entity.state == null) {
                    statement.e(7);
                } else {
                    statement.x(7, entity.state);
                }
                if (entity.email == null) {
                    statement.e(8);
                } else {
                    statement.x(8, entity.email);
                }
                if (entity.photo == null) {
                    statement.e(9);
                } else {
                    statement.x(9, entity.photo);
                }
                if (entity.regNo == null) {
                    statement.e(10);
                } else {
                    statement.x(10, entity.regNo);
                }
                if (entity.subjectCombo == null) {
                    statement.e(11);
                } else {
                    statement.x(11, entity.subjectCombo);
                }
                if (entity.school == null) {
                    statement.e(12);
                } else {
                    statement.x(12, entity.school);
                }
                statement.b(13, (long) (entity.updated ? 1 : 0));
                statement.b(14, entity.entryDate);
                // Position 15 fills the WHERE `id` = ? placeholder with the same userId as
                // position 1, so an update never moves a row to another id. A User whose id
                // matches no row changes nothing.
                statement.b(15, entity.userId);
            }
        };
    }

    public static List emptyList() {
        return Collections.emptyList();
    }

    private Long insertUserInTx(User entity, b_2 db) {
        Long row = insertAdapter.c(db, entity);
        return row;
    }

    private Object updateUsersInTx(List entities, b_2 db) {
        updateAdapter.d(db, entities);
        return null;
    }

    @Override
    public Long insert(User entity) {
        return (Long) u1.a_2.c(database, false, true, db -> {
            Long row = insertUserInTx(entity, (b_2) db);
            return row;
        });
    }

    @Override
    public void update(List entities) {
        u1.a_2.c(database, false, true, db -> {
            Object result = updateUsersInTx(entities, (b_2) db);
            return result;
        });
    }

    @Override
    public User getFirst() {
        return (User) u1.a_2.c(database, true, false, db -> {
            User user = queryFirstUser((b_2) db);
            return user;
        });
    }

    private static User queryFirstUser(b_2 db) {
        // There is no ORDER BY, so when the table holds several rows this query alone does not
        // decide which one comes back.
        String sql = "SELECT * FROM user_table LIMIT 1";
        d_2 statement = db.e0(sql);

        User item = null;
        // The finally block closes the statement whether the row is read or a lookup or read
        // throws.
        try {
            // Columns are looked up by name, so SELECT * may return them in any order.
            int columnIndexOrThrow = i_2.c(statement, "id");
            int columnIndexOrThrow2 = i_2.c(statement, "hash");
            int columnIndexOrThrow3 = i_2.c(statement, "username");
            int columnIndexOrThrow4 = i_2.c(statement, "name");
            int columnIndexOrThrow5 = i_2.c(statement, "phone");
            int columnIndexOrThrow6 = i_2.c(statement, "country");
            int columnIndexOrThrow7 = i_2.c(statement, "state");
            int columnIndexOrThrow8 = i_2.c(statement, "email");
            int columnIndexOrThrow9 = i_2.c(statement, "photo");
            int columnIndexOrThrow10 = i_2.c(statement, "regno");
            int columnIndexOrThrow11 = i_2.c(statement, "subject_combo");
            int columnIndexOrThrow12 = i_2.c(statement, "school");
            int columnIndexOrThrow13 = i_2.c(statement, "updated");
            int columnIndexOrThrow14 = i_2.c(statement, "entry_date");

            // On an empty table this block is skipped and the method returns null.
            boolean hasNext = statement.b0();
            if (hasNext) {
                item = new User();
                // `id` and `entry_date` are read with getLong and no null check. Every text column
                // is checked first.
                item.userId = statement.getLong(columnIndexOrThrow);
                String text;
                if (statement.isNull(columnIndexOrThrow2)) {
                    text = null;
                } else {
                    text = statement.G(columnIndexOrThrow2);
                }
                item.hash = text;
                String text2;
                if (statement.isNull(columnIndexOrThrow3)) {
                    text2 = null;
                } else {
                    text2 = statement.G(columnIndexOrThrow3);
                }
                item.username = text2;
                String text3;
                if (statement.isNull(columnIndexOrThrow4)) {
                    text3 = null;
                } else {
                    text3 = statement.G(columnIndexOrThrow4);
                }
                item.name = text3;
                String text4;
                if (statement.isNull(columnIndexOrThrow5)) {
                    text4 = null;
                } else {
                    text4 = statement.G(columnIndexOrThrow5);
                }
                item.phone = text4;
                String text5;
                if (statement.isNull(columnIndexOrThrow6)) {
                    text5 = null;
                } else {
                    text5 = statement.G(columnIndexOrThrow6);
                }
                item.country = text5;
                String text6;
                if (statement.isNull(columnIndexOrThrow7)) {
                    text6 = null;
                } else {
                    text6 = statement.G(columnIndexOrThrow7);
                }
                item.state = text6;
                String text7;
                if (statement.isNull(columnIndexOrThrow8)) {
                    text7 = null;
                } else {
                    text7 = statement.G(columnIndexOrThrow8);
                }
                item.email = text7;
                String text8;
                if (statement.isNull(columnIndexOrThrow9)) {
                    text8 = null;
                } else {
                    text8 = statement.G(columnIndexOrThrow9);
                }
                item.photo = text8;
                String text9;
                if (statement.isNull(columnIndexOrThrow10)) {
                    text9 = null;
                } else {
                    text9 = statement.G(columnIndexOrThrow10);
                }
                item.regNo = text9;
                String text10;
                if (statement.isNull(columnIndexOrThrow11)) {
                    text10 = null;
                } else {
                    text10 = statement.G(columnIndexOrThrow11);
                }
                item.subjectCombo = text10;
                String text11;
                if (statement.isNull(columnIndexOrThrow12)) {
                    text11 = null;
                } else {
                    text11 = statement.G(columnIndexOrThrow12);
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
