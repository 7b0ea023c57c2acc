package com.qualera.db;

import androidx.lifecycle.t_2;

import java.util.List;

public interface VaRepository {
    List loadMessages(List imported);

    void saveMessages(List messages);

    void clearMessages();

    t_2 observeMessages();

    /**
     * sent is boxed, so callers can pass null.
     */
    t_2 observeSent(Boolean sent);

}
