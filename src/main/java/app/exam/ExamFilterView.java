package app.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.course.QuizSection;
import app.ui2.ViewFactory;

import com.zenvotro.nicev.MultiSelectDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ExamFilterView {
   private List subsetNames;
   private Spinner countSpinner;
   private Spinner subsetSpinner;
   private Context context;
   private TextView topicsLabel;
   private QuizSection data;
   private SelectedSubject state;
   public View rootView;
   List countLabels;

   public ExamFilterView(Context context, QuizSection data, SelectedSubject state) {
      this.subsetNames = new ArrayList();
      this.countLabels = new ArrayList();
      this.context = context;
      this.data = data;
      this.state = state;
      // Runs last because it reads context, data and state.
      this.bindViews();
   }

   static SelectedSubject getState(ExamFilterView filterView) {
      return filterView.state;
   }

   /**
    * Static bridge used by the dialog callback to reach the private summary update.
    */
   static void applyTopics(ExamFilterView filterView, List topics) {
      filterView.updateTopicSummary(topics);
   }

   private void onTopicsClick(View view) {
      this.showTopicDialog();
   }

   private void showTopicDialog() {
      MultiSelectDialog dialog = new MultiSelectDialog(this.context, "Select Topics", new ArrayList(Arrays.asList(this.data.getTopics())), new MultiSelectDialog.SelectionCallback() {
         public void cancel() {
         }

         public void onSelected(List topics) {
            ExamFilterView.applyTopics(ExamFilterView.this, topics);
         }
      });
      dialog.setItemNoun("Topic");
      // The dialog opens with the topics already stored in state.
      dialog.setPreselected(this.state.selectedTopics);
      dialog.setSelectAllVisible(true);
      dialog.showDialog();
   }

   private void updateTopicSummary(List topics) {
      // The new selection is kept in state before the label is refreshed.
      this.state.selectedTopics = topics;
      // "All" is shown only when every topic is chosen. An empty selection shows "0 selected".
      if (topics.size() == this.data.getTopics().length) {
         this.topicsLabel.setText("All");
      } else {
         this.topicsLabel.setText(topics.size() + " selected");
      }

   }

   private void bindViews() {
      View view = LayoutInflater.from(this.context).inflate(2131558685, (ViewGroup)null);
      this.rootView = view;
      ((TextView)view.findViewById(2131362703)).setText(this.data.name);
      this.subsetSpinner = (Spinner)view.findViewById(2131362661);
      this.countSpinner = (Spinner)view.findViewById(2131362660);
      this.topicsLabel = (TextView)view.findViewById(2131362797);
      // Reset here and filled for the subset spinner.
      this.subsetNames = new ArrayList();
      String[] subsets = this.data.subsets;
      int count = subsets.length;
      int index = 0;

      while(true) {
         List counts;
         while(index < count) {
            String subset = subsets[index];
            this.subsetNames.add(subset);
            ++index;
         }

         // "RANDOM" is offered only when there are at least two subsets to pick from.
         if (this.subsetNames.size() > 1) {
            this.subsetNames.add("RANDOM");
         }

         this.subsetSpinner.setAdapter(ViewFactory.createAdapter(this.context, this.subsetNames, false));
         // The spinner restores the position last saved in state, and the listener below keeps
         // state in step.
         this.subsetSpinner.setSelection(this.state.topicIndex);
         this.subsetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
               ExamFilterView.getState(ExamFilterView.this).topicIndex = position;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
         });
         // Question counts become strings for the spinner, for example 10 becomes "10".
         this.countLabels = (counts = Arrays.stream(this.data.questionCounts).mapToObj(String::valueOf).collect(Collectors.toList()));
         this.countSpinner.setAdapter(ViewFactory.createAdapter(this.context, counts, false));
         this.countSpinner.setSelection(this.state.questionIndex);
         this.countSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
               ExamFilterView.getState(ExamFilterView.this).questionIndex = position;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
         });
         // 8 is View.GONE and 0 is View.VISIBLE. The row is hidden unless there are several
         // subsets.
         view.findViewById(2131362875).setVisibility(this.data.hasMultipleSubsets() ^ true ? 8 : 0);
         ImageButton topicsButton = (ImageButton)view.findViewById(2131362789);
         // With a single topic there is nothing to choose, so the topic row is hidden and no click
         // handler is set.
         if (this.data.hasMultipleTopics()) {
            this.updateTopicSummary(this.state.selectedTopics);
            topicsButton.setOnClickListener(clicked -> {
               this.onTopicsClick(clicked);
            });
         } else {
            view.findViewById(2131362790).setVisibility(8);
         }

         return;
      }
   }
}
