/*
 * Shows a list of ResultTable rows as cards in a RecyclerView. onCreateViewHolder inflates a card
 * and its holder caches the views, then bindResult fills them with the score percentage, index,
 * time, subjects, mode and, optionally, exam type. Tapping a card opens a popup with Detail,
 * Correction and Delete. Each action looks up the holder's current position before reading the
 * list. Delete goes through a confirmation dialog and then ResultTable.deleteAndRun. The adapter
 * never removes the row itself: the shown list changes only when setResults is called again.
 */
package app.results;

import app.screen.CollectionUtils;
import app.screen.TimeUtils;
import app.core.SpeechUtils;
import app.ui2.ViewFactory;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvotro.nicev.NiceRoundLabel;
import com.iafsawii.qualera.R;
import com.qualera.db.ResultTable;
import com.qualera.exam.ResultPanel;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter {
    // Whether each card shows the exam type
    boolean showExamType;
    /**
     * setResults stores the caller's list as given and getResults returns that same object, so
     * changes made through either one reach the cards only after a notify call.
     */
    private List<ResultTable> results = new ArrayList<>();

    class ResultViewHolder extends RecyclerView.ViewHolder {
        NiceRoundLabel indexLabel;
        TextView scoreText;
        TextView timeText;
        TextView titleText;
        TextView modeText;
        TextView subjectText;
        TextView examTypeText;
        ImageView menuButton;


        /**
         * Views are looked up once per card and reused on every rebind of this recycled holder.
         */
        public ResultViewHolder(View itemView) {
            super(itemView);
            indexLabel = itemView.findViewById(R.id.teacher_dashboard_bullet);
            scoreText = itemView.findViewById(R.id.score);
            timeText = itemView.findViewById(R.id.time);
            titleText = itemView.findViewById(R.id.title);
            modeText = itemView.findViewById(R.id.mode);
            subjectText = itemView.findViewById(R.id.subject);
            examTypeText = itemView.findViewById(R.id.examType);
            menuButton = itemView.findViewById(R.id.menu);

            // Clicking the card opens the popup menu anchored at the menu button
            itemView.setOnClickListener(this::onMenuButtonClick);
        }

        /**
         * The row is read when the dialog opens and captured in the lambda, so the confirmed
         * delete targets that row even if the list changes meanwhile.
         */
        private void confirmDelete() {
            int position = getBindingAdapterPosition();
            // NO_POSITION means the holder is not currently bound to an item, and indexing the
            // list with it would throw, so the action is dropped.
            if (position == RecyclerView.NO_POSITION) return;
            ResultTable result = results.get(position);
            ViewFactory.showDialog(
                    titleText.getContext(),
                    "Are you sure you want to delete this result?",
                    "Delete Result",
                    "Delete",
                    () -> deleteResult(result),
                    "Cancel"
            );
        }

        private void showCorrection() {
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            ResultTable result = results.get(position);
            ResultPanel.viewCorrection(result, titleText.getContext());
        }

        private void showDetail() {
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            ResultTable result = results.get(position);
            ResultPanel.showResultPanel(result, titleText.getContext());
        }

        private void showDeletedMessage() {
            ViewFactory.showSimpleDialog(
                    titleText.getContext(),
                    "Result has been successfully deleted from database.",
                    "Result Deleted"
            );
        }

        /**
         * The row id is wrapped in a one-element list, and showDeletedMessage is passed as the
         * callback for deleteAndRun to run.
         */
        private void deleteResult(ResultTable result) {
            ResultTable.deleteAndRun(SingletonLists.singletonList(result.rowId), this::showDeletedMessage);
        }

        /**
         * The clicked view is ignored; the popup is always anchored at the menu icon, even when
         * the card itself was tapped.
         */
        private void onMenuButtonClick(View v) {
            showPopupMenu(this.menuButton);
        }

        /**
         * The items carry no ids, so they are matched by object identity against the ones created
         * in showPopupMenu. Returning true marks every click as handled, even an unmatched one.
         */
        private boolean onMenuItemSelected(MenuItem detailItem, MenuItem correctionItem, MenuItem deleteItem, MenuItem itemSelected) {
            if (itemSelected == detailItem) {
                showDetail();
            } else if (itemSelected == correctionItem) {
                showCorrection();
            } else if (itemSelected == deleteItem) {
               confirmDelete();
            }
            return true;
        }

        /**
         * A fresh menu is built on each tap, so the item references captured in the listener
         * always belong to the menu being shown.
         */
        private void showPopupMenu(View view) {
            PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
            MenuItem detailItem = popupMenu.getMenu().add("Detail");
            MenuItem correctionItem = popupMenu.getMenu().add("Correction");
            MenuItem deleteItem = popupMenu.getMenu().add("Delete");

            popupMenu.setOnMenuItemClickListener(item -> onMenuItemSelected(detailItem, correctionItem, deleteItem, item));

            popupMenu.show();
        }
    }

    public ResultAdapter(boolean showExamType) {
        this.showExamType = showExamType;
    }

    public List<ResultTable> getResults() {
        return results;
    }

    public void bindResult(ResultViewHolder resultViewHolder, int position) {
        ResultTable result = results.get(position);
        // Skips the division when totalMarks is 0 or less. Example: score 15 of 20 passes 75.0 to
        // SpeechUtils.formatDecimal, then appends "%".
        String scoreStr = result.totalMarks > 0.0 ? SpeechUtils.formatDecimal(SpeechUtils.roundTo((result.score * 100.0) / result.totalMarks, 2)) + "%" : "0%";
        resultViewHolder.scoreText.setText(String.format("Score: %s/%s (%s)",
                CollectionUtils.toInt(result.score),
                CollectionUtils.toInt(result.totalMarks),
                scoreStr
        ));
        // The label is one-based, so position 0 shows "#1".
        resultViewHolder.indexLabel.setText("#" + (position + 1));
        resultViewHolder.timeText.setText("Time: " + TimeUtils.toShortDuration(result.timeSpent).trim());
        resultViewHolder.titleText.setText(result.formattedDate());
        // "Subjects: " appears when the subject map has more than one entry, otherwise "Subject:
        // ", and an empty map also gives the singular.
        String optionS = result.subjectScoreMap().size() > 1 ? "s" : "";
        resultViewHolder.subjectText.setText(String.format("Subject%s: ", optionS) + result.describeSubjects());
        resultViewHolder.modeText.setText("Mode: " + result.label);
        if (showExamType) {
            resultViewHolder.examTypeText.setText("Exam Type: " + result.category);
        } else {
            // Cleared explicitly, because a recycled holder would otherwise keep the exam type
            // from the row it showed before.
            resultViewHolder.examTypeText.setText("");
        }
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the card itself; the parent is
        // passed only so the layout params resolve.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.result_card, viewGroup, false);
        return new ResultViewHolder(itemView);
    }

    /**
     * The list must not be null, because getItemCount calls size on it. notifyDataSetChanged
     * rebinds every visible card, with no per-item animations.
     */
    public void setResults(List<ResultTable> list) {
        this.results = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.results.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever creates ResultViewHolder instances.
        bindResult((ResultViewHolder) holder, i);
    }
}
