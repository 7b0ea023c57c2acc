package app.exam;

import androidx.lifecycle.ViewModel;

public class ExamViewModel extends ViewModel {
   /**
    * Kept in a ViewModel, so the exam and summary survive configuration changes.
    */
   private ExamScreenState state = new ExamScreenState();

   public ExamScreenState getState() {
      return this.state;
   }
}
