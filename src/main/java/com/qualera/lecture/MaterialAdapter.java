/*
 * Lists classroom subjects in a RecyclerView, with progress and a download button on each row. The
 * constructor seeds the list with every topic, but rows show nothing until filterSubjects narrows
 * the list and LectureActivity.loadActivityStats delivers stats to onStatsLoaded, which redraws
 * all rows. The row button always queues a DownloadRequest for the subject. A row tap does the
 * same when hasAvailableItems(false) holds, and otherwise saves the subject and opens
 * ClassroomSubjectActivity.
 */
package com.qualera.lecture;

import app.course.Content;
import app.course.LectureItem;
import app.course.Subject;
import app.core.IconCache;
import app.net.TaggedValue;
import app.quiz.DownloadQueue;
import app.quiz.DownloadRequest;
import app.ui2.ViewFactory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvotro.nicev.RoundButton;
import com.zenvotro.nicev.RoundIndicator;
import com.iafsawii.qualera.ClassroomSubjectActivity;
import com.iafsawii.qualera.R;
import com.qualera.db.LectureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialAdapter extends RecyclerView.Adapter
  {
    /**
     * Subjects currently shown, in topic order; adapter positions index straight into this list.
     */
    List<Subject> items = new ArrayList<Subject>();
    /**
     * Progress per subject name. While empty, bindItem leaves every row unbound.
     */
    Map<String, ProgressData> statsMap = new HashMap<String, ProgressData>();
	Content content;

    public MaterialAdapter(Content content)
      {
        this.content = content;
        items = new ArrayList<Subject>();
        // Every topic is listed at first, so rows are created before any stats exist.
        items.addAll(content.classroomMaterials.topics);
      }

    private void startDownload(Context context, Subject subject)
      {
        // The title doubles as the queue key: a repeat tap for a subject whose request is still
        // queued only shows a toast, so its files are not enqueued twice.
        if (DownloadQueue.isQueued(subject.subjectName + " Materials"))
          {
            Toast.makeText(context, "Download In Progress", Toast.LENGTH_SHORT).show();
            return;
          }
        DownloadRequest dr = new DownloadRequest();
        dr.title = subject.subjectName + " Materials";
        dr.folder = context.getFilesDir().getAbsolutePath();
        dr.files = subject.getItemLabels(false);
        // The callback keeps the context that started the download, so the toast or dialog appears
        // there.
        dr.resultCallback = (r) -> onDownloadResult(context, (TaggedValue) r);
        Toast.makeText(context, "Download Started", Toast.LENGTH_SHORT).show();
        DownloadQueue.enqueue(context, dr);
      }
    private void onDownloadResult(Context context, TaggedValue token)
      {
        // An enabled token is treated as success: its text is toasted and all rows rebind.
        // Otherwise its text is shown in a dialog titled Download Materials.
        if (token.isEnabled())
          {
            Toast.makeText(context, token.getText(), Toast.LENGTH_SHORT).show();
            notifyDataSetChanged();
          }
        else
          {
            ViewFactory.showSimpleDialog(context, token.getText(), "Download Materials");
          }
      }


    public class ItemHolder extends RecyclerView.ViewHolder
      {
        public View rootView;
        public ImageView icon;
        public TextView indexText, titleText;
        public RoundIndicator progressIndicator;
        public RoundButton actionButton;
        public ItemHolder(View itemView)
          {
            super(itemView);
            rootView = itemView;
            icon = (ImageView)itemView.findViewById(R.id.SubjectIconImage);
            indexText = (TextView)itemView.findViewById(R.id.SubjectNumberText);
            progressIndicator = (RoundIndicator)itemView.findViewById(R.id.SubjectProgressIndicator);
            titleText = (TextView)itemView.findViewById(R.id.SubjectNameText);
            actionButton = (RoundButton)itemView.findViewById(R.id.SubjectLockedButton);
            actionButton.setOnClickListener(new View.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(View ss)
                                                  {
                                                    // A detached or changing holder reports NO_POSITION,
                                                    // and the tap is then ignored.
                                                    int pos = getAdapterPosition();
                                                    if (pos == RecyclerView.NO_POSITION)
                                                      return;
                                                    Subject subject = items.get(pos);
                                                    startDownload(itemView.getContext(), subject);
                                                  }
                                            });
           rootView.setOnClickListener(new View.OnClickListener()
              {
                 @Override
                 public void onClick(View ss)
                   {
                     int pos = getAdapterPosition();
                     if (pos == RecyclerView.NO_POSITION)
                       return;
                     Subject subject = items.get(pos);
					// Gives the row tap the same outcome as the button when
					// hasAvailableItems(false) is true, and navigates only when it is false.
					if (subject.hasAvailableItems(false))
                        startDownload(ss.getContext(), subject);
					else
  					  {
						subject.saveToCourse();
						Intent intent = new Intent(rootView.getContext(), ClassroomSubjectActivity.class);
						rootView.getContext().startActivity(intent);
					  }
                   }
              });
          }
      }

    public void filterSubjects(List<String> keys)
      {
        // Rebuilds items from the topics whose names are in keys, in topic order. Keys with no
        // matching topic are ignored.
        items.clear();
        Map<String, List<LectureItem>> map = new HashMap<String, List<LectureItem>>();
        for (Subject subject : (List<Subject>) content.classroomMaterials.topics)
          {
            if (keys.contains(subject.subjectName))
              {
				items.add(subject);
				map.put(subject.subjectName, subject.materials);
              }
          }
        // Emptied before the asynchronous load, so rows bound in the meantime are skipped until
        // onStatsLoaded runs.
        statsMap.clear();
        LectureActivity.loadActivityStats(map, (r) -> onStatsLoaded((Map<String, ProgressData>) r));
      }

    private void onStatsLoaded(Map<String, ProgressData> map)
      {
        // Replaces the map instead of merging it, so only subjects from the latest filter carry
        // stats.
        statsMap = map;
        notifyDataSetChanged();
      }

	public void bindItem(ItemHolder holder, int position)
      {
        // Until stats arrive, the row keeps whatever its recycled view showed before.
        if (statsMap.size() == 0)
          return;
        Subject subject = items.get(position);
        holder.titleText.setText(subject.subjectName);
        // Numbers are one-based: position 0 shows #1.
        holder.indexText.setText("#" + (position + 1));
        ProgressData data = statsMap.get(subject.subjectName);
        // percentage is divided by 100 for the indicator, so 45 gives a level of 0.45 and the
        // label 45%.
        holder.progressIndicator.setCompletionLevel(data.percentage / 100f);
        holder.progressIndicator.setText(data.percentage + "%");
        Bitmap bitmap = subject.getIconBitmap();
        if (bitmap == null)
          bitmap = IconCache.getBackIcon();
        holder.icon.setImageBitmap(bitmap);
		// The button is visible exactly in the case where a row tap would start a download.
		int visibility = !subject.hasAvailableItems(false) ? View.GONE : View.VISIBLE;
        holder.actionButton.setVisibility(visibility);
      }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
      {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false, so the parent's layout params apply and RecyclerView attaches the
        // row itself.
        View itemView = inflater.inflate(R.layout.lecture_subject_row_item, parent, false);
        return new ItemHolder(itemView);
      }

    @Override
    public int getItemCount()
      {
        return items.size();
      }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
      {
        // Every holder comes from onCreateViewHolder, which returns ItemHolder, so this cast
        // holds.
        bindItem((ItemHolder)holder, position);
      }

  }
