package app.exam;

import app.course.ExamPaper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.text.NumberFormat;
import java.util.Locale;

public class ExamSummary {
   private ExamPaper item;
   private String title;
   private String mode;
   private String takenLabel;
   private int timesTaken;

   public ExamSummary(ExamPaper paper) {
      this.title = "";
      this.mode = "";
      this.timesTaken = 0;
      // Matches the label for zero. setTimesTaken(0) below returns early, so this text stays.
      this.takenLabel = "Taken 0 Time";
      this.item = paper;
      this.setTitle(paper.settings.contentName);
      String mode;
      if (paper.isObjective()) {
         mode = "Objective";
      } else {
         mode = "Theory";
      }

      this.setMode(mode);
      this.setTimesTaken(0);
   }

   private void setTakenLabel(String label) {
      if (!this.takenLabel.equals(label)) {
         this.takenLabel = label;
      }

   }

   public ExamPaper getItem() {
      return this.item;
   }

   public String getTitle() {
      return this.title;
   }

   public String getMode() {
      return this.mode;
   }

   public Drawable getIcon(Context context) {
      return context.getResources().getDrawable(2131231105, null);
   }

   public String getQuestionCountText() {
      // Uses the default locale's grouping. In an English locale 1200 becomes "1,200 Questions".
      NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
      int count = this.item.getQuestionCount();
      return String.format("%s Questions", format.format((long)count));
   }

   public String getTakenText() {
      return this.takenLabel;
   }

   /**
    * Title and mode here form the same pair ExamSelectFragment joins to match result counts.
    */
   public String getSubtitle() {
      return String.format("%s - %s", this.title, this.mode);
   }

   public void setTitle(String title) {
      if (!this.title.equals(title)) {
         this.title = title;
      }

   }

   public void setMode(String mode) {
      if (!this.mode.equals(mode)) {
         this.mode = mode;
      }

   }

   /**
    * Plural only above one: 1 gives "Taken 1 Time", 3 gives "Taken 3 Times".
    */
   public void setTimesTaken(int times) {
      if (this.timesTaken != times) {
         this.timesTaken = times;
         int taken = this.timesTaken;
         String suffix;
         if (taken > 1) {
            suffix = "s";
         } else {
            suffix = "";
         }

         this.setTakenLabel(String.format("Taken %d Time%s", taken, suffix));
      }

   }
}
