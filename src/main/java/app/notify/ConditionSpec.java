/*
 * Parses numeric conditions from JSON and tests them against activation state and stored install
 * and last-launch times.
 */
package app.notify;

import app.core.AppConfig;
import app.core.AppPreferences;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

public class ConditionSpec {

    // 0: only when not activated, 1: only when activated, 2: always
    private int appType;
    private long launchLimit;
    private long installAge;

    public ConditionSpec() {
        this.appType = 2;
        this.launchLimit = 0;
        this.installAge = 0;
    }

    public ConditionSpec(String data) {
        this.appType = 2;
        this.launchLimit = 0;
        this.installAge = 0;
        Gson gson = new Gson();
        try {
            // Gson reads JSON numbers as Double, so values truncate: act 1.9 becomes 1.
            LinkedTreeMap<String, Double> request = new LinkedTreeMap<>();
            request = gson.fromJson(data, request.getClass());
            if (request.containsKey("act")) {
                this.appType = request.get("act").intValue();
            }
            if (request.containsKey("launch")) {
                this.launchLimit = request.get("launch").longValue();
            }
            if (request.containsKey("install")) {
                this.installAge = request.get("install").longValue();
            }
        } catch(Exception e) {
            // A condition that cannot be read never matches.
            this.installAge = Long.MAX_VALUE;
        }
    }

    public boolean matches() {

        // Checks run in order and the first failure returns false; an appType other than 0 or 1
        // skips both activation checks.
        if (appType == 0 && AppConfig.isActivated()) {
            return false;
        } else if (appType == 1 && !AppConfig.isActivated()) {
            return false;
        } else if (installAge > 0 && installAge > AppPreferences.getInstance().getInstallTime()) {
            return false;
        } else if (launchLimit > 0 && launchLimit < AppPreferences.getInstance().getLastLaunchTime()) {
            return false;
        }

        return true;

    }



}
