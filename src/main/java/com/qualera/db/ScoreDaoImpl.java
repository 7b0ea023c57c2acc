package com.qualera.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import q1.e_2;

import u1.i_2;

import x1.b_2;
import x1.d_2;

/**
 * Maps Score objects to score_table. updateDate is stored in `update_date`.
 */
public final class ScoreDaoImpl implements ResultDao {
  private final q1.r_2 __db;

  private final q1.f_2 __insertionAdapterOfScore;

  private final e_2 __updateAdapterOfScore;

  public ScoreDaoImpl(final q1.r_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfScore = new q1.f_2<Score>() {
      @Override
      protected String b() {
        // nullif stores an id of 0 as NULL. OR IGNORE skips a conflicting row without error and
        // leaves the stored row unchanged.
        return "INSERT OR IGNORE INTO `score_table` (`id`,`tag`,`subject`,`score`,`percent`,`time`,`update_date`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void a(final d_2 statement, final Score entity) {
        // Positions 1 to 7 follow the column list above. Reordering either side misplaces values.
        statement.b(1, entity.id);
        if (entity.tag == null) {
          statement.e(2);
        } else {
          statement.x(2, entity.tag);
        }
        if (entity.subject == null) {
          statement.e(3);
        } else {
          statement.x(3, entity.subject);
        }
        statement.a(4, entity.score);
        statement.a(5, entity.percent);
        statement.b(6, entity.time);
        statement.b(7, entity.updateDate);
      }
    };
    this.__updateAdapterOfScore = new e_2<Score>() {
      @Override
      protected String b() {
        // `id` is set and matched from the same entity.id, so an update never moves a row to
        // another id. An unmatched id changes nothing.
        return "UPDATE OR ABORT `score_table` SET `id` = ?,`tag` = ?,`subject` = ?,`score` = ?,`percent` = ?,`time` = ?,`update_date` = ? WHERE `id` = ?";
      }

      @Override
      protected void a(final d_2 statement, final Score entity) {
        statement.b(1, entity.id);
        if (entity.tag == null) {
          statement.e(2);
        } else {
          statement.x(2, entity.tag);
        }
        if (entity.subject == null) {
          statement.e(3);
        } else {
          statement.x(3, entity.subject);
        }
        statement.a(4, entity.score);
        statement.a(5, entity.percent);
        statement.b(6, entity.time);
        statement.b(7, entity.updateDate);
        // Position 8 is the WHERE id and must follow the seven SET values.
        statement.b(8, entity.id);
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
  public Long insert(final Score score) {
    return (Long) u1.a_2.c(__db, false, true, (__connection) ->insertRow(score, __connection));
  }

  @Override
  public void update(final Score score) {
    u1.a_2.c(__db, false, true, (__connection) -> {
      updateRow(score, __connection);
      return null;
    });
  }

  @Override
  public Score findByNames(final String tag, final String subject) {
    // LIMIT 1 means that if several rows share tag and subject, only one is returned, and the
    // query does not fix which one.
    final String _sql = "SELECT * FROM score_table WHERE `tag`=? AND `subject`=? LIMIT 1";
    return (Score) u1.a_2.c(__db, true, false, (__connection) -> {
      final d_2 _stmt = __connection.e0(_sql);
      try {
        if (tag == null) {
          _stmt.e(1);
        } else {
          _stmt.x(1, tag);
        }
        if (subject == null) {
          _stmt.e(2);
        } else {
          _stmt.x(2, subject);
        }
        final int _columnIndexOfId = i_2.c(_stmt, "id");
        final int _columnIndexOfTag = i_2.c(_stmt, "tag");
        final int _columnIndexOfSubject = i_2.c(_stmt, "subject");
        final int _columnIndexOfScore = i_2.c(_stmt, "score");
        final int _columnIndexOfPercent = i_2.c(_stmt, "percent");
        final int _columnIndexOfTime = i_2.c(_stmt, "time");
        final int _columnIndexOfUpdateDate = i_2.c(_stmt, "update_date");
        final Score _result;
        // No matching row gives null rather than an empty Score.
        if (_stmt.b0()) {
          _result = new Score();
          _result.id = _stmt.getLong(_columnIndexOfId);
          if (_stmt.isNull(_columnIndexOfTag)) {
            _result.tag = null;
          } else {
            _result.tag = _stmt.G(_columnIndexOfTag);
          }
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _result.subject = null;
          } else {
            _result.subject = _stmt.G(_columnIndexOfSubject);
          }
          _result.score = _stmt.getDouble(_columnIndexOfScore);
          _result.percent = _stmt.getDouble(_columnIndexOfPercent);
          // The long is narrowed to int. A value beyond int range wraps, for example 2147483648
          // becomes -2147483648.
          _result.time = (int) (_stmt.getLong(_columnIndexOfTime));
          _result.updateDate = _stmt.getLong(_columnIndexOfUpdateDate);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List getAll() {
    // There is no ORDER BY, so row order is not guaranteed.
    final String _sql = "SELECT * FROM score_table";
    return (List) u1.a_2.c(__db, true, false, (__connection) -> {
      final d_2 _stmt = __connection.e0(_sql);
      try {
        final int _columnIndexOfId = i_2.c(_stmt, "id");
        final int _columnIndexOfTag = i_2.c(_stmt, "tag");
        final int _columnIndexOfSubject = i_2.c(_stmt, "subject");
        final int _columnIndexOfScore = i_2.c(_stmt, "score");
        final int _columnIndexOfPercent = i_2.c(_stmt, "percent");
        final int _columnIndexOfTime = i_2.c(_stmt, "time");
        final int _columnIndexOfUpdateDate = i_2.c(_stmt, "update_date");
        final List<Score> _result = new ArrayList<Score>();
        // An empty table yields an empty list, never null.
        while (_stmt.b0()) {
          final Score _item;
          _item = new Score();
          _item.id = _stmt.getLong(_columnIndexOfId);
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
          _item.score = _stmt.getDouble(_columnIndexOfScore);
          _item.percent = _stmt.getDouble(_columnIndexOfPercent);
          _item.time = (int) (_stmt.getLong(_columnIndexOfTime));
          _item.updateDate = _stmt.getLong(_columnIndexOfUpdateDate);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  private Long insertRow(final Score score, final b_2 connection) {
    return __insertionAdapterOfScore.c(connection, score);
  }

  private Object updateRow(final Score score, final b_2 connection) {
    __updateAdapterOfScore.c(connection, score);
    return null;
  }
}
