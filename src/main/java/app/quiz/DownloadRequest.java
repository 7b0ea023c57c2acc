/*
 * Plain holder for one download job: target folder, title, a map of relative file paths to display
 * titles, and optional result and progress callbacks.
 */
package app.quiz;

import app.screen.Callback;

import java.util.HashMap;
import java.util.Map;

public class DownloadRequest {
    public String folder;
    public String title;
    public Map files;
    public Callback resultCallback;
    public Callback progressCallback;

    public DownloadRequest () {
        this.folder = "";
        this.title = "";
        this.files = new HashMap();
        this.resultCallback = null;
        this.progressCallback = null;
    }
}
