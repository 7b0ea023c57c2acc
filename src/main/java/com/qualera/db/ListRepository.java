/*
 * Contract for bulk insert, delete, clear and live observation of items.
 */
package com.qualera.db;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface ListRepository {
    List insertAll(List imported);

    void delete(List items);

    void deleteAll();

    LiveData observeAll();
}
