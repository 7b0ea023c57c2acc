/*
 * Implements ResultTableDao on Room's connection-based API, mapping ResultTable objects to and
 * from the sixteen columns of result_table. The constructor prepares two adapters: an
 * insert-or-ignore statement and an update keyed by id. Both bind the same sixteen fields in one
 * fixed column order, and insertAll goes through the insert adapter. Each read prepares a SELECT,
 * looks up every column's index by name, steps through the rows and copies each column into a new
 * ResultTable, then closes the statement in a finally block. Blocking calls run through
 * DBUtil.performBlocking on the shared RoomDatabase. observeAll instead returns LiveData that
 * Room's invalidation tracker recomputes when result_table changes.
 */
package com.qualera.db;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ResultTableDaoImpl implements ResultTableDao {
    // The database that every blocking call and the LiveData query run against; it is set once in
    // the constructor.
    private final RoomDatabase __db;

    // Holds the INSERT text and the field-to-parameter binding used whenever a ResultTable is
    // written as a new row.
    private final EntityInsertAdapter<ResultTable> __insertionAdapterOfResultTable;

    // Holds the UPDATE text and binding that overwrite the row whose id equals the entity's rowId.
    private final EntityDeleteOrUpdateAdapter<ResultTable> __updateAdapterOfResultTable;

    // Only stores the database and builds the two adapters; the constructor itself runs no SQL.
    public ResultTableDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // The anonymous subclass supplies exactly two things: the SQL text and how one entity
        // fills its parameters.
        this.__insertionAdapterOfResultTable = new EntityInsertAdapter<ResultTable>() {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns a rowId of 0 into NULL so SQLite assigns a new id; any other
                // rowId is written as given. For example, rowId 0 gets a fresh id, while rowId 7
                // is stored with id 7. OR IGNORE makes SQLite skip a row that would break a table
                // constraint instead of failing the whole statement.
                return "INSERT OR IGNORE INTO `result_table` (`id`,`content_name`,`exam_type`,`total_score`,`total_time_spent`,`time_provided`,`total_mark`,`total_attempted`,`exam_mode`,`subjects`,`scores`,`marks`,`time_spents`,`number_questions`,`data`,`entry_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SQLiteStatement statement, final ResultTable entity) {
                // Parameter numbers follow the column list in the SQL position by position, so
                // moving a column in the SQL means renumbering its bind call too.
                statement.bindLong(1, entity.rowId);
                // Each String field is checked and written as SQL NULL when it is null, so the
                // readers below get null back for it.
                if (entity.examName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.examName);
                }
                if (entity.category == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.category);
                }
                // Numeric fields are bound directly with no null check: score and totalMarks as
                // doubles, the others as longs.
                statement.bindDouble(4, entity.score);
                statement.bindLong(5, entity.timeSpent);
                // Parameter 6 fills the time_provided column from questionCount, and parameter 8
                // fills total_attempted from correctCount; the read methods map these columns back
                // to the same fields.
                statement.bindLong(6, entity.questionCount);
                statement.bindDouble(7, entity.totalMarks);
                statement.bindLong(8, entity.correctCount);
                if (entity.label == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.label);
                }
                if (entity.subjects == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, entity.subjects);
                }
                if (entity.subjectScores == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, entity.subjectScores);
                }
                if (entity.subjectMarks == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, entity.subjectMarks);
                }
                if (entity.subjectTimes == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindText(13, entity.subjectTimes);
                }
                if (entity.subjectCounts == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindText(14, entity.subjectCounts);
                }
                if (entity.json == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindText(15, entity.json);
                }
                // entry_date takes the timestamp field, and the listing queries sort on this
                // column.
                statement.bindLong(16, entity.timestamp);
            }
        };
        // Built like the insert adapter, but its statement also needs the id for the WHERE clause.
        this.__updateAdapterOfResultTable = new EntityDeleteOrUpdateAdapter<ResultTable>() {
            @Override
            protected String createQuery() {
                // UPDATE OR ABORT stops this statement and undoes its changes if a constraint
                // fails. The WHERE clause picks the row by id, and the id column is rewritten as
                // well.
                return "UPDATE OR ABORT `result_table` SET `id` = ?,`content_name` = ?,`exam_type` = ?,`total_score` = ?,`total_time_spent` = ?,`time_provided` = ?,`total_mark` = ?,`total_attempted` = ?,`exam_mode` = ?,`subjects` = ?,`scores` = ?,`marks` = ?,`time_spents` = ?,`number_questions` = ?,`data` = ?,`entry_date` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(final SQLiteStatement statement, final ResultTable entity) {
                // Parameters 1 to 16 repeat the insert binding exactly, so the two adapters must
                // change together if a column is added or reordered.
                statement.bindLong(1, entity.rowId);
                if (entity.examName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.examName);
                }
                if (entity.category == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.category);
                }
                statement.bindDouble(4, entity.score);
                statement.bindLong(5, entity.timeSpent);
                statement.bindLong(6, entity.questionCount);
                statement.bindDouble(7, entity.totalMarks);
                statement.bindLong(8, entity.correctCount);
                if (entity.label == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.label);
                }
                if (entity.subjects == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, entity.subjects);
                }
                if (entity.subjectScores == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, entity.subjectScores);
                }
                if (entity.subjectMarks == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, entity.subjectMarks);
                }
                if (entity.subjectTimes == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindText(13, entity.subjectTimes);
                }
                if (entity.subjectCounts == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindText(14, entity.subjectCounts);
                }
                if (entity.json == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindText(15, entity.json);
                }
                statement.bindLong(16, entity.timestamp);
                // Parameter 17 feeds the WHERE clause with the same rowId as parameter 1, so a
                // row's id never changes through this update. A rowId that matches no row updates
                // nothing.
                statement.bindLong(17, entity.rowId);
            }
        };
    }

    @Override
    public List<Long> insertAll(final List<ResultTable> results) {
        // Inserts the given rows through the OR IGNORE insert and returns the ids produced by the
        // insertion adapter.
        return DBUtil.performBlocking(__db, false, true, (_connection) -> {
            // The flags passed to performBlocking mean "not read-only, in a transaction", so an
            // exception partway through the list undoes the rows already inserted.
            return __insertAndReturnIdsList(results, _connection);
        });
    }

    @Override
    public ResultTable findById(final long rowId) {
        // LIMIT 1 makes the query stop after the first match; the result is either that one row or
        // null.
        final String _sql = "SELECT * FROM result_table WHERE `id`=? LIMIT 1";
        // Passes read-only true and no transaction, because the lookup writes nothing.
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // The single ? in the SQL is parameter 1 and takes the requested id.
                _stmt.bindLong(_argIndex, rowId);
                // Indexes are looked up by name once, before stepping. getColumnIndexOrThrow
                // throws if a column is absent from the result, so a renamed column fails here
                // instead of filling the wrong field.
                final int _cursorIndexOfRowId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _cursorIndexOfExamName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content_name");
                final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exam_type");
                final int _cursorIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_score");
                final int _cursorIndexOfTimeSpent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_time_spent");
                final int _cursorIndexOfQuestionCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time_provided");
                final int _cursorIndexOfTotalMarks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_mark");
                final int _cursorIndexOfCorrectCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_attempted");
                final int _cursorIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exam_mode");
                final int _cursorIndexOfSubjects = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subjects");
                final int _cursorIndexOfSubjectScores = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scores");
                final int _cursorIndexOfSubjectMarks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "marks");
                final int _cursorIndexOfSubjectTimes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time_spents");
                final int _cursorIndexOfSubjectCounts = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "number_questions");
                final int _cursorIndexOfJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "data");
                final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "entry_date");
                // This is assigned once on each branch below, so the method has a single return of
                // either a filled entity or null.
                final ResultTable _result;
                // step returns false when no row has this id, which leads to the null branch.
                if (_stmt.step()) {
                    _result = new ResultTable();
                    _result.rowId = _stmt.getLong(_cursorIndexOfRowId);
                    // Text columns are tested with isNull first, so a stored NULL becomes a Java
                    // null.
                    if (_stmt.isNull(_cursorIndexOfExamName)) {
                        _result.examName = null;
                    } else {
                        _result.examName = _stmt.getText(_cursorIndexOfExamName);
                    }
                    if (_stmt.isNull(_cursorIndexOfCategory)) {
                        _result.category = null;
                    } else {
                        _result.category = _stmt.getText(_cursorIndexOfCategory);
                    }
                    // Numeric columns have no isNull check; under SQLite's rules a stored NULL
                    // reads back as 0.
                    _result.score = _stmt.getDouble(_cursorIndexOfScore);
                    // Integer columns are read as long and narrowed with an int cast, so a stored
                    // value outside the int range wraps; for example, 2147483648 becomes
                    // -2147483648.
                    _result.timeSpent = (int) (_stmt.getLong(_cursorIndexOfTimeSpent));
                    _result.questionCount = (int) (_stmt.getLong(_cursorIndexOfQuestionCount));
                    _result.totalMarks = _stmt.getDouble(_cursorIndexOfTotalMarks);
                    _result.correctCount = (int) (_stmt.getLong(_cursorIndexOfCorrectCount));
                    if (_stmt.isNull(_cursorIndexOfLabel)) {
                        _result.label = null;
                    } else {
                        _result.label = _stmt.getText(_cursorIndexOfLabel);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjects)) {
                        _result.subjects = null;
                    } else {
                        _result.subjects = _stmt.getText(_cursorIndexOfSubjects);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectScores)) {
                        _result.subjectScores = null;
                    } else {
                        _result.subjectScores = _stmt.getText(_cursorIndexOfSubjectScores);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectMarks)) {
                        _result.subjectMarks = null;
                    } else {
                        _result.subjectMarks = _stmt.getText(_cursorIndexOfSubjectMarks);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectTimes)) {
                        _result.subjectTimes = null;
                    } else {
                        _result.subjectTimes = _stmt.getText(_cursorIndexOfSubjectTimes);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectCounts)) {
                        _result.subjectCounts = null;
                    } else {
                        _result.subjectCounts = _stmt.getText(_cursorIndexOfSubjectCounts);
                    }
                    if (_stmt.isNull(_cursorIndexOfJson)) {
                        _result.json = null;
                    } else {
                        _result.json = _stmt.getText(_cursorIndexOfJson);
                    }
                    // timestamp is kept as a full long, so entry_date values beyond the int range
                    // survive the round trip.
                    _result.timestamp = _stmt.getLong(_cursorIndexOfTimestamp);
                } else {
                    // No row matched, so the caller must handle null.
                    _result = null;
                }
                return _result;
            } finally {
                // Closing in finally releases the prepared statement even when reading a column
                // throws.
                _stmt.close();
            }
        });
    }

    @Override
    public void deleteAll() {
        final String _sql = "DELETE FROM result_table";
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // One step runs the DELETE, which returns no rows.
                _stmt.step();
            } finally {
                _stmt.close();
            }
            // performBlocking expects the block to return a value, and this method has none to
            // give.
            return null;
        });
    }

    @Override
    public LiveData<List<ResultTable>> observeAll() {
        final String _sql = "SELECT * FROM result_table ORDER BY entry_date DESC";
        // The table array tells the invalidation tracker which table's writes should trigger a new
        // query. false means the read is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"result_table"}, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                final int _cursorIndexOfRowId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _cursorIndexOfExamName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content_name");
                final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exam_type");
                final int _cursorIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_score");
                final int _cursorIndexOfTimeSpent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_time_spent");
                final int _cursorIndexOfQuestionCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time_provided");
                final int _cursorIndexOfTotalMarks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_mark");
                final int _cursorIndexOfCorrectCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_attempted");
                final int _cursorIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exam_mode");
                final int _cursorIndexOfSubjects = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subjects");
                final int _cursorIndexOfSubjectScores = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scores");
                final int _cursorIndexOfSubjectMarks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "marks");
                final int _cursorIndexOfSubjectTimes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time_spents");
                final int _cursorIndexOfSubjectCounts = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "number_questions");
                final int _cursorIndexOfJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "data");
                final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "entry_date");
                // An empty table yields an empty list, never null.
                final List<ResultTable> _result = new ArrayList<ResultTable>();
                // Each step yields one row, and a new ResultTable is built for it in the order the
                // query returns rows.
                while (_stmt.step()) {
                    final ResultTable _item;
                    _item = new ResultTable();
                    _item.rowId = _stmt.getLong(_cursorIndexOfRowId);
                    if (_stmt.isNull(_cursorIndexOfExamName)) {
                        _item.examName = null;
                    } else {
                        _item.examName = _stmt.getText(_cursorIndexOfExamName);
                    }
                    if (_stmt.isNull(_cursorIndexOfCategory)) {
                        _item.category = null;
                    } else {
                        _item.category = _stmt.getText(_cursorIndexOfCategory);
                    }
                    _item.score = _stmt.getDouble(_cursorIndexOfScore);
                    _item.timeSpent = (int) (_stmt.getLong(_cursorIndexOfTimeSpent));
                    _item.questionCount = (int) (_stmt.getLong(_cursorIndexOfQuestionCount));
                    _item.totalMarks = _stmt.getDouble(_cursorIndexOfTotalMarks);
                    _item.correctCount = (int) (_stmt.getLong(_cursorIndexOfCorrectCount));
                    if (_stmt.isNull(_cursorIndexOfLabel)) {
                        _item.label = null;
                    } else {
                        _item.label = _stmt.getText(_cursorIndexOfLabel);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjects)) {
                        _item.subjects = null;
                    } else {
                        _item.subjects = _stmt.getText(_cursorIndexOfSubjects);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectScores)) {
                        _item.subjectScores = null;
                    } else {
                        _item.subjectScores = _stmt.getText(_cursorIndexOfSubjectScores);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectMarks)) {
                        _item.subjectMarks = null;
                    } else {
                        _item.subjectMarks = _stmt.getText(_cursorIndexOfSubjectMarks);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectTimes)) {
                        _item.subjectTimes = null;
                    } else {
                        _item.subjectTimes = _stmt.getText(_cursorIndexOfSubjectTimes);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectCounts)) {
                        _item.subjectCounts = null;
                    } else {
                        _item.subjectCounts = _stmt.getText(_cursorIndexOfSubjectCounts);
                    }
                    if (_stmt.isNull(_cursorIndexOfJson)) {
                        _item.json = null;
                    } else {
                        _item.json = _stmt.getText(_cursorIndexOfJson);
                    }
                    _item.timestamp = _stmt.getLong(_cursorIndexOfTimestamp);
                    _result.add(_item);
                }
                // Each recomputation produces a new list; earlier lists are not changed.
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public void delete(final List<Long> entryIds) {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM result_table WHERE id IN (");
        // A null list still gets one placeholder, bound to NULL below
        final int _inputSize = entryIds == null ? 1 : entryIds.size();
        // Appends _inputSize comma-separated question marks. An empty list gives IN (), which
        // SQLite accepts and which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // The SQL text is fixed before the lambda runs, so its placeholder count must equal the
        // number of bind calls made below.
        final String _sql = _stringBuilder.toString();
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // id IN (NULL) is never true, so a null list deletes nothing.
                if (entryIds == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    for (Long _item : entryIds) {
                        // A null element matches no row, but the other ids in the list are still
                        // deleted.
                        if (_item == null) {
                            _stmt.bindNull(_argIndex);
                        } else {
                            _stmt.bindLong(_argIndex, _item);
                        }
                        // The index advances for null elements too, keeping each id on its own
                        // placeholder.
                        _argIndex++;
                    }
                }
                // A single step runs the whole DELETE inside the write transaction.
                _stmt.step();
            } finally {
                _stmt.close();
            }
            return null;
        });
    }

    @Override
    public List<ResultTable> getPending() {
        final String _sql = "SELECT * FROM result_table ORDER BY entry_date ASC";
        // Read-only and outside a transaction, like findById.
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // The column lookups and row mapping match findById and observeAll; only the
                // ordering differs.
                final int _cursorIndexOfRowId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _cursorIndexOfExamName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content_name");
                final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exam_type");
                final int _cursorIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_score");
                final int _cursorIndexOfTimeSpent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_time_spent");
                final int _cursorIndexOfQuestionCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time_provided");
                final int _cursorIndexOfTotalMarks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_mark");
                final int _cursorIndexOfCorrectCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_attempted");
                final int _cursorIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exam_mode");
                final int _cursorIndexOfSubjects = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subjects");
                final int _cursorIndexOfSubjectScores = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scores");
                final int _cursorIndexOfSubjectMarks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "marks");
                final int _cursorIndexOfSubjectTimes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time_spents");
                final int _cursorIndexOfSubjectCounts = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "number_questions");
                final int _cursorIndexOfJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "data");
                final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "entry_date");
                // Returns an empty list, not null, when the table has no rows.
                final List<ResultTable> _result = new ArrayList<ResultTable>();
                while (_stmt.step()) {
                    final ResultTable _item;
                    _item = new ResultTable();
                    _item.rowId = _stmt.getLong(_cursorIndexOfRowId);
                    if (_stmt.isNull(_cursorIndexOfExamName)) {
                        _item.examName = null;
                    } else {
                        _item.examName = _stmt.getText(_cursorIndexOfExamName);
                    }
                    if (_stmt.isNull(_cursorIndexOfCategory)) {
                        _item.category = null;
                    } else {
                        _item.category = _stmt.getText(_cursorIndexOfCategory);
                    }
                    _item.score = _stmt.getDouble(_cursorIndexOfScore);
                    // The same int narrowing applies here as in findById.
                    _item.timeSpent = (int) (_stmt.getLong(_cursorIndexOfTimeSpent));
                    _item.questionCount = (int) (_stmt.getLong(_cursorIndexOfQuestionCount));
                    _item.totalMarks = _stmt.getDouble(_cursorIndexOfTotalMarks);
                    _item.correctCount = (int) (_stmt.getLong(_cursorIndexOfCorrectCount));
                    if (_stmt.isNull(_cursorIndexOfLabel)) {
                        _item.label = null;
                    } else {
                        _item.label = _stmt.getText(_cursorIndexOfLabel);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjects)) {
                        _item.subjects = null;
                    } else {
                        _item.subjects = _stmt.getText(_cursorIndexOfSubjects);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectScores)) {
                        _item.subjectScores = null;
                    } else {
                        _item.subjectScores = _stmt.getText(_cursorIndexOfSubjectScores);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectMarks)) {
                        _item.subjectMarks = null;
                    } else {
                        _item.subjectMarks = _stmt.getText(_cursorIndexOfSubjectMarks);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectTimes)) {
                        _item.subjectTimes = null;
                    } else {
                        _item.subjectTimes = _stmt.getText(_cursorIndexOfSubjectTimes);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectCounts)) {
                        _item.subjectCounts = null;
                    } else {
                        _item.subjectCounts = _stmt.getText(_cursorIndexOfSubjectCounts);
                    }
                    if (_stmt.isNull(_cursorIndexOfJson)) {
                        _item.json = null;
                    } else {
                        _item.json = _stmt.getText(_cursorIndexOfJson);
                    }
                    _item.timestamp = _stmt.getLong(_cursorIndexOfTimestamp);
                    _result.add(_item);
                }
                // Rows with equal entry_date come back in whatever order SQLite yields them, since
                // no second sort key is given.
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public List<ResultTable> getAll() {
        final String _sql = "SELECT * FROM result_table ORDER BY entry_date DESC";
        // Runs on the calling thread and blocks it until every row is read.
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                final int _cursorIndexOfRowId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _cursorIndexOfExamName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content_name");
                final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exam_type");
                final int _cursorIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_score");
                final int _cursorIndexOfTimeSpent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_time_spent");
                final int _cursorIndexOfQuestionCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time_provided");
                final int _cursorIndexOfTotalMarks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_mark");
                final int _cursorIndexOfCorrectCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_attempted");
                final int _cursorIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exam_mode");
                final int _cursorIndexOfSubjects = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subjects");
                final int _cursorIndexOfSubjectScores = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scores");
                final int _cursorIndexOfSubjectMarks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "marks");
                final int _cursorIndexOfSubjectTimes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time_spents");
                final int _cursorIndexOfSubjectCounts = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "number_questions");
                final int _cursorIndexOfJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "data");
                final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "entry_date");
                // The list grows by one entity per step, so memory grows with the size of the
                // table.
                final List<ResultTable> _result = new ArrayList<ResultTable>();
                while (_stmt.step()) {
                    final ResultTable _item;
                    _item = new ResultTable();
                    _item.rowId = _stmt.getLong(_cursorIndexOfRowId);
                    if (_stmt.isNull(_cursorIndexOfExamName)) {
                        _item.examName = null;
                    } else {
                        _item.examName = _stmt.getText(_cursorIndexOfExamName);
                    }
                    if (_stmt.isNull(_cursorIndexOfCategory)) {
                        _item.category = null;
                    } else {
                        _item.category = _stmt.getText(_cursorIndexOfCategory);
                    }
                    _item.score = _stmt.getDouble(_cursorIndexOfScore);
                    _item.timeSpent = (int) (_stmt.getLong(_cursorIndexOfTimeSpent));
                    _item.questionCount = (int) (_stmt.getLong(_cursorIndexOfQuestionCount));
                    _item.totalMarks = _stmt.getDouble(_cursorIndexOfTotalMarks);
                    _item.correctCount = (int) (_stmt.getLong(_cursorIndexOfCorrectCount));
                    if (_stmt.isNull(_cursorIndexOfLabel)) {
                        _item.label = null;
                    } else {
                        _item.label = _stmt.getText(_cursorIndexOfLabel);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjects)) {
                        _item.subjects = null;
                    } else {
                        _item.subjects = _stmt.getText(_cursorIndexOfSubjects);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectScores)) {
                        _item.subjectScores = null;
                    } else {
                        _item.subjectScores = _stmt.getText(_cursorIndexOfSubjectScores);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectMarks)) {
                        _item.subjectMarks = null;
                    } else {
                        _item.subjectMarks = _stmt.getText(_cursorIndexOfSubjectMarks);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectTimes)) {
                        _item.subjectTimes = null;
                    } else {
                        _item.subjectTimes = _stmt.getText(_cursorIndexOfSubjectTimes);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectCounts)) {
                        _item.subjectCounts = null;
                    } else {
                        _item.subjectCounts = _stmt.getText(_cursorIndexOfSubjectCounts);
                    }
                    if (_stmt.isNull(_cursorIndexOfJson)) {
                        _item.json = null;
                    } else {
                        _item.json = _stmt.getText(_cursorIndexOfJson);
                    }
                    _item.timestamp = _stmt.getLong(_cursorIndexOfTimestamp);
                    _result.add(_item);
                }
                // Returned only after the loop ends, which means every row has been read.
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    // Used only by insertAll. The returned ids come straight from the insertion adapter.
    private List<Long> __insertAndReturnIdsList(final List<ResultTable> results,
            final SQLiteConnection _connection) {
        // One id per entity comes back, in the order of results.
        final List<Long> _resultIds = this.__insertionAdapterOfResultTable.insertAndReturnIdsList(_connection, results);
        return _resultIds;
    }

    // Returns the shared immutable empty list, so adding to it throws
    // UnsupportedOperationException; it is raw-typed, so callers get an unchecked warning when
    // they assign it.
    public static List emptyList() {
        return Collections.emptyList();
    }
}
