/*
 * Reads and writes bookmark rows for ListRepository callers through the RoomDatabase held in __db.
 * Each write (insertAll, delete, deleteAll) runs a blocking lambda on a writable connection inside
 * a transaction via DBUtil.performBlocking, and the lambda hands off to a private helper that
 * prepares, binds and steps the SQL. observeAll instead returns LiveData registered with the
 * invalidation tracker for bookmark_table, so observers re-run the query after a committed write
 * to that table. Both adapters are built once in the constructor and reused on every call.
 */
package com.qualera.db;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import androidx.lifecycle.LiveData;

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
 * Maps Bookmark objects to bookmark_table. Fields do not match columns: key goes to `hash`, tag to
 * `content_name`, subject to `exam_type`, level to `subject`, grade to `season`, unit to
 * `question_id`, source to `question_no` and timestamp to `entry_date`.
 */
public final class BookmarkDaoImpl implements ListRepository {
  /**
   * Database the adapters and queries run against; every public method reaches SQLite only through
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Prepared-statement adapter for INSERT OR IGNORE, used by insertRows; built once so each insert
   * call reuses its SQL and binding.
   */
  private final EntityInsertAdapter __insertionAdapterOfBookmark;

  /**
   * Adapter for a whole-row UPDATE keyed by id; it rewrites every column, including id itself, for
   * the matching row.
   */
  private final EntityDeleteOrUpdateAdapter __updateAdapterOfBookmark;

