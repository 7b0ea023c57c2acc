package com.qualera.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import q1.e_2;

import u1.i_2;

import x1.b_2;
import x1.d_2;

/**
 * Maps LectureActivity to lecture_activity_table. Reads pass (true, false) to u1.a_2.c and writes
 * pass (false, true), in this DAO and in UsageDao.
 */
public final class LectureActivityDao implements ResultDao2 {
    private final q1.r_2 database;
    private final q1.f_2 insertAdapter;
    private final e_2 updateAdapter;

    public LectureActivityDao(q1.r_2 database) {
        this.database = database;
        // Insert adapter. The positions bound in bindActivity follow the column list in the SQL
        // below, so the two must change together.
        insertAdapter = new q1.f_2() {
            @Override
            protected void a(d_2 statement, Object entity) {
                bindActivity(statement, (LectureActivity) entity);
            }

            @Override
            protected String b() {
                // nullif turns an id of 0, the default for a new LectureActivity, into NULL, so an
                // unsaved entity is never inserted with id 0. OR IGNORE skips a row that breaks a
                // table constraint instead of failing the insert.
                return "INSERT OR IGNORE INTO `lecture_activity_table` (`id`,`subject`,`material_code`,`material_type`,`time_spent`,`active_time_spent`,`attempt_count`,`view_count`,`state_data`,`completion_level`,`update_date`,`entry_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Positions are 1-based. Nullable text fields are checked for null before binding;
            // numeric fields are bound directly.
            protected void bindActivity(d_2 statement, LectureActivity activity) {
                statement.b(1, activity.id);
                String subject = activity.subject;
                if (subject == null) {
                    statement.e(2);
                } else {
                    statement.x(2, subject);
                }
                String materialCode = activity.materialCode;
                if (materialCode == null) {
                    statement.e(3);
                } else {
                    statement.x(3, materialCode);
                }
                String materialType = activity.materialType;
                if (materialType == null) {
                    statement.e(4);
                } else {
                    statement.x(4, materialType);
                }
                statement.b(5, activity.timeSpent);
                statement.b(6, activity.activeTimeSpent);
                statement.b(7, activity.attemptCount);
                statement.b(8, activity.viewCount);
                String stateData = activity.stateData;
                if (stateData == null) {
                    statement.e(9);
                } else {
                    statement.x(9, stateData);
                }
                statement.b(10, activity.completionLevel);
                statement.b(11, activity.updateDate);
                statement.b(12, activity.entryDate);
            }
        };
        // Update adapter with the same bindings as the insert adapter, plus the id again for the
        // WHERE clause.
        updateAdapter = new e_2() {
            @Override
            protected void a(d_2 statement, Object entity) {
                bindActivity(statement, (LectureActivity) entity);
            }

            @Override
            protected String b() {
                // UPDATE OR ABORT stops the statement on a constraint violation. If no row has the
                // given id, nothing changes and nothing is inserted.
                return "UPDATE OR ABORT `lecture_activity_table` SET `id` = ?,`subject` = ?,`material_code` = ?,`material_type` = ?,`time_spent` = ?,`active_time_spent` = ?,`attempt_count` = ?,`view_count` = ?,`state_data` = ?,`completion_level` = ?,`update_date` = ?,`entry_date` = ? WHERE `id` = ?";
            }

            protected void bindActivity(d_2 statement, LectureActivity activity) {
                statement.b(1, activity.id);
                String subject = activity.subject;
                if (subject == null) {
                    statement.e(2);
                } else {
                    statement.x(2, subject);
                }
                String materialCode = activity.materialCode;
                if (materialCode == null) {
                    statement.e(3);
                } else {
                    statement.x(3, materialCode);
                }
                String materialType = activity.materialType;
                if (materialType == null) {
                    statement.e(4);
                } else {
                    statement.x(4, materialType);
                }
                statement.b(5, activity.timeSpent);
                statement.b(6, activity.activeTimeSpent);
                statement.b(7, activity.attemptCount);
                statement.b(8, activity.viewCount);
                String stateData = activity.stateData;
                if (stateData == null) {
                    statement.e(9);
                } else {
                    statement.x(9, stateData);
                }
                statement.b(10, activity.completionLevel);
                statement.b(11, activity.updateDate);
                statement.b(12, activity.entryDate);
                // The id is bound a second time for the WHERE clause.
                statement.b(13, activity.id);
            }
        };
    }

    // This DAO needs no type converters.
    public static List getConverters() {
        return Collections.emptyList();
    }

    /**
     * Reads every row. Column positions are looked up by name once, before the loop, so the
     * mapping does not depend on column order in the table.
     */
    private static List queryAll(b_2 connection) {
        d_2 statement = connection.e0("SELECT * FROM lecture_activity_table");
        List list;
        try {
            int idIndex = i_2.c(statement, "id");
            int subjectIndex = i_2.c(statement, "subject");
            int materialCodeIndex = i_2.c(statement, "material_code");
            int materialTypeIndex = i_2.c(statement, "material_type");
            int timeSpentIndex = i_2.c(statement, "time_spent");
            int activeTimeSpentIndex = i_2.c(statement, "active_time_spent");
            int attemptCountIndex = i_2.c(statement, "attempt_count");
            int viewCountIndex = i_2.c(statement, "view_count");
            int stateDataIndex = i_2.c(statement, "state_data");
            int completionLevelIndex = i_2.c(statement, "completion_level");
            int updateDateIndex = i_2.c(statement, "update_date");
            int entryDateIndex = i_2.c(statement, "entry_date");
            list = new ArrayList<>();
            while (statement.b0()) {
                // Every field is overwritten from the row, so constructor defaults such as the
                // empty stateData do not survive a NULL column.
                LectureActivity activity = new LectureActivity();
                activity.id = statement.getLong(idIndex);
                if (statement.isNull(subjectIndex)) {
                    activity.subject = null;
                } else {
                    activity.subject = statement.G(subjectIndex);
                }
                if (statement.isNull(materialCodeIndex)) {
                    activity.materialCode = null;
                } else {
                    activity.materialCode = statement.G(materialCodeIndex);
                }
                if (statement.isNull(materialTypeIndex)) {
                    activity.materialType = null;
                } else {
                    activity.materialType = statement.G(materialTypeIndex);
                }
                // Counts and levels are read as long and narrowed to int; values outside the int
                // range wrap.
                activity.timeSpent = (int) statement.getLong(timeSpentIndex);
                activity.activeTimeSpent = (int) statement.getLong(activeTimeSpentIndex);
                activity.attemptCount = (int) statement.getLong(attemptCountIndex);
                activity.viewCount = (int) statement.getLong(viewCountIndex);
                if (statement.isNull(stateDataIndex)) {
                    activity.stateData = null;
                } else {
                    activity.stateData = statement.G(stateDataIndex);
                }
                activity.completionLevel = (int) statement.getLong(completionLevelIndex);
                activity.updateDate = statement.getLong(updateDateIndex);
                activity.entryDate = statement.getLong(entryDateIndex);
                list.add(activity);
            }
        } finally {
            // Closed in finally so the statement is released even when reading a row throws.
            statement.close();
        }
        return list;
    }

    /**
     * The query must hold one placeholder per code, or one if the list is null. Codes bind from
     * position 1 upward, e.g. three codes bind 1, 2 and 3.
     */
    private static List queryByMaterialCodes(String query, List materialCodes, b_2 connection) {
        d_2 statement = connection.e0(query);
        int index = 1;
        List result;
        try {
            // A null list binds NULL to the single placeholder. An IN (NULL) test matches no row,
            // so the result is empty.
            if (materialCodes == null) {
                statement.e(1);
            } else {
                // Each element is cast to String while binding; an element of another type throws
                // ClassCastException.
                for (String code : (List<String>) materialCodes) {
                    if (code == null) {
                        statement.e(index);
                    } else {
                        statement.x(index, code);
                    }
                    index++;
                }
            }
            int idIndex = i_2.c(statement, "id");
            int subjectIndex = i_2.c(statement, "subject");
            int materialCodeIndex = i_2.c(statement, "material_code");
            int materialTypeIndex = i_2.c(statement, "material_type");
            int timeSpentIndex = i_2.c(statement, "time_spent");
            int activeTimeSpentIndex = i_2.c(statement, "active_time_spent");
            int attemptCountIndex = i_2.c(statement, "attempt_count");
            int viewCountIndex = i_2.c(statement, "view_count");
            int stateDataIndex = i_2.c(statement, "state_data");
            int completionLevelIndex = i_2.c(statement, "completion_level");
            int updateDateIndex = i_2.c(statement, "update_date");
            int entryDateIndex = i_2.c(statement, "entry_date");
            result = new ArrayList<>();
            while (statement.b0()) {
                LectureActivity activity = new LectureActivity();
                activity.id = statement.getLong(idIndex);
                if (statement.isNull(subjectIndex)) {
                    activity.subject = null;
                } else {
                    activity.subject = statement.G(subjectIndex);
                }
                if (statement.isNull(materialCodeIndex)) {
                    activity.materialCode = null;
                } else {
                    activity.materialCode = statement.G(materialCodeIndex);
                }
                if (statement.isNull(materialTypeIndex)) {
                    activity.materialType = null;
                } else {
                    activity.materialType = statement.G(materialTypeIndex);
                }
                activity.timeSpent = (int) statement.getLong(timeSpentIndex);
                activity.activeTimeSpent = (int) statement.getLong(activeTimeSpentIndex);
                activity.attemptCount = (int) statement.getLong(attemptCountIndex);
                activity.viewCount = (int) statement.getLong(viewCountIndex);
                if (statement.isNull(stateDataIndex)) {
                    activity.stateData = null;
                } else {
                    activity.stateData = statement.G(stateDataIndex);
                }
                activity.completionLevel = (int) statement.getLong(completionLevelIndex);
                activity.updateDate = statement.getLong(updateDateIndex);
                activity.entryDate = statement.getLong(entryDateIndex);
                result.add(activity);
            }
        } finally {
            statement.close();
        }
        return result;
    }

    private Long insertActivity(LectureActivity activity, b_2 connection) {
        return insertAdapter.c(connection, activity);
    }

    private Object updateActivities(List activities, b_2 connection) {
        updateAdapter.d(connection, activities);
        return null;
    }

    @Override
    public void saveAll(List list) {
        // saveAll only updates. Activities need the id of an existing row, and activities without
        // one are not written.
        u1.a_2.c(database, false, true, connection -> updateActivities(list, (b_2) connection));
    }

    @Override
    public List findAllMatching(List list) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM lecture_activity_table WHERE material_code IN (");
        // The placeholder count must equal the number of values queryByMaterialCodes binds: the
        // list size, or 1 for a null list.
        u1.m_2.a(builder, list == null ? 1 : list.size());
        String query = builder.append(")").toString();
        return (List) u1.a_2.c(database, true, false, connection -> queryByMaterialCodes(query, list, (b_2) connection));
    }

    @Override
    public Long insertOne(LectureActivity activity) {
        return (Long) u1.a_2.c(database, false, true, connection -> insertActivity(activity, (b_2) connection));
    }

    @Override
    public List getAll() {
        return (List) u1.a_2.c(database, true, false, connection -> queryAll((b_2) connection));
    }
}
