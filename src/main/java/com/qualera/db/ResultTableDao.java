package com.qualera.db;

import java.util.List;

public interface ResultTableDao {


    List getAll();


    Long insertResult(final ResultRecord newRecord);

    void insertResults(List newTest);
}
