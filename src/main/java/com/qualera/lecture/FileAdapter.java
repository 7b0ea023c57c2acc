/*
 * Lists downloadable lecture materials, each row with a button that shows the item's status text.
 * addItem hooks each MaterialItem's change callback to onItemChanged, so every status update
 * redraws that row. Once an item is downloaded, the listener receives its LectureItem and the row
 * is removed. A click either opens an already downloaded item through the same listener or starts
 * its download.
 */
package com.qualera.lecture;

import app.screen.Callback;
import app.screen.TextUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvotro.nicev.NiceRoundLabel;
import com.zenvotro.nicev.RoundButton;
import com.iafsawii.qualera.R;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter
	{
		List<MaterialItem> items = new ArrayList<>();
		Callback listener;

		public FileAdapter(Callback listener)
			{
				this.listener = listener;
			}

		public class FileViewHolder extends RecyclerView.ViewHolder
			{
				public TextView nameText;
				public RoundButton downloadButton;
				public NiceRoundLabel sizeLabel;

				public FileViewHolder(View view)
					{
						super(view);
						nameText = view.findViewById(R.id.fileNameLabel);
						downloadButton = view.findViewById(R.id.downloadButton);
						sizeLabel = view.findViewById(R.id.fileSizeLabel);

						downloadButton.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
									{
										// NO_POSITION means the row is no longer tied to an item,
										// for example after a removal and before the next layout,
										// so the click is dropped.
										int idx = getAdapterPosition();
										if (idx == RecyclerView.NO_POSITION)
											return;
										MaterialItem materialItem = items.get(idx);
										if (materialItem.downloaded)
											{
												listener.call(materialItem.material);
											}
										else
											{
												// The call is not silent, so an already queued
												// download shows a toast and an already present file
												// shows a dialog.
												materialItem.startDownload(false, view.getContext());
											}
									}
							});
					}
			}

		@Override
		public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
			{
				View view = LayoutInflater
						.from(parent.getContext())
						.inflate(R.layout.file_download_cell, parent, false);
				return new FileViewHolder(view);
			}

		@Override
		public int getItemCount()
			{
				return items.size();
			}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
			{
				bindItem((FileViewHolder) holder, position);
			}

		/**
		 * Runs on every status change of an item. A finished item is handed to the listener and
		 * then dropped from the list, so a completed download leaves the list.
		 */
		private void onItemChanged(MaterialItem item)
			{
				int idx = items.indexOf(item);
				if (idx > -1)
					notifyItemChanged(idx);

				if (item.downloaded)
					{
						listener.call(item.material);
						removeItem(item);
					}
			}

		public void addItem(MaterialItem item)
			{
				// This replaces any earlier onChange callback on the item.
				item.onChange = (a) -> onItemChanged((MaterialItem) a);
				items.add(item);
				notifyDataSetChanged();
			}

		public List<MaterialItem> getItems()
			{
				return items;
			}

		public void bindItem(FileViewHolder holder, int position)
			{
				MaterialItem materialItem = items.get(position);
				holder.sizeLabel.setText(TextUtils.formatBytes(materialItem.material.file.FileSize));
				holder.nameText.setText(materialItem.title);
				holder.downloadButton.setText(materialItem.getStatus());
			}

		public void removeItem(MaterialItem item)
			{
				items.remove(item);
				notifyDataSetChanged();
			}
	}
