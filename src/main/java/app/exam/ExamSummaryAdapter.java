package app.exam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.screen.Callback;

import java.util.ArrayList;
import java.util.List;

public class ExamSummaryAdapter extends RecyclerView.Adapter {
   private List items;
   private Callback listener;

   /**
    * Keeps the caller's list itself. Summaries updated elsewhere show after notifyDataSetChanged.
    */
   public ExamSummaryAdapter(List items) {
      new ArrayList();
      this.items = items;
   }

   static Callback getListener(ExamSummaryAdapter adapter) {
      return adapter.listener;
   }

   static List getItems(ExamSummaryAdapter adapter) {
      return adapter.items;
   }

   public void bindItem(ExamSummaryAdapter.ViewHolder holder, int position) {
      ExamSummary summary = (ExamSummary)this.items.get(position);
      // The title view shows the question count, and the subtitle shows "title - mode".
      holder.icon.setImageDrawable(summary.getIcon(holder.subtitleView.getContext()));
      holder.titleView.setText(summary.getQuestionCountText());
      holder.subtitleView.setText(summary.getSubtitle());
      holder.countView.setText(summary.getTakenText());
   }

   @Override
   public ExamSummaryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(2131558676, parent, false);
      return new ExamSummaryAdapter.ViewHolder(view);
   }

   public void setListener(Callback listener) {
      this.listener = listener;
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindItem((ExamSummaryAdapter.ViewHolder)holder, position);
   }

   class ViewHolder extends RecyclerView.ViewHolder {
      ImageView icon;
      TextView titleView;
      TextView subtitleView;
      TextView countView;

      public ViewHolder(View itemView) {
         super(itemView);
         this.icon = (ImageView)itemView.findViewById(2131362248);
         this.titleView = (TextView)itemView.findViewById(2131362411);
         this.subtitleView = (TextView)itemView.findViewById(2131362386);
         this.countView = (TextView)itemView.findViewById(2131362737);
         // The click handler sits on this child view, not on the whole item.
         itemView.findViewById(2131362469).setOnClickListener(clicked -> {
            this.onItemClick(clicked);
         });
      }

      private void onItemClick(View view) {
         // Clicks are ignored until setListener has been called.
         if (ExamSummaryAdapter.getListener(ExamSummaryAdapter.this) != null) {
            // The summary is looked up by the holder's current position at click time, not at bind
            // time.
            ExamSummaryAdapter.getListener(ExamSummaryAdapter.this).invoke((ExamSummary)ExamSummaryAdapter.getItems(ExamSummaryAdapter.this).get(this.getBindingAdapterPosition()));
         }

      }
   }
}
