/*
 * Parses a JSON command and carries it out: an act string passed to Activation, a sync request and
 * a tov flag, applied in that order by execute.
 */
package app.notify;

import app.activation.Activation;
import app.core.AppConfig;
import app.core.AppPreferences;
import app.net.ApiClient;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

public class CommandSpec {

    private String action;
    private boolean syncRequested;
    private boolean hasTov;
    private boolean tovEnabled;

    public CommandSpec() {
        this.action = "";
        this.syncRequested = false;
        this.hasTov = false;
        this.tovEnabled = false;
    }

    public CommandSpec(String data) {
        this.action = "";
        this.syncRequested = false;
        this.hasTov = false;
        this.tovEnabled = false;
        Gson gson = new Gson();
        // Malformed or null data, or a non-string act value, throws and is swallowed, keeping
        // whatever fields were set before the failure.
        try {
            LinkedTreeMap<String, String> request = new LinkedTreeMap<>();
            request = gson.fromJson(data, request.getClass());
            if (request.containsKey("act")) {
                this.action = request.get("act");
            }
            // Only the presence of sync and tov matters here; tov counts as enabled only when its
            // value is the string 1.
            this.syncRequested = request.containsKey("sync");
            this.hasTov = request.containsKey("tov");
            if (this.hasTov) {
                this.tovEnabled = request.get("tov").equals("1");
            }
        } catch(Exception e) {}
    }

    public void execute() {
        if (action.length() > 0 && !AppConfig.isActivated) {
            new Activation(action).activate();
        }
        if (syncRequested) {
            new ApiClient().sync(null);
        }
        if (hasTov)
            AppPreferences.getInstance().setTakovFlag(tovEnabled);
    }

}
