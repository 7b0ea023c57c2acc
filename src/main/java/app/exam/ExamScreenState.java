package app.exam;

import app.course.ExamSession;

public class ExamScreenState {
   public ExamSession exam;
   public ExamSummary summary;

   /**
    * True exactly when a summary has been set.
    */
   public boolean hasSummary() {
      boolean present;
      if (this.summary != null) {
         present = true;
      } else {
         present = false;
      }

      return present;
   }
}
