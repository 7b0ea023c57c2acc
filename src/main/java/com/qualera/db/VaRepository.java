/*
 * Contract for bulk writes and LiveData queries over messages, optionally filtered by sent flag.
 */
package com.qualera.db;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface VaRepository {
    List insertAll(List imported);

    void updateAll(List messages);

    void deleteAll();

    LiveData getAll();

    LiveData observeByFlag(Boolean sent);

}
