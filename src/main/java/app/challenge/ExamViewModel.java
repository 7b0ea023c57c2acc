/*
 * Keeps one ExamSelection for the ViewModel's lifetime, so it survives configuration changes.
 */
package app.challenge;

import androidx.lifecycle.ViewModel;

public class ExamViewModel extends ViewModel
{
    private ExamSelection selection;

    public ExamViewModel()
    {
        selection = new ExamSelection();
    }

    public ExamSelection getSelection()
    {
        return selection;
    }
}
