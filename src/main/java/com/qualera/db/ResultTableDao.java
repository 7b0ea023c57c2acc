package com.qualera.db;

import java.util.List;

public interface ResultTableDao {


    List getAll();


    Long insertResult(final Round newRecord);

    void insertResults(List newTest);
}
