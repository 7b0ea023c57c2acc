package com.qualera.db;

import androidx.lifecycle.t_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import q1.e_2;

import u1.i_2;

import x1.b_2;
import x1.d_2;

/**
 * Maps Attempt objects to bookmark_table. Fields do not match columns: key goes to `hash`, tag to
 * `content_name`, subject to `exam_type`, level to `subject`, grade to `season`, unit to
 * `question_id`, source to `question_no` and timestamp to `entry_date`.
 */
public final class BookmarkDaoImpl implements ListRepository {
  private final q1.r_2 __db;

  private final q1.f_2 __insertionAdapterOfAttempt;

  private final e_2 __updateAdapterOfAttempt;

  public BookmarkDaoImpl(final q1.r_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttempt = new q1.f_2<Attempt>() {
      @Override
      protected String b() {
        // nullif stores an id of 0 as NULL. OR IGNORE skips a conflicting row silently instead of
        // replacing it.
        return "INSERT OR IGNORE INTO `bookmark_table` (`id`,`hash`,`content_name`,`exam_type`,`subject`,`season`,`question_id`,`question_no`,`entry_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void a(final d_2 statement, final Attempt entity) {
        // Positions 1 to 9 follow the column list above. The field order here differs from the
        // column names, so keep each field at its current position.
        statement.b(1, entity.id);
        if (entity.key == null) {
          statement.e(2);
        } else {
          statement.x(2, entity.key);
        }
        if (entity.tag == null) {
          statement.e(3);
        } else {
          statement.x(3, entity.tag);
        }
        if (entity.subject == null) {
          statement.e(4);
        } else {
          statement.x(4, entity.subject);
        }
        if (entity.level == null) {
          statement.e(5);
        } else {
          statement.x(5, entity.level);
        }
        if (entity.grade == null) {
          statement.e(6);
        } else {
          statement.x(6, entity.grade);
        }
        if (entity.unit == null) {
          statement.e(7);
        } else {
          statement.x(7, entity.unit);
        }
        if (entity.source == null) {
          statement.e(8);
        } else {
          statement.x(8, entity.source);
        }
        statement.b(9, entity.timestamp);
      }
    };
    this.__updateAdapterOfAttempt = new e_2<Attempt>() {
      @Override
      protected String b() {
        // `id` is set and matched from the same entity.id, so the id never changes. An unmatched
        // id updates nothing.
        return "UPDATE OR ABORT `bookmark_table` SET `id` = ?,`hash` = ?,`content_name` = ?,`exam_type` = ?,`subject` = ?,`season` = ?,`question_id` = ?,`question_no` = ?,`entry_date` = ? WHERE `id` = ?";
      }

      @Override
      protected void a(final d_2 statement, final Attempt entity) {
        statement.b(1, entity.id);
        if (entity.key == null) {
          statement.e(2);
        } else {
          statement.x(2, entity.key);
        }
        if (entity.tag == null) {
          statement.e(3);
        } else {
          statement.x(3, entity.tag);
        }
        if (entity.subject == null) {
          statement.e(4);
        } else {
          statement.x(4, entity.subject);
        }
        if (entity.level == null) {
          statement.e(5);
        } else {
          statement.x(5, entity.level);
        }
        if (entity.grade == null) {
          statement.e(6);
        } else {
          statement.x(6, entity.grade);
        }
        if (entity.unit == null) {
          statement.e(7);
        } else {
          statement.x(7, entity.unit);
        }
        if (entity.source == null) {
          statement.e(8);
        } else {
          statement.x(8, entity.source);
        }
        statement.b(9, entity.timestamp);
        // Position 10 is the WHERE id and must follow the nine SET values.
        statement.b(10, entity.id);
      }
    };
  }

  /**
   * Collections.emptyList is immutable, so adding to the returned list throws
   * UnsupportedOperationException.
   */
  public static List emptyList() {
    return Collections.emptyList();
  }

  @Override
  public List loadAll(final List attempts) {
    return (List) u1.a_2.c(__db, false, true, (__connection) ->insertRows(attempts, __connection));
  }

  @Override
  public void clear() {
    u1.a_2.c(__db, false, true, (__connection) -> {
      BookmarkDaoImpl.deleteAllRows(__connection);
      return null;
    });
  }

