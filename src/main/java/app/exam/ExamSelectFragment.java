package app.exam;

import app.screen.GridScreenUtils;

import com.qualera.db.ResultTable;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ExamSelectFragment extends Fragment {
   private ExamSummaryAdapter adapter;
   private RecyclerView recyclerView;
   private ExamHost host;

   private void onSummarySelected(ExamSummary summary) {
      this.host.selectExam(summary);
   }

   private void updateCounts(List summaries, List results) {
      HashMap counts = new HashMap();
      Iterator resultIterator = results.iterator();

      String key;
      while(resultIterator.hasNext()) {
         ResultTable result = (ResultTable)resultIterator.next();
         // The key joins exam name and category, for example "Math-Objective".
         key = String.format("%s-%s", result.examName, result.category);
         if (counts.containsKey(key)) {
            // Two results with the same key give a count of 2, which shows as "Taken 2 Times".
            counts.put(key, (Integer)counts.get(key) + 1);
         } else {
            counts.put(key, 1);
         }
      }

      Iterator summaryIterator = summaries.iterator();

      while(summaryIterator.hasNext()) {
         ExamSummary summary = (ExamSummary)summaryIterator.next();
         // Title and mode are matched against the result keys built above.
         key = String.format("%s-%s", summary.getTitle(), summary.getMode());
         // Summaries with no results keep their current count.
         if (counts.containsKey(key)) {
            summary.setTimesTaken((Integer)counts.get(key));
         }
      }

      // The adapter shares the summaries list, so a full refresh shows the new labels.
      this.adapter.notifyDataSetChanged();
   }

   private void setupList() {
      List summaries = this.host.getExamList();
      this.adapter = new ExamSummaryAdapter(summaries);
      this.adapter.setListener(summary -> {
         this.onSummarySelected((ExamSummary)summary);
      });
      int columns = GridScreenUtils.computeColumnCount();
      GridLayoutManager layoutManager = new GridLayoutManager(this.requireContext(), columns);
      this.recyclerView.setLayoutManager(layoutManager);
      this.recyclerView.setAdapter(this.adapter);
      // Counts arrive asynchronously. The list first shows each summary's existing label.
      ResultTable.loadAllRecords(records -> {
         this.updateCounts(summaries, (List)records);
      });
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      if (context instanceof ExamHost) {
         this.host = (ExamHost)context;
      } else {
         throw new ClassCastException(context.toString() + " must implement the appropriate interface");
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.recyclerView = new RecyclerView(this.requireContext());
      // -1 is MATCH_PARENT, so the list fills the container in both directions.
      this.recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
      return this.recyclerView;
   }

   @Override
   public void onResume() {
      super.onResume();
      this.host.setToolbar("Select Exam", "", true);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.setupList();
   }

   @Override
   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      // Recomputes the column count for the new screen size.
      GridScreenUtils.applyScreenSpanCount(this.recyclerView);
   }
}
