package com.qualera.db;

import java.util.List;

/**
 * Storage operations for LectureActivity records, including lookup by Long ids.
 */
public interface ResultDao2 {

    Long insertOne(LectureActivity t);

    List<LectureActivity> getAll();

    List<LectureActivity> findAllMatching(List<Long> ids);

    public void saveAll(List<LectureActivity> datas);
}
