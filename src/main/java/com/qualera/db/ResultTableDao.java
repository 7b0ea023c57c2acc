/*
 * Declares ResultTable storage: bulk insert returning ids, loads of all, pending or one row,
 * deletes, and LiveData.
 */
package com.qualera.db;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface ResultTableDao {

    void delete(List<Long> timers);

    List getAll();

    ResultTable findById(long timerId);

    List<Long> insertAll(List<ResultTable> ids);

    LiveData observeAll();

    List getPending();

    void deleteAll();

}
