/*
 * Declares the persistence calls QuestionAttempt uses: insert, update, lookup by code hash and two
 * filtered list queries.
 */
package com.qualera.db;

import java.util.List;

public interface QuestionAttemptDao {
    Long insert(QuestionAttempt item);

    void update(QuestionAttempt item);

    QuestionAttempt findByHash(String hash);

    List<QuestionAttempt> findByCategory(String category);

    List<QuestionAttempt> findByCategoryAndTitle(String category, String title);
}
