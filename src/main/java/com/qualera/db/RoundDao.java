package com.qualera.db;

import java.util.List;

public interface RoundDao {


    List getAll();


    Long insertResult(final Round newRecord);

    void insertResults(List newTest);
}
