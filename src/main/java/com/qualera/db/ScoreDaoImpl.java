/*
 * Persists Score records in score_table for ResultDao callers, one entity per write. insert and
 * update run on a writable connection inside a transaction via DBUtil.performBlocking and go
 * through adapters built once in the constructor. findByTagAndSubject and getAll run on a
 * read-only connection without a transaction and rebuild Score objects column by column, blocking
 * the calling thread until SQLite returns.
 */
package com.qualera.db;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeleteOrUpdateAdapter;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class ScoreDaoImpl implements ResultDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR IGNORE adapter used by insertRow; bind positions follow the seven-column list in its
   * SQL.
   */
  private final EntityInsertAdapter __insertionAdapterOfScore;

  /**
   * Whole-row UPDATE adapter used by updateRow; the eighth placeholder is the id that selects the
   * row.
   */
  private final EntityDeleteOrUpdateAdapter __updateAdapterOfScore;

  public ScoreDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScore = new EntityInsertAdapter<Score>() {
      @Override
      protected String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so a fresh Score with the default id is written
        // without an id of its own; a constraint conflict skips the row instead of throwing.
        return "INSERT OR IGNORE INTO `score_table` (`id`,`tag`,`subject`,`score`,`percent`,`time`,`update_date`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final Score entity) {
        statement.bindLong(1, entity.id);
        if (entity.tag == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.tag);
        }
        if (entity.subject == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.subject);
        }
        // score and percent bind as doubles, time and updateDate as longs, so none of them is
        // written as NULL.
        statement.bindDouble(4, entity.score);
        statement.bindDouble(5, entity.percent);
        statement.bindLong(6, entity.time);
        statement.bindLong(7, entity.updateDate);
      }
    };
    this.__updateAdapterOfScore = new EntityDeleteOrUpdateAdapter<Score>() {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `score_table` SET `id` = ?,`tag` = ?,`subject` = ?,`score` = ?,`percent` = ?,`time` = ?,`update_date` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final Score entity) {
        statement.bindLong(1, entity.id);
        if (entity.tag == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.tag);
        }
        if (entity.subject == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.subject);
        }
        statement.bindDouble(4, entity.score);
        statement.bindDouble(5, entity.percent);
        statement.bindLong(6, entity.time);
        statement.bindLong(7, entity.updateDate);
        // Binding id again at position 8 makes the WHERE clause target the row whose id equals
        // entity.id; a Score with no such row updates nothing.
        statement.bindLong(8, entity.id);
      }
    };
  }

  public static List emptyList() {
    return Collections.emptyList();
  }

  @Override
  public Long insert(final Score score) {
    // Returns the row id reported by the insertion adapter for this one Score.
    return (Long) DBUtil.performBlocking(__db, false, true, (__connection) ->insertRow(score, __connection));
  }

  @Override
  public void update(final Score score) {
    // Runs the whole-row UPDATE in a write transaction; the lambda returns null only because
    // performBlocking needs a value.
    DBUtil.performBlocking(__db, false, true, (__connection) -> {
      updateRow(score, __connection);
      return null;
    });
  }

  @Override
  public Score findByTagAndSubject(final String tag, final String subject) {
    // LIMIT 1 returns at most one match when several rows share a tag and subject; which one is
    // not fixed, as there is no ORDER BY.
    final String _sql = "SELECT * FROM score_table WHERE `tag`=? AND `subject`=? LIMIT 1";
    return (Score) DBUtil.performBlocking(__db, true, false, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        // A null tag or subject binds SQL NULL, and `tag`=NULL is never true, so such a lookup
        // returns null.
        if (tag == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, tag);
        }
        if (subject == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindText(2, subject);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tag");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfPercent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "percent");
        final int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
        final int _columnIndexOfUpdateDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "update_date");
        final Score _result;
        // No matching row leaves step() false, and the method returns null instead of an empty
        // Score.
        if (_stmt.step()) {
          _result = new Score();
          _result.id = _stmt.getLong(_columnIndexOfId);
          if (_stmt.isNull(_columnIndexOfTag)) {
            _result.tag = null;
          } else {
            _result.tag = _stmt.getText(_columnIndexOfTag);
          }
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _result.subject = null;
          } else {
            _result.subject = _stmt.getText(_columnIndexOfSubject);
          }
          _result.score = _stmt.getDouble(_columnIndexOfScore);
          _result.percent = _stmt.getDouble(_columnIndexOfPercent);
          // time is stored as a long but narrowed to int, so a stored value above
          // Integer.MAX_VALUE wraps, e.g. 2147483648 reads back as -2147483648.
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
    // No WHERE or ORDER BY: every row is returned, in whatever order SQLite yields, and an empty
    // table gives an empty list.
    final String _sql = "SELECT * FROM score_table";
    return (List) DBUtil.performBlocking(__db, true, false, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tag");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfPercent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "percent");
        final int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
        final int _columnIndexOfUpdateDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "update_date");
        final List<Score> _result = new ArrayList<Score>();
        while (_stmt.step()) {
          final Score _item;
          _item = new Score();
          _item.id = _stmt.getLong(_columnIndexOfId);
          if (_stmt.isNull(_columnIndexOfTag)) {
            _item.tag = null;
          } else {
            _item.tag = _stmt.getText(_columnIndexOfTag);
          }
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _item.subject = null;
          } else {
            _item.subject = _stmt.getText(_columnIndexOfSubject);
          }
          _item.score = _stmt.getDouble(_columnIndexOfScore);
          _item.percent = _stmt.getDouble(_columnIndexOfPercent);
          _item.time = (int) (_stmt.getLong(_columnIndexOfTime));
          _item.updateDate = _stmt.getLong(_columnIndexOfUpdateDate);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even if a column lookup throws.
        _stmt.close();
      }
    });
  }

  private Long insertRow(final Score score, final SQLiteConnection connection) {
    return __insertionAdapterOfScore.insertAndReturnId(connection, score);
  }

  private Object updateRow(final Score score, final SQLiteConnection connection) {
    // handle runs the prepared UPDATE once for this Score on the given connection, within the
    // caller's transaction.
    __updateAdapterOfScore.handle(connection, score);
    return null;
  }
}
