package com.qualera.db;

import androidx.lifecycle.t_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import q1.e_2;
import q1.f_2;
import q1.r_2;

import u1.a_2;
import u1.i_2;
import u1.m_2;

import x1.b_2;
import x1.d_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ResultTableDaoImpl implements ResultTableDao2 {
    private final r_2 __db;

    private final f_2<ResultTable> __insertionAdapterOfResultTable;

    private final e_2<ResultTable> __updateAdapterOfResultTable;

    public ResultTableDaoImpl(final r_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfResultTable = new f_2<ResultTable>() {
            @Override
            protected String b() {
                // OR IGNORE makes a row that breaks a constraint, such as a duplicate id, be
                // skipped without an error. nullif(?, 0) stores a rowId of 0 as NULL, so 0 means
                // the row has no id yet.
                return "INSERT OR IGNORE INTO `result_table` (`id`,`content_name`,`exam_type`,`total_score`,`total_time_spent`,`time_provided`,`total_mark`,`total_attempted`,`exam_mode`,`subjects`,`scores`,`marks`,`time_spents`,`number_questions`,`data`,`entry_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void a(final d_2 statement, final ResultTable entity) {
                // Parameter indexes follow the column list above: 1 is id and 16 is entry_date.
                // Adding a column means shifting every later index here and in the update binder.
                statement.b(1, entity.rowId);
                // Nullable string fields bind NULL explicitly. The numeric fields are always bound
                // with their value.
                if (entity.examName == null) {
                    statement.e(2);
                } else {
                    statement.x(2, entity.examName);
                }
                if (entity.category == null) {
                    statement.e(3);
                } else {
                    statement.x(3, entity.category);
                }
                statement.a(4, entity.score);
                statement.b(5, entity.timeSpent);
                statement.b(6, entity.questionCount);
                statement.a(7, entity.totalMarks);
                statement.b(8, entity.correctCount);
                if (entity.label == null) {
                    statement.e(9);
                } else {
                    statement.x(9, entity.label);
                }
                if (entity.subjects == null) {
                    statement.e(10);
                } else {
                    statement.x(10, entity.subjects);
                }
                if (entity.subjectScores == null) {
                    statement.e(11);
                } else {
                    statement.x(11, entity.subjectScores);
                }
                if (entity.subjectMarks == null) {
                    statement.e(12);
                } else {
                    statement.x(12, entity.subjectMarks);
                }
                if (entity.subjectTimes == null) {
                    statement.e(13);
                } else {
                    statement.x(13, entity.subjectTimes);
                }
                if (entity.subjectCounts == null) {
                    statement.e(14);
                } else {
                    statement.x(14, entity.subjectCounts);
                }
                if (entity.json == null) {
                    statement.e(15);
                } else {
                    statement.x(15, entity.json);
                }
                statement.b(16, entity.timestamp);
            }
        };
        this.__updateAdapterOfResultTable = new e_2<ResultTable>() {
            @Override
            protected String b() {
                // OR ABORT makes a constraint conflict fail the statement instead of being
                // skipped, unlike the insert above. id is set as well as matched. If no row has
                // that id, nothing changes.
                return "UPDATE OR ABORT `result_table` SET `id` = ?,`content_name` = ?,`exam_type` = ?,`total_score` = ?,`total_time_spent` = ?,`time_provided` = ?,`total_mark` = ?,`total_attempted` = ?,`exam_mode` = ?,`subjects` = ?,`scores` = ?,`marks` = ?,`time_spents` = ?,`number_questions` = ?,`data` = ?,`entry_date` = ? WHERE `id` = ?";
            }

            @Override
            protected void a(final d_2 statement, final ResultTable entity) {
                // Same field-to-index order as the insert binder, so the two must be edited
                // together.
                statement.b(1, entity.rowId);
                if (entity.examName == null) {
                    statement.e(2);
                } else {
                    statement.x(2, entity.examName);
                }
                if (entity.category == null) {
                    statement.e(3);
                } else {
                    statement.x(3, entity.category);
                }
                statement.a(4, entity.score);
                statement.b(5, entity.timeSpent);
                statement.b(6, entity.questionCount);
                statement.a(7, entity.totalMarks);
                statement.b(8, entity.correctCount);
                if (entity.label == null) {
                    statement.e(9);
                } else {
                    statement.x(9, entity.label);
                }
                if (entity.subjects == null) {
                    statement.e(10);
                } else {
                    statement.x(10, entity.subjects);
                }
                if (entity.subjectScores == null) {
                    statement.e(11);
                } else {
                    statement.x(11, entity.subjectScores);
                }
                if (entity.subjectMarks == null) {
                    statement.e(12);
                } else {
                    statement.x(12, entity.subjectMarks);
                }
                if (entity.subjectTimes == null) {
                    statement.e(13);
                } else {
                    statement.x(13, entity.subjectTimes);
                }
                if (entity.subjectCounts == null) {
                    statement.e(14);
                } else {
                    statement.x(14, entity.subjectCounts);
                }
                if (entity.json == null) {
                    statement.e(15);
                } else {
                    statement.x(15, entity.json);
                }
                statement.b(16, entity.timestamp);
                // The WHERE parameter reuses rowId, the value also written to id, so an update
                // never moves a row to a different id.
                statement.b(17, entity.rowId);
            }
        };
    }

    @Override
    public List<Long> findByIds(final List<ResultTable> results) {
        // Despite the name, this inserts the given rows through the OR IGNORE insert and returns
        // the ids produced by the insertion adapter. Nothing is looked up.
        return a_2.c(__db, false, true, (_connection) -> {
            return __insertAndReturnIdsList(results, _connection);
        });
    }

    @Override
    public ResultTable findById(final long rowId) {
        // LIMIT 1 means at most one row is read even if ids repeat.
        final String _sql = "SELECT * FROM result_table WHERE `id`=? LIMIT 1";
        return a_2.c(__db, true, false, (_connection) -> {
            final d_2 _stmt = _connection.e0(_sql);
            try {
                int _argIndex = 1;
                _stmt.b(_argIndex, rowId);
                final int _cursorIndexOfRowId = i_2.c(_stmt, "id");
                final int _cursorIndexOfExamName = i_2.c(_stmt, "content_name");
                final int _cursorIndexOfCategory = i_2.c(_stmt, "exam_type");
                final int _cursorIndexOfScore = i_2.c(_stmt, "total_score");
                final int _cursorIndexOfTimeSpent = i_2.c(_stmt, "total_time_spent");
                // questionCount comes from time_provided, matching the writer's index 6.
                final int _cursorIndexOfQuestionCount = i_2.c(_stmt, "time_provided");
                final int _cursorIndexOfTotalMarks = i_2.c(_stmt, "total_mark");
                final int _cursorIndexOfCorrectCount = i_2.c(_stmt, "total_attempted");
                final int _cursorIndexOfLabel = i_2.c(_stmt, "exam_mode");
                final int _cursorIndexOfSubjects = i_2.c(_stmt, "subjects");
                final int _cursorIndexOfSubjectScores = i_2.c(_stmt, "scores");
                final int _cursorIndexOfSubjectMarks = i_2.c(_stmt, "marks");
                final int _cursorIndexOfSubjectTimes = i_2.c(_stmt, "time_spents");
                final int _cursorIndexOfSubjectCounts = i_2.c(_stmt, "number_questions");
                final int _cursorIndexOfJson = i_2.c(_stmt, "data");
                final int _cursorIndexOfTimestamp = i_2.c(_stmt, "entry_date");
                final ResultTable _result;
                // With no matching row the method returns null, so callers must check for null
                // before use.
                if (_stmt.b0()) {
                    _result = new ResultTable();
                    _result.rowId = _stmt.getLong(_cursorIndexOfRowId);
                    if (_stmt.isNull(_cursorIndexOfExamName)) {
                        _result.examName = null;
                    } else {
                        _result.examName = _stmt.G(_cursorIndexOfExamName);
                    }
                    if (_stmt.isNull(_cursorIndexOfCategory)) {
                        _result.category = null;
                    } else {
                        _result.category = _stmt.G(_cursorIndexOfCategory);
                    }
                    // score and totalMarks are read as doubles. The three counts below are read as
                    // longs and narrowed.
                    _result.score = _stmt.getDouble(_cursorIndexOfScore);
                    // The (int) cast keeps only the low 32 bits. A stored value above 2147483647
                    // comes back negative or wrapped.
                    _result.timeSpent = (int) (_stmt.getLong(_cursorIndexOfTimeSpent));
                    _result.questionCount = (int) (_stmt.getLong(_cursorIndexOfQuestionCount));
                    _result.totalMarks = _stmt.getDouble(_cursorIndexOfTotalMarks);
                    _result.correctCount = (int) (_stmt.getLong(_cursorIndexOfCorrectCount));
                    if (_stmt.isNull(_cursorIndexOfLabel)) {
                        _result.label = null;
                    } else {
                        _result.label = _stmt.G(_cursorIndexOfLabel);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjects)) {
                        _result.subjects = null;
                    } else {
                        _result.subjects = _stmt.G(_cursorIndexOfSubjects);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectScores)) {
                        _result.subjectScores = null;
                    } else {
                        _result.subjectScores = _stmt.G(_cursorIndexOfSubjectScores);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectMarks)) {
                        _result.subjectMarks = null;
                    } else {
                        _result.subjectMarks = _stmt.G(_cursorIndexOfSubjectMarks);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectTimes)) {
                        _result.subjectTimes = null;
                    } else {
                        _result.subjectTimes = _stmt.G(_cursorIndexOfSubjectTimes);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectCounts)) {
                        _result.subjectCounts = null;
                    } else {
                        _result.subjectCounts = _stmt.G(_cursorIndexOfSubjectCounts);
                    }
                    if (_stmt.isNull(_cursorIndexOfJson)) {
                        _result.json = null;
                    } else {
                        _result.json = _stmt.G(_cursorIndexOfJson);
                    }
                    _result.timestamp = _stmt.getLong(_cursorIndexOfTimestamp);
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                // Closing in finally releases the statement even when reading a column throws.
                _stmt.close();
            }
        });
    }

    @Override
    public void clearAll() {
        // No WHERE clause, so every row in result_table is removed.
        final String _sql = "DELETE FROM result_table";
        a_2.c(__db, false, true, (_connection) -> {
            final d_2 _stmt = _connection.e0(_sql);
            try {
                _stmt.b0();
            } finally {
                _stmt.close();
            }
            return null;
        });
    }

    @Override
    public t_2<List<ResultTable>> observeAll() {
        // Newest first by entry_date, the same order as getAll. The column mapping below must
        // match the other readers.
        final String _sql = "SELECT * FROM result_table ORDER BY entry_date DESC";
        // result_table is the table named alongside the query. Reading another table here would
        // also require changing that name list.
        return __db.o().l(new String[]{"result_table"}, false, (_connection) -> {
            final d_2 _stmt = _connection.e0(_sql);
            try {
                final int _cursorIndexOfRowId = i_2.c(_stmt, "id");
                final int _cursorIndexOfExamName = i_2.c(_stmt, "content_name");
                final int _cursorIndexOfCategory = i_2.c(_stmt, "exam_type");
                final int _cursorIndexOfScore = i_2.c(_stmt, "total_score");
                final int _cursorIndexOfTimeSpent = i_2.c(_stmt, "total_time_spent");
                final int _cursorIndexOfQuestionCount = i_2.c(_stmt, "time_provided");
                final int _cursorIndexOfTotalMarks = i_2.c(_stmt, "total_mark");
                final int _cursorIndexOfCorrectCount = i_2.c(_stmt, "total_attempted");
                final int _cursorIndexOfLabel = i_2.c(_stmt, "exam_mode");
                final int _cursorIndexOfSubjects = i_2.c(_stmt, "subjects");
                final int _cursorIndexOfSubjectScores = i_2.c(_stmt, "scores");
                final int _cursorIndexOfSubjectMarks = i_2.c(_stmt, "marks");
                final int _cursorIndexOfSubjectTimes = i_2.c(_stmt, "time_spents");
                final int _cursorIndexOfSubjectCounts = i_2.c(_stmt, "number_questions");
                final int _cursorIndexOfJson = i_2.c(_stmt, "data");
                final int _cursorIndexOfTimestamp = i_2.c(_stmt, "entry_date");
                // An empty table gives an empty list, never null.
                final List<ResultTable> _result = new ArrayList<ResultTable>();
                while (_stmt.b0()) {
                    final ResultTable _item;
                    _item = new ResultTable();
                    _item.rowId = _stmt.getLong(_cursorIndexOfRowId);
                    if (_stmt.isNull(_cursorIndexOfExamName)) {
                        _item.examName = null;
                    } else {
                        _item.examName = _stmt.G(_cursorIndexOfExamName);
                    }
                    if (_stmt.isNull(_cursorIndexOfCategory)) {
                        _item.category = null;
                    } else {
                        _item.category = _stmt.G(_cursorIndexOfCategory);
                    }
                    _item.score = _stmt.getDouble(_cursorIndexOfScore);
                    // Same narrowing as in findById: values outside int range wrap.
                    _item.timeSpent = (int) (_stmt.getLong(_cursorIndexOfTimeSpent));
                    _item.questionCount = (int) (_stmt.getLong(_cursorIndexOfQuestionCount));
                    _item.totalMarks = _stmt.getDouble(_cursorIndexOfTotalMarks);
                    _item.correctCount = (int) (_stmt.getLong(_cursorIndexOfCorrectCount));
                    if (_stmt.isNull(_cursorIndexOfLabel)) {
                        _item.label = null;
                    } else {
                        _item.label = _stmt.G(_cursorIndexOfLabel);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjects)) {
                        _item.subjects = null;
                    } else {
                        _item.subjects = _stmt.G(_cursorIndexOfSubjects);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectScores)) {
                        _item.subjectScores = null;
                    } else {
                        _item.subjectScores = _stmt.G(_cursorIndexOfSubjectScores);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectMarks)) {
                        _item.subjectMarks = null;
                    } else {
                        _item.subjectMarks = _stmt.G(_cursorIndexOfSubjectMarks);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectTimes)) {
                        _item.subjectTimes = null;
                    } else {
                        _item.subjectTimes = _stmt.G(_cursorIndexOfSubjectTimes);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectCounts)) {
                        _item.subjectCounts = null;
                    } else {
                        _item.subjectCounts = _stmt.G(_cursorIndexOfSubjectCounts);
                    }
                    if (_stmt.isNull(_cursorIndexOfJson)) {
                        _item.json = null;
                    } else {
                        _item.json = _stmt.G(_cursorIndexOfJson);
                    }
                    _item.timestamp = _stmt.getLong(_cursorIndexOfTimestamp);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public void deleteAll(final List<Long> entryIds) {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM result_table WHERE id IN (");
        // A null list still gets one placeholder, bound to NULL below
        final int _inputSize = entryIds == null ? 1 : entryIds.size();
        // The SQL must hold exactly _inputSize parameters, one per value bound in the loop below.
        // For example, three ids are bound at indexes 1, 2 and 3.
        m_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        a_2.c(__db, false, true, (_connection) -> {
            final d_2 _stmt = _connection.e0(_sql);
            try {
                int _argIndex = 1;
                // A null list binds a single NULL. id IN (NULL) matches no row, so nothing is
                // deleted.
                if (entryIds == null) {
                    _stmt.e(_argIndex);
                } else {
                    for (Long _item : entryIds) {
                        // A null element binds NULL and matches nothing. The other ids in the list
                        // are still deleted.
                        if (_item == null) {
                            _stmt.e(_argIndex);
                        } else {
                            _stmt.b(_argIndex, _item);
                        }
                        // The index advances for null elements too, keeping later ids on their own
                        // placeholders.
                        _argIndex++;
                    }
                }
                _stmt.b0();
            } finally {
                _stmt.close();
            }
            return null;
        });
    }

    @Override
    public List<ResultTable> findPending() {
        // Oldest first by entry_date, the reverse of getAll. No filter is applied, so every row is
        // returned.
        final String _sql = "SELECT * FROM result_table ORDER BY entry_date ASC";
        return a_2.c(__db, true, false, (_connection) -> {
            final d_2 _stmt = _connection.e0(_sql);
            try {
                final int _cursorIndexOfRowId = i_2.c(_stmt, "id");
                final int _cursorIndexOfExamName = i_2.c(_stmt, "content_name");
                final int _cursorIndexOfCategory = i_2.c(_stmt, "exam_type");
                final int _cursorIndexOfScore = i_2.c(_stmt, "total_score");
                final int _cursorIndexOfTimeSpent = i_2.c(_stmt, "total_time_spent");
                final int _cursorIndexOfQuestionCount = i_2.c(_stmt, "time_provided");
                final int _cursorIndexOfTotalMarks = i_2.c(_stmt, "total_mark");
                final int _cursorIndexOfCorrectCount = i_2.c(_stmt, "total_attempted");
                final int _cursorIndexOfLabel = i_2.c(_stmt, "exam_mode");
                final int _cursorIndexOfSubjects = i_2.c(_stmt, "subjects");
                final int _cursorIndexOfSubjectScores = i_2.c(_stmt, "scores");
                final int _cursorIndexOfSubjectMarks = i_2.c(_stmt, "marks");
                final int _cursorIndexOfSubjectTimes = i_2.c(_stmt, "time_spents");
                final int _cursorIndexOfSubjectCounts = i_2.c(_stmt, "number_questions");
                final int _cursorIndexOfJson = i_2.c(_stmt, "data");
                final int _cursorIndexOfTimestamp = i_2.c(_stmt, "entry_date");
                final List<ResultTable> _result = new ArrayList<ResultTable>();
                while (_stmt.b0()) {
                    final ResultTable _item;
                    _item = new ResultTable();
                    _item.rowId = _stmt.getLong(_cursorIndexOfRowId);
                    if (_stmt.isNull(_cursorIndexOfExamName)) {
                        _item.examName = null;
                    } else {
                        _item.examName = _stmt.G(_cursorIndexOfExamName);
                    }
                    if (_stmt.isNull(_cursorIndexOfCategory)) {
                        _item.category = null;
                    } else {
                        _item.category = _stmt.G(_cursorIndexOfCategory);
                    }
                    _item.score = _stmt.getDouble(_cursorIndexOfScore);
                    // Narrowed to int as in the other readers, so very large stored values wrap.
                    _item.timeSpent = (int) (_stmt.getLong(_cursorIndexOfTimeSpent));
                    _item.questionCount = (int) (_stmt.getLong(_cursorIndexOfQuestionCount));
                    _item.totalMarks = _stmt.getDouble(_cursorIndexOfTotalMarks);
                    _item.correctCount = (int) (_stmt.getLong(_cursorIndexOfCorrectCount));
                    if (_stmt.isNull(_cursorIndexOfLabel)) {
                        _item.label = null;
                    } else {
                        _item.label = _stmt.G(_cursorIndexOfLabel);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjects)) {
                        _item.subjects = null;
                    } else {
                        _item.subjects = _stmt.G(_cursorIndexOfSubjects);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectScores)) {
                        _item.subjectScores = null;
                    } else {
                        _item.subjectScores = _stmt.G(_cursorIndexOfSubjectScores);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectMarks)) {
                        _item.subjectMarks = null;
                    } else {
                        _item.subjectMarks = _stmt.G(_cursorIndexOfSubjectMarks);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectTimes)) {
                        _item.subjectTimes = null;
                    } else {
                        _item.subjectTimes = _stmt.G(_cursorIndexOfSubjectTimes);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectCounts)) {
                        _item.subjectCounts = null;
                    } else {
                        _item.subjectCounts = _stmt.G(_cursorIndexOfSubjectCounts);
                    }
                    if (_stmt.isNull(_cursorIndexOfJson)) {
                        _item.json = null;
                    } else {
                        _item.json = _stmt.G(_cursorIndexOfJson);
                    }
                    _item.timestamp = _stmt.getLong(_cursorIndexOfTimestamp);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public List<ResultTable> getAll() {
        // Newest first by entry_date. Rows with equal entry_date have no defined relative order.
        final String _sql = "SELECT * FROM result_table ORDER BY entry_date DESC";
        return a_2.c(__db, true, false, (_connection) -> {
            final d_2 _stmt = _connection.e0(_sql);
            try {
                final int _cursorIndexOfRowId = i_2.c(_stmt, "id");
                final int _cursorIndexOfExamName = i_2.c(_stmt, "content_name");
                final int _cursorIndexOfCategory = i_2.c(_stmt, "exam_type");
                final int _cursorIndexOfScore = i_2.c(_stmt, "total_score");
                final int _cursorIndexOfTimeSpent = i_2.c(_stmt, "total_time_spent");
                final int _cursorIndexOfQuestionCount = i_2.c(_stmt, "time_provided");
                final int _cursorIndexOfTotalMarks = i_2.c(_stmt, "total_mark");
                final int _cursorIndexOfCorrectCount = i_2.c(_stmt, "total_attempted");
                final int _cursorIndexOfLabel = i_2.c(_stmt, "exam_mode");
                final int _cursorIndexOfSubjects = i_2.c(_stmt, "subjects");
                final int _cursorIndexOfSubjectScores = i_2.c(_stmt, "scores");
                final int _cursorIndexOfSubjectMarks = i_2.c(_stmt, "marks");
                final int _cursorIndexOfSubjectTimes = i_2.c(_stmt, "time_spents");
                final int _cursorIndexOfSubjectCounts = i_2.c(_stmt, "number_questions");
                final int _cursorIndexOfJson = i_2.c(_stmt, "data");
                final int _cursorIndexOfTimestamp = i_2.c(_stmt, "entry_date");
                final List<ResultTable> _result = new ArrayList<ResultTable>();
                // Each step of the loop builds one ResultTable. NULL text columns become null
                // fields.
                while (_stmt.b0()) {
                    final ResultTable _item;
                    _item = new ResultTable();
                    _item.rowId = _stmt.getLong(_cursorIndexOfRowId);
                    if (_stmt.isNull(_cursorIndexOfExamName)) {
                        _item.examName = null;
                    } else {
                        _item.examName = _stmt.G(_cursorIndexOfExamName);
                    }
                    if (_stmt.isNull(_cursorIndexOfCategory)) {
                        _item.category = null;
                    } else {
                        _item.category = _stmt.G(_cursorIndexOfCategory);
                    }
                    _item.score = _stmt.getDouble(_cursorIndexOfScore);
                    // The (int) cast wraps values beyond int range, as in the other readers.
                    _item.timeSpent = (int) (_stmt.getLong(_cursorIndexOfTimeSpent));
                    _item.questionCount = (int) (_stmt.getLong(_cursorIndexOfQuestionCount));
                    _item.totalMarks = _stmt.getDouble(_cursorIndexOfTotalMarks);
                    _item.correctCount = (int) (_stmt.getLong(_cursorIndexOfCorrectCount));
                    if (_stmt.isNull(_cursorIndexOfLabel)) {
                        _item.label = null;
                    } else {
                        _item.label = _stmt.G(_cursorIndexOfLabel);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjects)) {
                        _item.subjects = null;
                    } else {
                        _item.subjects = _stmt.G(_cursorIndexOfSubjects);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectScores)) {
                        _item.subjectScores = null;
                    } else {
                        _item.subjectScores = _stmt.G(_cursorIndexOfSubjectScores);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectMarks)) {
                        _item.subjectMarks = null;
                    } else {
                        _item.subjectMarks = _stmt.G(_cursorIndexOfSubjectMarks);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectTimes)) {
                        _item.subjectTimes = null;
                    } else {
                        _item.subjectTimes = _stmt.G(_cursorIndexOfSubjectTimes);
                    }
                    if (_stmt.isNull(_cursorIndexOfSubjectCounts)) {
                        _item.subjectCounts = null;
                    } else {
                        _item.subjectCounts = _stmt.G(_cursorIndexOfSubjectCounts);
                    }
                    if (_stmt.isNull(_cursorIndexOfJson)) {
                        _item.json = null;
                    } else {
                        _item.json = _stmt.G(_cursorIndexOfJson);
                    }
                    _item.timestamp = _stmt.getLong(_cursorIndexOfTimestamp);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    // Used only by findByIds. The returned ids come straight from the insertion adapter.
    private List<Long> __insertAndReturnIdsList(final List<ResultTable> results,
            final b_2 _connection) {
        final List<Long> _resultIds = this.__insertionAdapterOfResultTable.d(_connection, results);
        return _resultIds;
    }

    public static List emptyList() {
        // The returned list is immutable, so adding to it throws UnsupportedOperationException.
        // Callers that need to add must copy it first.
        return Collections.emptyList();
    }
}
