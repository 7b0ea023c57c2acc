package com.qualera.db;

import java.util.List;

/**
 * Storage operations for LectureActivity records, including lookup by material codes.
 */
public interface LectureActivityDao {

    Long insertOne(LectureActivity t);

    List<LectureActivity> getAll();

    List<LectureActivity> findAllMatching(List<String> materialCodes);

    public void saveAll(List<LectureActivity> datas);
}
