package com.qualera.db;

import androidx.lifecycle.t_2;

import java.util.List;

/**
 * Lookups and deletes for ResultTable records, singly, by list or all.
 */
public interface ResultTableDao2 {

    void deleteAll(List timers);

    List getAll();

    ResultTable findById(long timerId);

    List findByIds(List ids);

    t_2 observeAll();

    List findPending();

    void clearAll();

}
