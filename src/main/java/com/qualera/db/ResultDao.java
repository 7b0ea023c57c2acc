/*
 * Contract for inserting, updating, listing and looking up Score records.
 */
package com.qualera.db;

import java.util.List;

public interface ResultDao {

    Long insert(Score record);

    void update(Score item);

    Score findByTagAndSubject(String tag, String library);

    List getAll();
}
