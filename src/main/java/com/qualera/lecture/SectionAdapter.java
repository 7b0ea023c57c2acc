/*
 * Shows lecture items grouped into sections by a '>'-separated path, one row per path. setSections
 * supplies the ordered paths and the items for each path. Each row splits its path into a parent
 * line and a title, then inflates one child view per item with an icon, a completion indicator
 * from the handler's stats map and a new tag. Clicking a child passes its LectureItem to the
 * listener and rebinds every row.
 */
package com.qualera.lecture;

import app.core.IconCache;
import app.course.LectureItem;
import app.screen.Callback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvotro.nicev.NoteProgressIndicator;
import com.iafsawii.qualera.R;
import com.qualera.db.LectureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SectionAdapter extends RecyclerView.Adapter
	{
		LectureActivityHandler handler;
		List<String> paths = new ArrayList<>();
		Map<String, List<LectureItem>> itemsByPath = new HashMap<>();
		Callback listener;

		public SectionAdapter(LectureActivityHandler handler, Callback listener)
			{
				this.handler = handler;
				this.listener = listener;
			}

		public void setSections(List<String> paths, Map<String, List<LectureItem>> itemsByPath)
			{
				// The caller's list and map are kept as given, not copied, so later changes to
				// them show up at the next rebind.
				this.paths = paths;
				this.itemsByPath = itemsByPath;

				notifyDataSetChanged();
			}

		public class SectionViewHolder extends RecyclerView.ViewHolder
			{
				public View root;
				public TextView parentText;
				public TextView titleText;
				public LinearLayout itemContainer;

				public SectionViewHolder(View view)
					{
						super(view);

						this.root = view;
						parentText = view.findViewById(R.id.parentText);
						titleText = view.findViewById(R.id.titleText);
						itemContainer = view.findViewById(R.id.itemContainer);

						root.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
									{
										int idx = getAdapterPosition();
										if (idx == RecyclerView.NO_POSITION)
											return;
										String name = (String) handler.getGroupKeys().get(idx);
									}
							});
					}

				public void bindItems(List<LectureItem> items)
					{
						// Rows are recycled, so children from the previous binding are cleared
						// before new ones are added.
						itemContainer.removeAllViews();

						LayoutInflater inflater = LayoutInflater.from(itemContainer.getContext());

						for (LectureItem item : items)
							{
								LectureActivity history = (LectureActivity) handler.getStatsMap().get(item);

								View child = inflater.inflate(R.layout.file_item, itemContainer, false);
								TextView title = child.findViewById(R.id.itemTitleText);
								NoteProgressIndicator indicator = child.findViewById(R.id.progressView);
								TextView newTag = child.findViewById(R.id.newTag);

								// Tests and flashcards get fixed icons; the icon for any other
								// item is chosen by its file extension.
								if (item.isTest())
									indicator.setIcon(IconCache.getFileIcon());
								else if (item.isFlashcard())
									indicator.setIcon(IconCache.getDefaultIcon());
								else
									indicator.setIcon(IconCache.getIconForExtension(item.file.FileExtension));

								// completionLevel is a percentage that is scaled to a fraction
								// here; for example, 75 gives 0.75.
								indicator.setCompletionLevel(history.completionLevel / 100f);
								newTag.setVisibility(item.isFirstInTopic() ? View.VISIBLE : View.INVISIBLE);
								title.setText(item.title);
								itemContainer.addView(child);
								// The item is stored in the view's tag, so the click handler reads
								// it from the clicked view.
								child.setTag(item);
								child.setOnClickListener(new View.OnClickListener()
									{
										@Override
										public void onClick(View view)
											{
												LectureItem selected = (LectureItem) view.getTag();
												listener.call(selected);
												// Rebinding every row refreshes the indicators and
												// tags after the listener has acted on the
												// selection.
												SectionAdapter.this.notifyDataSetChanged();
											}
									});
							}
					}
			}

		@Override
		public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
			{
				View view = LayoutInflater
						.from(parent.getContext())
						.inflate(R.layout.section_layout, parent, false);
				return new SectionViewHolder(view);
			}

		@Override
		public int getItemCount()
			{
				return paths.size();
			}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
			{
				bindSection((SectionViewHolder)holder, position);
			}

		public void bindSection(SectionViewHolder holder, int position)
			{
				String name = paths.get(position);
				// The path is split on '>' taken literally, and the pieces keep any surrounding
				// spaces.
				String[] segments = name.split(Pattern.quote(">"));

				String sectionName = segments[segments.length - 1];
				String parentName = "";

				// Only paths with more than one piece have a parent. "A>B>C" shows parent "A > B"
				// and title "C", while "A" shows title "A" and hides the parent line.
				if (segments.length > 1)
					{
						parentName = segments[0];
						for (int i = 1; i < segments.length - 1; i++)
							parentName = parentName + " > " + segments[i];
					}

				holder.parentText.setText(parentName);
				holder.parentText.setVisibility(parentName.length() == 0 ? View.GONE : View.VISIBLE);
				holder.titleText.setText(sectionName);

				// itemsByPath must hold an entry for every path, since bindItems iterates the list
				// it is given directly.
				holder.bindItems(itemsByPath.get(name));
			}
	}
