package com.qualera.db;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeleteOrUpdateAdapter;

import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.util.SQLiteStatementUtil;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Maps LectureActivity to lecture_activity_table. Reads pass (true, false) to DBUtil.c and writes
 * pass (false, true), in this DAO and in UsageDao.
 */
public final class LectureActivityDaoImpl implements LectureActivityDao {
    private final RoomDatabase database;
    private final EntityInsertAdapter insertAdapter;
    private final EntityDeleteOrUpdateAdapter updateAdapter;

    public LectureActivityDaoImpl(RoomDatabase database) {
        this.database = database;
        // Insert adapter. The positions bound in bindActivity follow the column list in the SQL
        // below, so the two must change together.
        insertAdapter = new EntityInsertAdapter() {
            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindActivity(statement, (LectureActivity) entity);
            }

            @Override
            protected String createQuery() {
                // nullif turns an id of 0, the default for a new LectureActivity, into NULL, so an
                // unsaved entity is never inserted with id 0. OR IGNORE skips a row that breaks a
                // table constraint instead of failing the insert.
                return "INSERT OR IGNORE INTO `lecture_activity_table` (`id`,`subject`,`material_code`,`material_type`,`time_spent`,`active_time_spent`,`attempt_count`,`view_count`,`state_data`,`completion_level`,`update_date`,`entry_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Positions are 1-based. Nullable text fields are checked for null before binding;
            // numeric fields are bound directly.
            protected void bindActivity(SQLiteStatement statement, LectureActivity activity) {
                statement.bindLong(1, activity.id);
                String subject = activity.subject;
                if (subject == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, subject);
                }
                String materialCode = activity.materialCode;
                if (materialCode == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, materialCode);
                }
                String materialType = activity.materialType;
                if (materialType == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, materialType);
                }
                statement.bindLong(5, activity.timeSpent);
                statement.bindLong(6, activity.activeTimeSpent);
                statement.bindLong(7, activity.attemptCount);
                statement.bindLong(8, activity.viewCount);
                String stateData = activity.stateData;
                if (stateData == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, stateData);
                }
                statement.bindLong(10, activity.completionLevel);
                statement.bindLong(11, activity.updateDate);
                statement.bindLong(12, activity.entryDate);
            }
        };
        // Update adapter with the same bindings as the insert adapter, plus the id again for the
        // WHERE clause.
        updateAdapter = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindActivity(statement, (LectureActivity) entity);
            }

            @Override
            protected String createQuery() {
                // UPDATE OR ABORT stops the statement on a constraint violation. If no row has the
                // given id, nothing changes and nothing is inserted.
                return "UPDATE OR ABORT `lecture_activity_table` SET `id` = ?,`subject` = ?,`material_code` = ?,`material_type` = ?,`time_spent` = ?,`active_time_spent` = ?,`attempt_count` = ?,`view_count` = ?,`state_data` = ?,`completion_level` = ?,`update_date` = ?,`entry_date` = ? WHERE `id` = ?";
            }

            protected void bindActivity(SQLiteStatement statement, LectureActivity activity) {
                statement.bindLong(1, activity.id);
                String subject = activity.subject;
                if (subject == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, subject);
                }
                String materialCode = activity.materialCode;
                if (materialCode == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, materialCode);
                }
                String materialType = activity.materialType;
                if (materialType == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, materialType);
                }
                statement.bindLong(5, activity.timeSpent);
                statement.bindLong(6, activity.activeTimeSpent);
                statement.bindLong(7, activity.attemptCount);
                statement.bindLong(8, activity.viewCount);
                String stateData = activity.stateData;
                if (stateData == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, stateData);
                }
                statement.bindLong(10, activity.completionLevel);
                statement.bindLong(11, activity.updateDate);
                statement.bindLong(12, activity.entryDate);
                // The id is bound a second time for the WHERE clause.
                statement.bindLong(13, activity.id);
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
    private static List queryAll(SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("SELECT * FROM lecture_activity_table");
        List list;
        try {
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int subjectIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subject");
            int materialCodeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "material_code");
            int materialTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "material_type");
            int timeSpentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "time_spent");
            int activeTimeSpentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "active_time_spent");
            int attemptCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "attempt_count");
            int viewCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "view_count");
            int stateDataIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "state_data");
            int completionLevelIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "completion_level");
            int updateDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_date");
            int entryDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "entry_date");
            list = new ArrayList<>();
            while (statement.step()) {
                // Every field is overwritten from the row, so constructor defaults such as the
                // empty stateData do not survive a NULL column.
                LectureActivity activity = new LectureActivity();
                activity.id = statement.getLong(idIndex);
                if (statement.isNull(subjectIndex)) {
                    activity.subject = null;
                } else {
                    activity.subject = statement.getText(subjectIndex);
                }
                if (statement.isNull(materialCodeIndex)) {
                    activity.materialCode = null;
                } else {
                    activity.materialCode = statement.getText(materialCodeIndex);
                }
                if (statement.isNull(materialTypeIndex)) {
                    activity.materialType = null;
                } else {
                    activity.materialType = statement.getText(materialTypeIndex);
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
                    activity.stateData = statement.getText(stateDataIndex);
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
    private static List queryByMaterialCodes(String query, List materialCodes, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare(query);
        int index = 1;
        List result;
        try {
            // A null list binds NULL to the single placeholder. An IN (NULL) test matches no row,
            // so the result is empty.
            if (materialCodes == null) {
                statement.bindNull(1);
            } else {
                // Each element is cast to String while binding; an element of another type throws
                // ClassCastException.
                for (String code : (List<String>) materialCodes) {
                    if (code == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindText(index, code);
                    }
                    index++;
                }
            }
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int subjectIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subject");
            int materialCodeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "material_code");
            int materialTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "material_type");
            int timeSpentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "time_spent");
            int activeTimeSpentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "active_time_spent");
            int attemptCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "attempt_count");
            int viewCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "view_count");
            int stateDataIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "state_data");
            int completionLevelIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "completion_level");
            int updateDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_date");
            int entryDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "entry_date");
            result = new ArrayList<>();
            while (statement.step()) {
                LectureActivity activity = new LectureActivity();
                activity.id = statement.getLong(idIndex);
                if (statement.isNull(subjectIndex)) {
                    activity.subject = null;
                } else {
                    activity.subject = statement.getText(subjectIndex);
                }
                if (statement.isNull(materialCodeIndex)) {
                    activity.materialCode = null;
                } else {
                    activity.materialCode = statement.getText(materialCodeIndex);
                }
                if (statement.isNull(materialTypeIndex)) {
                    activity.materialType = null;
                } else {
                    activity.materialType = statement.getText(materialTypeIndex);
                }
                activity.timeSpent = (int) statement.getLong(timeSpentIndex);
                activity.activeTimeSpent = (int) statement.getLong(activeTimeSpentIndex);
                activity.attemptCount = (int) statement.getLong(attemptCountIndex);
                activity.viewCount = (int) statement.getLong(viewCountIndex);
                if (statement.isNull(stateDataIndex)) {
                    activity.stateData = null;
                } else {
                    activity.stateData = statement.getText(stateDataIndex);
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

    private Long insertActivity(LectureActivity activity, SQLiteConnection connection) {
        return insertAdapter.insertAndReturnId(connection, activity);
    }

    private Object updateActivities(List activities, SQLiteConnection connection) {
        updateAdapter.handleMultiple(connection, activities);
        return null;
    }

    @Override
    public void saveAll(List list) {
        // saveAll only updates. Activities need the id of an existing row, and activities without
        // one are not written.
        DBUtil.performBlocking(database, false, true, connection -> updateActivities(list, (SQLiteConnection) connection));
    }

    @Override
    public List findAllMatching(List list) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM lecture_activity_table WHERE material_code IN (");
        // The placeholder count must equal the number of values queryByMaterialCodes binds: the
        // list size, or 1 for a null list.
        StringUtil.appendPlaceholders(builder, list == null ? 1 : list.size());
        String query = builder.append(")").toString();
        return (List) DBUtil.performBlocking(database, true, false, connection -> queryByMaterialCodes(query, list, (SQLiteConnection) connection));
    }

    @Override
    public Long insertOne(LectureActivity activity) {
        return (Long) DBUtil.performBlocking(database, false, true, connection -> insertActivity(activity, (SQLiteConnection) connection));
    }

    @Override
    public List getAll() {
        return (List) DBUtil.performBlocking(database, true, false, connection -> queryAll((SQLiteConnection) connection));
    }
}
