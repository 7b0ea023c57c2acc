/*
 * Shows StudyTask rows in a RecyclerView, or directly inside any ViewGroup through renderInto,
 * using the item_study_task layout. The adapter keeps its own list of tasks, which updateItems
 * replaces and then redraws. Each row shows estimated minutes, title, subject and topic, plus a
 * coloured status whose wording depends on the task's completed flag and the adapter-wide pending
 * flag. Tapping a row looks up the task's subject in the classroom materials. If the subject
 * exists and has no undownloaded items, the tap opens the subject screen on that material and
 * finishes the calling activity.
 */
package app.timetable;

import app.course.Subject;
import app.quiz.ServiceLocator;
import app.ui2.ViewFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvotro.nicev.NiceRoundLabel;
import com.iafsawii.qualera.ClassroomSubjectActivity;
import com.iafsawii.qualera.R;

import java.util.ArrayList;
import java.util.List;

public class StudyTaskAdapter extends RecyclerView.Adapter<StudyTaskAdapter.StudyTaskViewHolder> {

    List<StudyTask> items = new ArrayList<>();
    /**
     * When true, incomplete tasks show "Pending" in the info colour instead of "Overdue" in the
     * danger colour. setPending does not redraw, so call it before binding or refresh afterwards.
     */
    boolean pending = false;

    public class StudyTaskViewHolder extends RecyclerView.ViewHolder{

        public View rootView;
        public NiceRoundLabel durationLabel;
        public NiceRoundLabel statusLabel;
        public NiceRoundLabel titleLabel;
        public TextView subjectLabel;
        public TextView topicLabel;
        /**
         * Holds the index of the bound item, set at the end of bind. The click listener reads it
         * to pick the task, so it must stay in step with the row's data.
         */
        public int position = 0;

        public StudyTaskViewHolder(View row) {
            super(row);
            rootView = row;
            durationLabel = (NiceRoundLabel) row.findViewById(R.id.nicelabel_duration);
            statusLabel = (NiceRoundLabel) row.findViewById(R.id.nicelabel_status);
            titleLabel = (NiceRoundLabel) row.findViewById(R.id.nicelabel_title);
            subjectLabel = (TextView) row.findViewById(R.id.lbl_subject);
            topicLabel = (TextView) row.findViewById(R.id.lbl_topic);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context c = v.getContext();
                    StudyTask task = items.get(position);
                    // Subjects are matched by the stored name string. A subject that is not found
                    // shows a dialog and the tap goes no further.
                    Subject lib = ServiceLocator.getLecture().classroomMaterials.findTopic(task.subject);
                    if(lib == null){
                        ViewFactory.showSimpleDialog(c, task.subject + " can not be found", "Classroom Subject");
                        return;
                    }
                    // A true result here is treated as materials still waiting to be downloaded,
                    // and navigation is blocked.
                    if(lib.hasAvailableItems(false)){
                        ViewFactory.showSimpleDialog(c, task.subject + " has some materials that are yet to be downloaded. You need to download them before you can access them.", "Classroom Subject");
                        return;
                    }
                    lib.saveToCourse();
                    Intent intent = new Intent(c, ClassroomSubjectActivity.class);
                    intent.putExtra("subject", task.subject);
                    intent.putExtra("material", task.materialCode);
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing
                    // ClassroomSubjectActivity in the task and clears the activities above it,
                    // handing it these extras instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    c.startActivity(intent);

                    // Only an Activity context can be finished; for any other context the screen
                    // is just launched.
                    if(c instanceof Activity){
                        ((Activity) c).finish();
                    }
                }
            });
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later structural changes to the caller's
     * list do not reach the adapter until updateItems.
     */
    public StudyTaskAdapter(List<StudyTask> items){
        this.items.addAll(items);
    }
    public void updateItems(List<StudyTask> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final StudyTaskViewHolder holder, int i) {
        bind(holder, i);
    }

    public void bind(final StudyTaskViewHolder holder, int i){
        StudyTask task = items.get(i);

        int minutes = task.estimatedTime;
        // Only counts above one get the plural: 0 and 1 show "min", while 2 shows "~ 2 mins".
        String s = minutes > 1 ? "s" : "";
        holder.durationLabel.setText(String.format("~ %s min%s", minutes,s));
        holder.titleLabel.setText(task.title);

        String status = "Overdue";
        if(task.completed){
            status = "Completed";
        }
        else if(pending){
            status = "Pending";
        }
        holder.statusLabel.setText(status);

        // The colour follows the same three cases as the text: completed uses success, pending
        // uses info, and anything else uses danger.
        int resId = task.completed ? R.color.color_success :  R.color.color_info;
        if(!task.completed && !pending){
            resId = R.color.color_danger;
        }
        int color = ContextCompat.getColor(holder.statusLabel.getContext(), resId);
        holder.statusLabel.setFillColor(color);

        holder.subjectLabel.setText(task.subject);
        holder.topicLabel.setText(task.topic);
        holder.position = i;
    }

    @Override
    public StudyTaskViewHolder onCreateViewHolder(ViewGroup p, int t) {
        LayoutInflater lf = LayoutInflater.from(p.getContext());
        View row = lf.inflate(R.layout.item_study_task, p, false);
        return new StudyTaskViewHolder(row);
    }

    public void setPending(boolean p){
        this.pending = p;
    }

    /**
     * Creates and binds one fresh row per item with no recycling, for a host that is not a
     * RecyclerView. The parent's existing children are removed first. Each row keeps the layout
     * params it got when inflated against parent.
     */
    public void renderInto(ViewGroup parent){
        parent.removeAllViews();
        for(int i=0; i < items.size(); i++){
            StudyTaskViewHolder stvh = onCreateViewHolder(parent, 0);
            bind(stvh, i);
            parent.addView(stvh.rootView, stvh.rootView.getLayoutParams());
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
}
