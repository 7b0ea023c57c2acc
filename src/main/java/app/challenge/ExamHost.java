/*
 * Lets an activity supply shared ExamData, the selected round number (starting at 1), the exam
 * session, titles and completion to the exam screens.
 */
package app.challenge;

import app.course.ExamSession;

public interface ExamHost
{
    void setTitles(String title1, String title2);
    ExamData getExamData();
    void setRoundNumber(int rowNo);
    int getRoundNumber();
    void setSession(ExamSession session);
    ExamSession getSession();
    void finishExam();
    void postRunnable(Runnable run);
}
