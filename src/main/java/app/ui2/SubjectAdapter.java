/*
 * RecyclerView adapter that shows CourseDetail entries, one row each with a 1-based index, school
 * name, abbreviation, state and cutoff band. Each row holder wires its action button to a chooser
 * dialog. The chosen action opens an info dialog built from the entry's HTML, with a Share button
 * that sends the matching plain text and heading. The list is held by reference, and entries are
 * looked up by adapter position when clicked.
 */
package app.ui2;

import app.admission.CourseDetail;
import app.core.FeedbackDialogs;
import app.core.SpeechUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.iafsawii.qualera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for creating and managing the subject list.
 * */

public class SubjectAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list, not a copy. Items must be CourseDetail, since binding and clicks
     * cast them.
     */
    private List subjects = new ArrayList<>();
    private Context context;

    public SubjectAdapter(List subjects, Context context) {
        this.subjects = subjects;
        this.context = context;
    }

    /**
     * Position 0 is shown as 1. The name, abbreviation and state are read from the entry's school,
     * so that must be non-null.
     */
    public void bindSubject(SubjectHolder holder, int position) {
        CourseDetail subject = (CourseDetail) subjects.get(position);

        holder.indexView.setText(String.valueOf(position + 1));
        holder.nameView.setText(subject.school.name);
        holder.codeView.setText(subject.school.abbreviation);
        holder.detailView.setText(subject.school.state);
        holder.valueView.setText(subject.getCutoffBand());
    }

    @Override
    public SubjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_subject, parent, false);
        SubjectHolder holder = new SubjectHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast holds.
        SubjectHolder subjectHolder = (SubjectHolder)holder;
        bindSubject(subjectHolder, position);
    }

    public class SubjectHolder extends RecyclerView.ViewHolder {
        public View actionButton = null;
        /**
         * Entry chosen in the most recent action dialog; showDetailDialog reads it.
         */
        private CourseDetail selectedDetail;
        public TextView indexView, nameView, codeView, detailView, valueView;

        public SubjectHolder(View view) {
            super(view);
            this.actionButton = view.findViewById(R.id.button_action);
            this.indexView = view.findViewById(R.id.index);
            this.nameView = view.findViewById(R.id.name);
            this.codeView = view.findViewById(R.id.code);
            this.detailView = view.findViewById(R.id.details);
            this.valueView = view.findViewById(R.id.string_value);

            // The position is looked up at click time rather than once at bind, so the row acts on
            // whatever item is currently at its place. NO_POSITION aborts before any dialog is
            // shown.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder b = new AlertDialog.Builder(context);

                    List actions = new ArrayList();
                    actions.add("View Requirement");
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    final CourseDetail detail = (CourseDetail) subjects.get(position);
                    // The second action is offered only when the entry has a competitive level, so
                    // a which of 1 can only mean competitiveness.
                    if (detail.hasCompetitiveLevel()) {
                        actions.add("View Competitiveness");
                    }

                    b.setItems(SpeechUtils.toStringArray(actions), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // launch view
                            selectedDetail = detail;
                            // Index 0 is always View Requirement, which shows the detail HTML with
                            // the plain text and study heading. Otherwise the dialog shows the
                            // summary HTML with the share text and study title.
                            if (which == 0) {
                                showDetailDialog(detail.toHtmlDetail(), detail.toPlainText(), detail.getStudyHeading());
                            } else {
                                showDetailDialog(detail.toHtmlSummary(), detail.toShareText(true), detail.getStudyTitle());
                            }
                        }
                    });
                    b.setTitle("Select Action");
                    b.show();

                }
            });
        }

        /**
         * Shows the entry's info view for the given HTML. Share passes plainText and heading to
         * FeedbackDialogs.shareText, and Close just dismisses.
         */
        private void showDetailDialog(String html, String plainText, String heading) {
            final String finalPlainText = plainText;
            final String finalHeading = heading;
            // Uses the entry chosen when the action list was opened, so the dialog matches its text.
            CourseDetail detail = selectedDetail;

            View view = detail.createInfoView(context, html);
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setView(view);
            b.setNegativeButton("Close", null);
            b.setPositiveButton("Share", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FeedbackDialogs.shareText(context, finalPlainText, finalHeading);
                }
            });
            b.show();
        }
    }

}
