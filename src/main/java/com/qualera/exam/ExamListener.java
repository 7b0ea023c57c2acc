package com.qualera.exam;

/**
 * The exam controller's host (ExamHost) under the name app.challenge.ExamFragment implements,
 * where app.challenge.ExamHost already takes the simple name.
 */
public interface ExamListener extends ExamHost {
}
