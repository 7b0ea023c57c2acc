package com.qualera.exam;

/**
 * The exam controller's host (ExamHost) under the name app.exam.ExamPracticeFragment implements,
 * where app.exam.ExamHost already takes the simple name.
 */
public interface ExamCallbacks extends ExamHost {
}
