/*
 * Declares User storage: fetching the first row, inserting one returning its id, and bulk update.
 */
package com.qualera.db;

import java.util.List;

public interface UserDao {

    User getFirst();

    Long insert(User item);

    void update(List<User> item);

}
