package app.exam;

import app.course.ExamSession;

import java.util.List;

public interface ExamHost {
   ExamSummary getSummary();

   ExamSession getExam();

   /**
    * Sets the title, subtitle and back-button visibility of the host toolbar.
    */
   void setToolbar(String title, String subtitle, boolean showBack);

   void selectExam(ExamSummary summary);

   void showEmptyState();

   void setExam(ExamSession exam);

   List getExamList();

   int getItemCount();
}
