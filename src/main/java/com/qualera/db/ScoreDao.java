/*
 * Declares bulk insert and per-tag lookup and deletion of Score rows.
 */
package com.qualera.db;

import java.util.List;

public interface ScoreDao {
    List<Long> insertAll(java.util.List<Score> list);

    void deleteByTag(String tag);

    java.util.List<Score> findByTag(String tag);
}