  @Override
  public t_2 observeAll() {
    // Newest entry_date comes first. Ties have no fixed order.
    final String _sql = "SELECT * FROM bookmark_table ORDER BY entry_date DESC";
    return this.__db.o().l(new String[] {
      "bookmark_table"
    }, false, (__connection) -> {
      final d_2 _stmt = __connection.e0(_sql);
      try {
        final int _columnIndexOfId = i_2.c(_stmt, "id");
        // Each index is fetched by the column name shown, so the `subject` column feeds level, not
        // the subject field.
        final int _columnIndexOfKey = i_2.c(_stmt, "hash");
        final int _columnIndexOfTag = i_2.c(_stmt, "content_name");
        final int _columnIndexOfSubject = i_2.c(_stmt, "exam_type");
        final int _columnIndexOfLevel = i_2.c(_stmt, "subject");
        final int _columnIndexOfGrade = i_2.c(_stmt, "season");
        final int _columnIndexOfUnit = i_2.c(_stmt, "question_id");
        final int _columnIndexOfSource = i_2.c(_stmt, "question_no");
        final int _columnIndexOfTimestamp = i_2.c(_stmt, "entry_date");
        final List<Attempt> _result = new ArrayList<Attempt>();
        while (_stmt.b0()) {
          final Attempt _item;
          _item = new Attempt();
          _item.id = _stmt.getLong(_columnIndexOfId);
          if (_stmt.isNull(_columnIndexOfKey)) {
            _item.key = null;
          } else {
            _item.key = _stmt.G(_columnIndexOfKey);
          }
          if (_stmt.isNull(_columnIndexOfTag)) {
            _item.tag = null;
          } else {
            _item.tag = _stmt.G(_columnIndexOfTag);
          }
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _item.subject = null;
          } else {
            _item.subject = _stmt.G(_columnIndexOfSubject);
          }
          if (_stmt.isNull(_columnIndexOfLevel)) {
            _item.level = null;
          } else {
            _item.level = _stmt.G(_columnIndexOfLevel);
          }
          if (_stmt.isNull(_columnIndexOfGrade)) {
            _item.grade = null;
          } else {
            _item.grade = _stmt.G(_columnIndexOfGrade);
          }
          if (_stmt.isNull(_columnIndexOfUnit)) {
            _item.unit = null;
          } else {
            _item.unit = _stmt.G(_columnIndexOfUnit);
          }
          if (_stmt.isNull(_columnIndexOfSource)) {
            _item.source = null;
          } else {
            _item.source = _stmt.G(_columnIndexOfSource);
          }
          _item.timestamp = _stmt.getLong(_columnIndexOfTimestamp);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void saveAll(final List ids) {
    // The SQL is built outside the transaction because the number of placeholders depends on the
    // list size.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM bookmark_table WHERE id IN (");
    // This must equal the number of values deleteRowsIn binds: one for a null list, otherwise one
    // per element. For example, three ids give 3, bound at positions 1, 2 and 3.
    final int _inputSize = ids == null ? 1 : ids.size();
    u1.m_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    u1.a_2.c(__db, false, true, (__connection) -> {
      BookmarkDaoImpl.deleteRowsIn(_sql, ids, __connection);
      return null;
    });
  }

  private List<Long> insertRows(final List<Attempt> attempts, final b_2 connection) {
    return __insertionAdapterOfAttempt.d(connection, attempts);
  }

  private static Object deleteRowsIn(final String _sql, final List ids,
      final b_2 _connection) {
    final d_2 _stmt = _connection.e0(_sql);
    // SQL parameter positions start at 1.
    int _argIndex = 1;
    try {
      // A null list still binds exactly one value at position 1, matching the size of 1 counted in
      // saveAll.
      if (ids == null) {
        _stmt.e(1);
      } else {
        // Elements must be Long. Any other type throws ClassCastException here.
        for (Long _item : (List<Long>) ids) {
          if (_item == null) {
            _stmt.e(_argIndex);
          } else {
            _stmt.b(_argIndex, _item);
          }
          // The index advances for null elements too, so each value stays at its list position.
          _argIndex++;
        }
      }
      _stmt.b0();
    } finally {
      _stmt.close();
    }
    return null;
  }

  /**
   * Removes every row in one statement.
   */
  private static Object deleteAllRows(final b_2 _connection) {
    final String _sql = "DELETE FROM bookmark_table";
    final d_2 _stmt = _connection.e0(_sql);
    try {
      _stmt.b0();
    } finally {
      _stmt.close();
    }
    return null;
  }
}
