/*
 * Runs a callback's three steps like a small async task: onPreExecute on the calling thread,
 * doInBackground on a fresh single-thread executor, then onPostExecute posted to the main looper.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundTask {

	public interface TaskCallback {
		void onPreExecute();

		void onPostExecute();

		void doInBackground();
	}

	private TaskCallback callback;

	public BackgroundTask(TaskCallback callback) {
		this.callback = callback;
	}

	public void execute() {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());


		callback.onPreExecute();

		executor.execute(new Runnable() {
			@Override
			public void run() {
				callback.doInBackground();


				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onPostExecute();
					}
				});
			}
		});
		// Shutdown lets the submitted task finish, then ends the executor's thread.
		executor.shutdown();
	}
}
