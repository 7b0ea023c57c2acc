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
 * Maps Item objects to rows of notify_table. Field and column names differ: actionJson is stored
 * in `action`, done in `read`, deadline in `deadline_date` and entryDate in `entry_date`.
 */
public final class NotifyDaoImpl implements VaRepository {
  private final q1.r_2 __db;

  private final q1.f_2 __insertionAdapterOfItem;

  private final e_2 __updateAdapterOfItem;

  public NotifyDaoImpl(final q1.r_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfItem = new q1.f_2<Item>() {
      @Override
      protected String b() {
        // nullif stores an id of 0 as NULL. OR IGNORE skips a row that breaks a uniqueness
        // constraint without raising an error, so an existing row is never overwritten by this
        // insert.
        return "INSERT OR IGNORE INTO `notify_table` (`id`,`hash`,`title`,`category`,`body`,`action`,`read`,`deadline_date`,`entry_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void a(final d_2 statement, final Item entity) {
        // Positions 1 to 9 follow the column list in the SQL above. Reordering either side shifts
        // every value into the wrong column.
        statement.b(1, entity.id);
        if (entity.hash == null) {
          statement.e(2);
        } else {
          statement.x(2, entity.hash);
        }
        if (entity.title == null) {
          statement.e(3);
        } else {
          statement.x(3, entity.title);
        }
        if (entity.category == null) {
          statement.e(4);
        } else {
          statement.x(4, entity.category);
        }
        if (entity.body == null) {
          statement.e(5);
        } else {
          statement.x(5, entity.body);
        }
        if (entity.actionJson == null) {
          statement.e(6);
        } else {
          statement.x(6, entity.actionJson);
        }
        // The flag is written as an integer, true as 1 and false as 0.
        final int _tmp = entity.done ? 1 : 0;
        statement.b(7, _tmp);
        statement.b(8, entity.deadline);
        statement.b(9, entity.entryDate);
      }
    };
    this.__updateAdapterOfItem = new e_2<Item>() {
      @Override
      protected String b() {
        // `id` is both set and matched, and both values come from entity.id, so an update never
        // changes a row's id. An Item whose id matches no row changes nothing. OR ABORT stops the
        // statement on a constraint violation.
        return "UPDATE OR ABORT `notify_table` SET `id` = ?,`hash` = ?,`title` = ?,`category` = ?,`body` = ?,`action` = ?,`read` = ?,`deadline_date` = ?,`entry_date` = ? WHERE `id` = ?";
      }

      @Override
      protected void a(final d_2 statement, final Item entity) {
        statement.b(1, entity.id);
        if (entity.hash == null) {
          statement.e(2);
        } else {
          statement.x(2, entity.hash);
        }
        if (entity.title == null) {
          statement.e(3);
        } else {
          statement.x(3, entity.title);
        }
        if (entity.category == null) {
          statement.e(4);
        } else {
          statement.x(4, entity.category);
        }
        if (entity.body == null) {
          statement.e(5);
        } else {
          statement.x(5, entity.body);
        }
        if (entity.actionJson == null) {
          statement.e(6);
        } else {
          statement.x(6, entity.actionJson);
        }
        final int _tmp = entity.done ? 1 : 0;
        statement.b(7, _tmp);
        statement.b(8, entity.deadline);
        statement.b(9, entity.entryDate);
        // Position 10 is the WHERE id. It must stay after the nine SET values.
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
  public List loadMessages(final List items) {
    return (List) u1.a_2.c(__db, false, true, (__connection) ->insertRows(items, __connection));
  }

  @Override
  public void saveMessages(final List items) {
    u1.a_2.c(__db, false, true, (__connection) -> {
      updateRows(items, __connection);
      return null;
    });
  }

  @Override
  public void clearMessages() {
    u1.a_2.c(__db, false, true, (__connection) -> {
      NotifyDaoImpl.deleteAllRows(__connection);
      return null;
    });
  }

  @Override
  public t_2 observeMessages() {
    // Newest entry_date comes first. Rows with equal dates have no fixed order.
    final String _sql = "SELECT * FROM notify_table ORDER BY entry_date DESC";
    return this.__db.o().l(new String[] {
      "notify_table"
    }, false, (__connection) -> {
      final d_2 _stmt = __connection.e0(_sql);
      try {
        final int _columnIndexOfId = i_2.c(_stmt, "id");
        final int _columnIndexOfHash = i_2.c(_stmt, "hash");
        final int _columnIndexOfTitle = i_2.c(_stmt, "title");
        final int _columnIndexOfCategory = i_2.c(_stmt, "category");
        final int _columnIndexOfBody = i_2.c(_stmt, "body");
        final int _columnIndexOfActionJson = i_2.c(_stmt, "action");
        final int _columnIndexOfDone = i_2.c(_stmt, "read");
        final int _columnIndexOfDeadline = i_2.c(_stmt, "deadline_date");
        final int _columnIndexOfEntryDate = i_2.c(_stmt, "entry_date");
        final List<Item> _result = new ArrayList<Item>();
        // Each row becomes a new Item. An empty table yields an empty list, never null.
        while (_stmt.b0()) {
          final Item _item;
          _item = new Item();
          _item.id = _stmt.getLong(_columnIndexOfId);
          if (_stmt.isNull(_columnIndexOfHash)) {
            _item.hash = null;
          } else {
            _item.hash = _stmt.G(_columnIndexOfHash);
          }
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.title = null;
          } else {
            _item.title = _stmt.G(_columnIndexOfTitle);
          }
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _item.category = null;
          } else {
            _item.category = _stmt.G(_columnIndexOfCategory);
          }
          if (_stmt.isNull(_columnIndexOfBody)) {
            _item.body = null;
          } else {
            _item.body = _stmt.G(_columnIndexOfBody);
          }
          if (_stmt.isNull(_columnIndexOfActionJson)) {
            _item.actionJson = null;
          } else {
            _item.actionJson = _stmt.G(_columnIndexOfActionJson);
          }
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfDone));
          // Any non-zero value reads as true, which matches the 1/0 written on insert and update.
          _item.done = _tmp != 0;
          _item.deadline = _stmt.getLong(_columnIndexOfDeadline);
          _item.entryDate = _stmt.getLong(_columnIndexOfEntryDate);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public t_2 observeSent(final Boolean read) {
    // Counts rows whose `read` column equals the flag, with true bound as 1 and false as 0.
    final String _sql = "SELECT COUNT(id) FROM notify_table WHERE read=?";
    return this.__db.o().l(new String[] {
      "notify_table"
    }, false, (__connection) -> {
      final d_2 _stmt = __connection.e0(_sql);
      try {
        final Integer _tmp;
        if (read == null) {
          _tmp = null;
        } else {
          _tmp = read ? 1 : 0;
        }
        if (_tmp == null) {
          _stmt.e(1);
        } else {
          _stmt.b(1, _tmp);
        }
        final Integer _result;
        // A COUNT query without GROUP BY always yields one row, so no matching rows gives 0 here.
        if (_stmt.b0()) {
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

  private List<Long> insertRows(final List<Item> items, final b_2 connection) {
    return __insertionAdapterOfItem.d(connection, items);
  }

  private Object updateRows(final List<Item> items, final b_2 connection) {
    __updateAdapterOfItem.d(connection, items);
    return null;
  }

  /**
   * Removes every row in one statement. The table itself remains.
   */
  private static Object deleteAllRows(final b_2 _connection) {
    final String _sql = "DELETE FROM notify_table";
    final d_2 _stmt = _connection.e0(_sql);
    try {
      _stmt.b0();
    } finally {
      _stmt.close();
    }
    return null;
  }
}
