/*
 * Declares LectureTest storage: insert returning an id, save, and lookup by material codes or
 * name.
 */
package com.qualera.db;

import java.util.List;

public interface RecordDao {
    Long insertRecord(LectureTest newTest);

    List<LectureTest> findByMaterialCodes(List<String> materialCodes);

    void saveRecord(LectureTest lectureTest);

    LectureTest findRecord(String testName);
}
