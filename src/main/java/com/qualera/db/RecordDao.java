package com.qualera.db;

import java.util.List;

public interface RecordDao {
    Long insertRecord(LectureTest newTest);

    List<Long> insertRecords(List<LectureTest> newTest);

    void saveRecord(LectureTest lectureTest);

    LectureTest findRecord(String testName);
}
