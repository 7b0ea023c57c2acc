package com.qualera.db;

import androidx.lifecycle.t_2;

import java.util.List;

public interface ListRepository {
    /**
     * The lists are raw, so element types are not checked at compile time.
     */
    List loadAll(List imported);

    void saveAll(List items);

    void clear();

    t_2 observeAll();
}
