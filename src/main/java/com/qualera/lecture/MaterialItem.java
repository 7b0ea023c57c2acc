/*
 * Tracks one lecture material's download state and the status text shown for it, such as Download,
 * Pending, a percentage or Downloaded. startDownload skips files that are queued or already
 * present, and otherwise enqueues a request whose callbacks update the status. Each status change
 * is passed to onChange.
 */
package com.qualera.lecture;

import app.course.LectureItem;
import app.core.SpeechUtils;
import app.net.TaggedValue;
import app.notify.NotificationHelper;
import app.quiz.DownloadQueue;
import app.quiz.DownloadRequest;
import app.screen.Callback;
import app.ui2.ViewFactory;

import android.content.Context;
import android.widget.Toast;

public class MaterialItem
	{
		public String title = "";
		public LectureItem material;
		private String status = "Download";
		public boolean downloaded = false;
		public Callback onChange = null;

		public MaterialItem(LectureItem material)
			{
				this.material = material;
				this.title = material.getDisplayPath();

				setStatus("Download");
			}

		public String getStatus()
			{
				return status;
			}

		public void setStatus(String newStatus)
			{
				this.status = newStatus;

				if (onChange != null)
					onChange.call(this);
			}

		public void startDownload(boolean silent, final Context context)
			{
				// Queued downloads are matched by title, so two items with the same display path
				// count as one.
				if (DownloadQueue.isQueued(title))
					{
						if (!silent)
							Toast.makeText(context, "Download In Progress", Toast.LENGTH_SHORT).show();
						return;
					}
				downloaded = false;

				if (!material.needsFetch())
					{
						// The status changes before downloaded is set, so an onChange handler that
						// reads downloaded at this point still sees false.
						setStatus("Downloaded");
						downloaded = true;

						if (!silent)
							{
								String name = title;
								ViewFactory.showSimpleDialog(context, name + " has already been downloaded.", "Download Material");
							}
						return;
					}

				DownloadRequest request = new DownloadRequest();
				request.title = title;
				request.folder = context.getFilesDir().getAbsolutePath();
				// The single file entry maps the material's path to a label built from its last
				// path part and its title.
				request.files.put(material.getMaterialPath(), material.getLastPathPart() + " > " + material.title);
				request.resultCallback = (tag) -> onDownloadResult(silent, context, (TaggedValue) tag);
				request.progressCallback = (progress) -> onDownloadProgress((Double) progress);

				setStatus("Pending");
				DownloadQueue.enqueue(context, request);
			}

		private void onDownloadProgress(Double progress)
			{
				// Progress arrives as a fraction: 0.5 becomes 50, is rounded to three decimal
				// places and gets a percent sign.
				setStatus(SpeechUtils.formatDecimal(SpeechUtils.roundTo(progress * 100, 3)) + "%");
			}

		private void onDownloadResult(boolean silent, Context context, TaggedValue value)
			{
				if (value.isEnabled())
					{
						// downloaded is set before the status change, so onChange sees the
						// finished state.
						downloaded = true;
						setStatus("Downloaded");

						if (!silent)
							NotificationHelper.showNotification(context, "Download Material", value.getText());
					}
				else
					{
						setStatus("Download");
						if (!silent)
							ViewFactory.showSimpleDialog(context, value.getText(), "Download Material");
					}
			}
	}
