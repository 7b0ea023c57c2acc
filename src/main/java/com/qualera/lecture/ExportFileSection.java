/*
 * Exports the current lecture file to a location the user picks in the system document creator.
 * createView inflates the export panel and registers a result callback under the same request code
 * that launchCreateDocument starts with. bind must run before a click, since the click path reads
 * the bound material. The picked Uri goes to copyToUri, which streams the local copy into it and
 * then marks the item's progress record as saved.
 */
package com.qualera.lecture;

import app.course.LectureItem;
import app.screen.Callback;
import app.ui2.ViewFactory;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvotro.nicev.NiceRoundLabel;
import com.zenvotro.nicev.RoundButton;
import com.iafsawii.qualera.R;

import java.io.InputStream;
import java.io.OutputStream;

public class ExportFileSection extends BasePage
	{
		LectureItem material;
		RoundButton exportButton;
		NiceRoundLabel extensionLabel;
		NiceRoundLabel sizeLabel;

		public ExportFileSection(LectureHost host)
			{
				super(host);
			}

		/**
		 * Copies in 1024-byte chunks until read returns -1, so a file of any size passes through
		 * without being held in memory all at once.
		 */
		private void copyToUri(Uri uri)
			{
				try
					{
						// cur.fileSaved is set only after the whole stream is copied. Any
						// exception leaves it unchanged and is shown to the user.
						InputStream inputStream = material.openLocalStream();
						OutputStream outputStream = host.getHostActivity().getContentResolver().openOutputStream(uri);
						byte[] buffer = new byte[1024];
						int length;
						while ((length = inputStream.read(buffer)) != -1)
							{
								outputStream.write(buffer, 0, length);
							}
						outputStream.close();
						inputStream.close();

						// The progress record is read, changed and written back through the
						// handler, so the saved flag is stored along with whatever else the record
						// already holds.
						LectureProgress cur = host.getLectureHandler().getCurrentTime();
						cur.fileSaved = true;
						host.getLectureHandler().setCurrentTime(cur);
					}
				catch (Exception e)
					{
						ViewFactory.showSimpleDialog(host.getHostActivity(), "Failed to export " + material.title + ".", "Export File");
					}
			}

		private void launchCreateDocument()
			{
				// Spaces in the title become underscores and the stored extension is appended as
				// is, with no separator added; for example "Week 1 Notes" becomes "Week_1_Notes"
				// followed directly by the extension.
				String fileName = material.title.replace(" ", "_") + material.file.FileExtension;
				Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("application/octet-stream");
				intent.putExtra(Intent.EXTRA_TITLE, fileName);

				host.getHostActivity().startActivityForResult(intent, 83);
			}

		private void onDocumentPicked(Intent data)
			{
				Uri uri = data.getData();
				copyToUri(uri);
			}

		@Override
		public View createView()
			{
				LayoutInflater inflater = LayoutInflater.from(host.getAppContext());
				View child = inflater.inflate(R.layout.export_page_section, null, false);

				exportButton = child.findViewById(R.id.exportButton);
				extensionLabel = child.findViewById(R.id.extensionLabel);
				sizeLabel = child.findViewById(R.id.fileSizeLabel);

				exportButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
							{
								launchCreateDocument();
							}
					});

				// The request code matches the one passed to startActivityForResult in
				// launchCreateDocument, and the callback receives the result Intent.
				Callback callback = (data) -> onDocumentPicked((Intent) data);
				host.registerActivityResult(callback, 83);
				return child;
			}

		@Override
		public void release()
			{
			}

		@Override
		public void bind(LectureItem material)
			{
				this.material = material;
				extensionLabel.setText("   File Extension: " + material.file.FileExtension + "   ");
				long sz = material.file.FileSize;

				String code = "" + sz;
				String sizeCode = "B";

				// Sizes over 1000000 are shown in binary megabytes with two decimals, and sizes
				// over 1024 in binary kilobytes with one. For example, 2000000 gives 1.91MB, 1500
				// gives 1.5KB, and 1024 stays 1024B.
				if (sz > 1000000)
					{
						code = String.format("%.2f", sz / (Math.pow(2, 20)));
						sizeCode = "MB";
					}
				else if (sz > 1024)
					{
						code = String.format("%.1f", sz / (Math.pow(2, 10)));
						sizeCode = "KB";
					}

				sizeLabel.setText("   File Size: " + code + sizeCode);

				// An export item counts as complete as soon as it is shown.
				host.setProgressPercent(100);
			}
	}
