/*
 * Stores and queries notification items in notify_table for VaRepository callers. Each write
 * (insertAll, updateAll, deleteAll) runs on a writable connection in a transaction through
 * DBUtil.performBlocking and delegates to a private helper or adapter. Reads return LiveData tied
 * to notify_table in the invalidation tracker, so getAll and observeByFlag re-run after a
 * committed change to that table. Item fields map to columns mostly by name, except actionJson,
 * kept in `action`, done, kept in `read` as 1 or 0, and deadline, kept in `deadline_date`.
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
import androidx.room.util.SQLiteStatementUtil;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class NotifyDaoImpl implements VaRepository {
  private final RoomDatabase __db;

  /**
   * INSERT OR IGNORE adapter used by insertRows; its column list and bind order must stay in step.
   */
  private final EntityInsertAdapter __insertionAdapterOfItem;

  /**
   * Whole-row UPDATE adapter keyed by id, used by updateRows for each item.
   */
  private final EntityDeleteOrUpdateAdapter __updateAdapterOfItem;

  public NotifyDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItem = new EntityInsertAdapter<Item>() {
      @Override
      protected String createQuery() {
        // An id of 0 binds as NULL through nullif, so the item is stored without an id of its own;
        // rows that hit a constraint are skipped rather than failing.
        return "INSERT OR IGNORE INTO `notify_table` (`id`,`hash`,`title`,`category`,`body`,`action`,`read`,`deadline_date`,`entry_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final Item entity) {
        statement.bindLong(1, entity.id);
        if (entity.hash == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.hash);
        }
        if (entity.title == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.title);
        }
        if (entity.category == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.category);
        }
        if (entity.body == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.body);
        }
        if (entity.actionJson == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.actionJson);
        }
        // The boolean done is stored as an integer in the read column, 1 for true and 0 for false.
        final int _tmp = entity.done ? 1 : 0;
        statement.bindLong(7, _tmp);
        statement.bindLong(8, entity.deadline);
        statement.bindLong(9, entity.entryDate);
      }
    };
    this.__updateAdapterOfItem = new EntityDeleteOrUpdateAdapter<Item>() {
      @Override
      protected String createQuery() {
        // The trailing placeholder, bound to entity.id, picks the row; OR ABORT stops the
        // statement on a constraint error.
        return "UPDATE OR ABORT `notify_table` SET `id` = ?,`hash` = ?,`title` = ?,`category` = ?,`body` = ?,`action` = ?,`read` = ?,`deadline_date` = ?,`entry_date` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final Item entity) {
        statement.bindLong(1, entity.id);
        if (entity.hash == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.hash);
        }
        if (entity.title == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.title);
        }
        if (entity.category == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.category);
        }
        if (entity.body == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.body);
        }
        if (entity.actionJson == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.actionJson);
        }
        final int _tmp = entity.done ? 1 : 0;
        statement.bindLong(7, _tmp);
        statement.bindLong(8, entity.deadline);
        statement.bindLong(9, entity.entryDate);
        statement.bindLong(10, entity.id);
      }
    };
  }

  /**
   * Returns the shared immutable empty list; no database access.
   */
  public static List emptyList() {
    return Collections.emptyList();
  }

  @Override
  public List insertAll(final List items) {
    // Inserts the whole list in one write transaction and returns the row ids from the adapter in
    // list order.
    return (List) DBUtil.performBlocking(__db, false, true, (__connection) ->insertRows(items, __connection));
  }

  @Override
  public void updateAll(final List items) {
    // Each item updates the row whose id equals its own; items with no matching row change
    // nothing, and a thrown error rolls back the items already updated in this call.
    DBUtil.performBlocking(__db, false, true, (__connection) -> {
      updateRows(items, __connection);
      return null;
    });
  }

  @Override
  public void deleteAll() {
    DBUtil.performBlocking(__db, false, true, (__connection) -> {
      NotifyDaoImpl.deleteAllRows(__connection);
      return null;
    });
  }

  @Override
  public LiveData getAll() {
    final String _sql = "SELECT * FROM notify_table ORDER BY entry_date DESC";
    return this.__db.getInvalidationTracker().createLiveData(new String[] {
      "notify_table"
    }, false, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hash");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfActionJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "action");
        final int _columnIndexOfDone = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "read");
        final int _columnIndexOfDeadline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deadline_date");
        final int _columnIndexOfEntryDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "entry_date");
        final List<Item> _result = new ArrayList<Item>();
        while (_stmt.step()) {
          final Item _item;
          _item = new Item();
          // id, deadline and entryDate are read as longs without null checks; nullable text
          // columns map NULL back to null.
          _item.id = _stmt.getLong(_columnIndexOfId);
          if (_stmt.isNull(_columnIndexOfHash)) {
            _item.hash = null;
          } else {
            _item.hash = _stmt.getText(_columnIndexOfHash);
          }
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.title = null;
          } else {
            _item.title = _stmt.getText(_columnIndexOfTitle);
          }
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _item.category = null;
          } else {
            _item.category = _stmt.getText(_columnIndexOfCategory);
          }
          if (_stmt.isNull(_columnIndexOfBody)) {
            _item.body = null;
          } else {
            _item.body = _stmt.getText(_columnIndexOfBody);
          }
          if (_stmt.isNull(_columnIndexOfActionJson)) {
            _item.actionJson = null;
          } else {
            _item.actionJson = _stmt.getText(_columnIndexOfActionJson);
          }
          final int _tmp;
          // Any nonzero stored value reads back as done, e.g. 1 or 2 both give true, while 0 gives
          // false.
          _tmp = (int) (_stmt.getLong(_columnIndexOfDone));
          _item.done = _tmp != 0;
          _item.deadline = _stmt.getLong(_columnIndexOfDeadline);
          _item.entryDate = _stmt.getLong(_columnIndexOfEntryDate);
          _result.add(_item);
        }
        return _result;
      } finally {
        // The statement is closed in finally even when a column lookup or step throws.
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData observeByFlag(final Boolean read) {
    // Counts rows whose read column equals the flag, bound as 1 for true and 0 for false.
    final String _sql = "SELECT COUNT(id) FROM notify_table WHERE read=?";
    return this.__db.getInvalidationTracker().createLiveData(new String[] {
      "notify_table"
    }, false, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        final Integer _tmp;
        // A null flag binds SQL NULL, and read=NULL is never true, so the count is 0.
        if (read == null) {
          _tmp = null;
        } else {
          _tmp = read ? 1 : 0;
        }
        if (_tmp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindLong(1, _tmp);
        }
        final Integer _result;
        // COUNT without GROUP BY yields one row, so step() is true and the count, 0 or more, is
        // returned.
        if (_stmt.step()) {
          final Integer _tmp_1;
          if (_stmt.isNull(0)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(0));
          }
          _result = _tmp_1;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  private List<Long> insertRows(final List<Item> items, final SQLiteConnection connection) {
    return __insertionAdapterOfItem.insertAndReturnIdsList(connection, items);
  }

  private Object updateRows(final List<Item> items, final SQLiteConnection connection) {
    // handleMultiple runs the prepared UPDATE once per item on this connection, inside the
    // caller's transaction.
    __updateAdapterOfItem.handleMultiple(connection, items);
    return null;
  }

  /**
   * Clears notify_table with one unconditional DELETE; called only from deleteAll.
   */
  private static Object deleteAllRows(final SQLiteConnection _connection) {
    final String _sql = "DELETE FROM notify_table";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      _stmt.step();
    } finally {
      _stmt.close();
    }
    return null;
  }
}
