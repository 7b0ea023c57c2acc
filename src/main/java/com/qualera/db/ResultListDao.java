package com.qualera.db;

import java.util.List;

public interface ResultListDao {
    void replaceAll(List<ResultList> list);

    List<ResultList> fetchAll(boolean testName);
}