  /**
   * Builds both adapters up front; each bind method must place values in the same order as the
   * column list in its SQL, since position n fills the nth question mark.
   */
  public BookmarkDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmark = new EntityInsertAdapter<Bookmark>() {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new Bookmark with the default id is stored
        // without an id of its own. OR IGNORE skips a row that breaks a constraint instead of
        // failing the whole batch.
        return "INSERT OR IGNORE INTO `bookmark_table` (`id`,`hash`,`content_name`,`exam_type`,`subject`,`season`,`question_id`,`question_no`,`entry_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final Bookmark entity) {
        statement.bindLong(1, entity.id);
        // Nullable text fields bind SQL NULL rather than passing null to bindText; the same
        // pattern repeats for each string column.
        if (entity.key == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.key);
        }
        if (entity.tag == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.tag);
        }
        if (entity.subject == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.subject);
        }
        if (entity.level == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.level);
        }
        if (entity.grade == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.grade);
        }
        if (entity.unit == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.unit);
        }
        if (entity.source == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.source);
        }
        statement.bindLong(9, entity.timestamp);
      }
    };
    this.__updateAdapterOfBookmark = new EntityDeleteOrUpdateAdapter<Bookmark>() {
      @Override
      protected String createQuery() {
        // Ten placeholders: the first nine set the columns and the tenth, bound to the same id,
        // selects the row, so an entity whose id matches no row changes nothing.
        return "UPDATE OR ABORT `bookmark_table` SET `id` = ?,`hash` = ?,`content_name` = ?,`exam_type` = ?,`subject` = ?,`season` = ?,`question_id` = ?,`question_no` = ?,`entry_date` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final Bookmark entity) {
        statement.bindLong(1, entity.id);
        if (entity.key == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.key);
        }
        if (entity.tag == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.tag);
        }
        if (entity.subject == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.subject);
        }
        if (entity.level == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.level);
        }
        if (entity.grade == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.grade);
        }
        if (entity.unit == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.unit);
        }
        if (entity.source == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.source);
        }
        statement.bindLong(9, entity.timestamp);
        // Position 10 feeds the WHERE clause, so the update targets the row whose id equals
        // entity.id.
        statement.bindLong(10, entity.id);
      }
    };
  }

  public static List emptyList() {
    return Collections.emptyList();
  }

  @Override
  public List insertAll(final List bookmarks) {
    // Returns one row id per bookmark, in list order, from the insertion adapter; the whole list
    // is written in one transaction, so an exception from any row leaves none of them stored.
    return (List) DBUtil.performBlocking(__db, false, true, (__connection) ->insertRows(bookmarks, __connection));
  }

  @Override
  public void deleteAll() {
    // Runs deleteAllRows inside a write transaction; the lambda returns null because
    // performBlocking requires a result value.
    DBUtil.performBlocking(__db, false, true, (__connection) -> {
      BookmarkDaoImpl.deleteAllRows(__connection);
      return null;
    });
  }

  @Override
  public LiveData observeAll() {
    // Newest first: rows sort by entry_date descending, and ties come back in whatever order
    // SQLite yields.
    final String _sql = "SELECT * FROM bookmark_table ORDER BY entry_date DESC";
    return this.__db.getInvalidationTracker().createLiveData(new String[] {
      "bookmark_table"
    }, false, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        // Columns are looked up by name, so the column order of SELECT * does not matter, and a
        // missing column throws before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
        final int _columnIndexOfTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content_name");
        final int _columnIndexOfSubject = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exam_type");
        final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subject");
        final int _columnIndexOfGrade = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "season");
        final int _columnIndexOfUnit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_id");
        final int _columnIndexOfSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question_no");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "entry_date");
        final List<Bookmark> _result = new ArrayList<Bookmark>();
        while (_stmt.step()) {
          final Bookmark _item;
          _item = new Bookmark();
          // id and timestamp are read as longs with no null check, unlike the text fields, which
          // map NULL back to null.
          _item.id = _stmt.getLong(_columnIndexOfId);
          if (_stmt.isNull(_columnIndexOfKey)) {
            _item.key = null;
          } else {
            _item.key = _stmt.getText(_columnIndexOfKey);
          }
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
          if (_stmt.isNull(_columnIndexOfLevel)) {
            _item.level = null;
          } else {
            _item.level = _stmt.getText(_columnIndexOfLevel);
          }
          if (_stmt.isNull(_columnIndexOfGrade)) {
            _item.grade = null;
          } else {
            _item.grade = _stmt.getText(_columnIndexOfGrade);
          }
          if (_stmt.isNull(_columnIndexOfUnit)) {
            _item.unit = null;
          } else {
            _item.unit = _stmt.getText(_columnIndexOfUnit);
          }
          if (_stmt.isNull(_columnIndexOfSource)) {
            _item.source = null;
          } else {
            _item.source = _stmt.getText(_columnIndexOfSource);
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
  public void delete(final List ids) {
    // Builds the IN list from the number of ids, e.g. ids [4, 9] gives DELETE FROM bookmark_table
    // WHERE id IN (?,?) with 4 and 9 bound at positions 1 and 2.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM bookmark_table WHERE id IN (");
    // A null list still reserves one placeholder so the SQL keeps a value to bind; an empty list
    // writes no placeholders and binds nothing.
    final int _inputSize = ids == null ? 1 : ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    DBUtil.performBlocking(__db, false, true, (__connection) -> {
      BookmarkDaoImpl.deleteRowsIn(_sql, ids, __connection);
      return null;
    });
  }

  private List<Long> insertRows(final List<Bookmark> bookmarks, final SQLiteConnection connection) {
    return __insertionAdapterOfBookmark.insertAndReturnIdsList(connection, bookmarks);
  }

  /**
   * Binds ids in list order starting at position 1; a null element binds NULL, and id IN (NULL)
   * never matches, so that slot deletes nothing.
   */
  private static Object deleteRowsIn(final String _sql, final List ids,
      final SQLiteConnection _connection) {
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    try {
      // A null list still binds exactly one value at position 1, matching the size of 1 counted in
      // delete.
      if (ids == null) {
        _stmt.bindNull(1);
      } else {
        for (Long _item : (List<Long>) ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
      }
      // A single step runs the DELETE; it yields no rows, so the return value is not read.
      _stmt.step();
    } finally {
      _stmt.close();
    }
    return null;
  }

  /**
   * Removes every row from bookmark_table with no WHERE clause; called only from deleteAll inside
   * its transaction.
   */
  private static Object deleteAllRows(final SQLiteConnection _connection) {
    final String _sql = "DELETE FROM bookmark_table";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      _stmt.step();
    } finally {
      _stmt.close();
    }
    return null;
  }
}
