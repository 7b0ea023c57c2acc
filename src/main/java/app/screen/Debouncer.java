/*
 * Runs an action on the UI thread once calls to trigger() have stopped arriving for delayMs
 * milliseconds.
 */
package app.screen;

public class Debouncer {
	public Runnable action;
	public int delayMs = 300;
	int token = 0;

	public Debouncer(Runnable r) {
		this.action = r;
	}

	private void runIfLatest(int myToken) {
		if (myToken != token)
			return;
		action.run();
	}

	public void trigger() {
		// Each call bumps the token, so an earlier scheduled check finds a stale value in
		// runIfLatest and skips the action.
		token = (token + 1) % 100000;
		final int myToken = token;
		final Debouncer that = this;
		ThreadUtils.runOnUiThreadDelayed(() -> that.runIfLatest(myToken), delayMs);
	}
}
