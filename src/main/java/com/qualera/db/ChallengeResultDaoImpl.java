/*
 * Implements ChallengeResultDao over Room's RoomDatabase, turning StudentResult objects into rows
 * of challenge_result_table and back. Each method runs its SQL through DBUtil.performBlocking,
 * which holds the calling thread until the work ends. Inserts go through one EntityInsertAdapter
 * built in the constructor, while the query and the delete each prepare and close their own
 * statement per call. The field-to-column pairing appears both in the insert binding and in the
 * read mapping, so the two must change together.
 */
package com.qualera.db;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ChallengeResultDaoImpl implements ChallengeResultDao {
    private final RoomDatabase __db;

    private final EntityInsertAdapter<StudentResult> __insertAdapterOfStudentResult;

    public ChallengeResultDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter supplies the INSERT text and binds each entity of the list in turn when
        // insertAndReturnIdsList runs.
        this.__insertAdapterOfStudentResult = new EntityInsertAdapter<StudentResult>() {
            @Override
            protected void bind(SQLiteStatement statement, StudentResult entity) {
                bindValues(statement, entity);
            }

            @Override
            protected String createQuery() {
                // INSERT OR IGNORE skips a row that breaks a table constraint instead of failing
                // the statement. nullif(?, 0) sends NULL when createdAt is 0, so an unset
                // createdAt never becomes a literal id of 0, while any other value is written as
                // the id.
                return "INSERT OR IGNORE INTO `challenge_result_table` (`id`,`hash`,`round`,`name`,`username`,`platform`,`country`,`state`,`school`,`results`,`total_score`,`total_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholders are 1-based and follow the column list above: createdAt goes to id and
            // key goes to hash. Null strings get bindNull, while the numeric fields are always
            // bound as they are.
            protected void bindValues(SQLiteStatement statement, StudentResult entity) {
                statement.bindLong(1, entity.createdAt);
                if (entity.key == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.key);
                }
                statement.bindLong(3, entity.round);
                if (entity.name == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.name);
                }
                if (entity.username == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.username);
                }
                if (entity.platform == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.platform);
                }
                if (entity.country == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.country);
                }
                if (entity.state == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, entity.state);
                }
                if (entity.school == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.school);
                }
                if (entity.resultsJson == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, entity.resultsJson);
                }
                // totalScore is bound as a double and totalTime as a long, matching how
                // findByRound reads them back.
                statement.bindDouble(11, entity.totalScore);
                statement.bindLong(12, entity.totalTime);
            }
        };
    }

    @Override
    public List<Long> insertAll(final List<StudentResult> staffList) {
        // Runs read-write inside a transaction, so an exception on any element leaves none of the
        // list inserted. The returned ids follow the order of staffList.
        return DBUtil.performBlocking(__db, false, true, (__connection) -> {return (java.util.List<java.lang.Long>)__insertAdapterOfStudentResult.insertAndReturnIdsList(__connection, staffList);
        });
    }

    @Override
    public List<StudentResult> findByRound(final int round) {
        // Ranks a round's results: a higher total_score comes first, and on equal scores the
        // smaller total_time comes first, e.g. 80 in 90 s before 80 in 120 s.
        final String _sql = "SELECT * FROM challenge_result_table WHERE round=? ORDER BY total_score DESC, total_time ASC";
        // Runs read-only and outside a transaction; the statement is closed in finally even if
        // mapping throws.
        return DBUtil.performBlocking(__db, true, false, (__connection) -> {
            final SQLiteStatement _stmt = __connection.prepare(_sql);
            try {
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, round);
                // Columns are looked up by name, so the column order of SELECT * does not matter,
                // but a missing column throws before any row is read.
                final int _cursorIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _cursorIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
                final int _cursorIndexOfRound = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "round");
                final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                final int _cursorIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
                final int _cursorIndexOfPlatform = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "platform");
                final int _cursorIndexOfCountry = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "country");
                final int _cursorIndexOfState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "state");
                final int _cursorIndexOfSchool = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "school");
                final int _cursorIndexOfResultsJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "results");
                final int _cursorIndexOfTotalScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_score");
                final int _cursorIndexOfTotalTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_time");
                final List<StudentResult> _result = new ArrayList<StudentResult>();
                // step() advances one row per call and returns false after the last row, so a
                // round with no matches yields an empty list, never null.
                while (_stmt.step()) {
                    final StudentResult _item;
                    _item = new StudentResult();
                    _item.createdAt = (_stmt.getLong(_cursorIndexOfCreatedAt));
                    if (_stmt.isNull(_cursorIndexOfKey)) {
                        _item.key = (null);
                    } else {
                        _item.key = (_stmt.getText(_cursorIndexOfKey));
                    }
                    // round and total_time are read as long and narrowed to int, so stored values
                    // beyond the int range would wrap.
                    _item.round = ((int) (_stmt.getLong(_cursorIndexOfRound)));
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _item.name = (null);
                    } else {
                        _item.name = (_stmt.getText(_cursorIndexOfName));
                    }
                    if (_stmt.isNull(_cursorIndexOfUsername)) {
                        _item.username = (null);
                    } else {
                        _item.username = (_stmt.getText(_cursorIndexOfUsername));
                    }
                    if (_stmt.isNull(_cursorIndexOfPlatform)) {
                        _item.platform = (null);
                    } else {
                        _item.platform = (_stmt.getText(_cursorIndexOfPlatform));
                    }
                    if (_stmt.isNull(_cursorIndexOfCountry)) {
                        _item.country = (null);
                    } else {
                        _item.country = (_stmt.getText(_cursorIndexOfCountry));
                    }
                    if (_stmt.isNull(_cursorIndexOfState)) {
                        _item.state = (null);
                    } else {
                        _item.state = (_stmt.getText(_cursorIndexOfState));
                    }
                    if (_stmt.isNull(_cursorIndexOfSchool)) {
                        _item.school = (null);
                    } else {
                        _item.school = (_stmt.getText(_cursorIndexOfSchool));
                    }
                    if (_stmt.isNull(_cursorIndexOfResultsJson)) {
                        _item.resultsJson = (null);
                    } else {
                        _item.resultsJson = (_stmt.getText(_cursorIndexOfResultsJson));
                    }
                    _item.totalScore = (_stmt.getDouble(_cursorIndexOfTotalScore));
                    _item.totalTime = ((int) (_stmt.getLong(_cursorIndexOfTotalTime)));
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public void deleteAll() {
        // Deletes every row of the table in one write transaction; returning null satisfies the
        // lambda's result type.
        DBUtil.performBlocking(__db, false, true, (__connection) -> {
            final String _sql = "DELETE FROM challenge_result_table";
            final SQLiteStatement _stmt = __connection.prepare(_sql);
            try {
                _stmt.step();
                return null;
            } finally {
                _stmt.close();
            }
        });
    }

    /**
     * No type converters are needed, because every field maps to a plain SQLite type.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
