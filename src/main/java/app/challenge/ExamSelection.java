/*
 * Holds the chosen ExamData, the round index and the session, and only a non-null data counts as
 * selected.
 */
package app.challenge;

import app.course.ExamSession;

public class ExamSelection
{
    public ExamData data;
    public int index;
    public ExamSession session;

    public ExamSelection()
    {
        data = null;
        index = -1;
    }

    public boolean isSelected()
    {
        return data != null;
    }
}
