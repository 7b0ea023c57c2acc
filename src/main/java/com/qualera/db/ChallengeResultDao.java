/*
 * Declares storage operations for StudentResult rows grouped by round.
 */
package com.qualera.db;

import java.util.List;

public interface ChallengeResultDao {
    List<Long> insertAll(java.util.List<StudentResult> staffList);

    List<StudentResult> findByRound(int round);

    void deleteAll();
}
