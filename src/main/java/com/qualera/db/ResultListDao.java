/*
 * Declares wholesale replacement of stored VaMessage items and lookup by a boolean flag.
 */
package com.qualera.db;

import java.util.List;

public interface ResultListDao {
    void replaceAll(List<VaMessage> list);

    List<VaMessage> findBySent(boolean testName);
}
