/*
 * Declares listing, insert, update and lookup-by-name operations on Usage rows.
 */
package com.qualera.db;

import java.util.List;

public interface PracticeDao {

    List getAll();
    void update(Usage r);

    Long insert(Usage r);
    Usage findByName(String t);

}
