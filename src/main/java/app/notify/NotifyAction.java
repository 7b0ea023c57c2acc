/*
 * One action attached to a stored notification item, built from a config map. execute sends the
 * action with its parameter through ApiClient and, on success, writes the returned info and info
 * type into this object and its config map, then persists the item through updateItem. The
 * callback given to execute runs in every outcome.
 */
package app.notify;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.NetworkUtils;
import app.net.ApiClient;
import app.net.ApiResponse;
import app.net.ResponseCallback;
import com.google.gson.internal.LinkedTreeMap;
import com.qualera.db.Item;

import java.util.Map;

public class NotifyAction  {

    ActionType type;
    String name = "";
    String data = "";
    String parameter = "";
    String info = "";
    String infoType = "";
    String result = "";
    Item item;
    int index;
    Map config;


    public NotifyAction(int idx, Item item, Map action) {
        this.type = ActionType.NONE;
        // type is set to NONE first, so a missing or unknown type, which makes toUpperCase or
        // valueOf throw, leaves the action non-actionable; index, item and config are assigned
        // before that and survive.
        try {
            this.index = idx;
            this.item = item;
            this.config = action;

            this.type = ActionType.valueOf(((String) action.get("type")).toUpperCase());
            this.name = (String) action.get("name");
            this.data = AppConfig.replacePlaceholders((String) action.get("data"));
            if (action.containsKey("parameter")) {
                this.parameter = (String) action.get("parameter");
            }
            if (action.containsKey("info")) {
                this.info = AppConfig.replacePlaceholders((String) action.get("info"));
                // info_type is read only when info is present, otherwise both stay empty.
                this.infoType = (String) action.get("info_type");
            }
        } catch (Exception e) {}
    }

    public boolean hasInfo() { return !CommonUtils.isNullOrEmpty(info); }

    public boolean isActionable() {
        return !type.equals(ActionType.NONE);
    }

    public void execute(String action, Runnable callback) {
        // Offline, the callback runs at once on the calling thread with an error result and no
        // request is sent.
        if (!NetworkUtils.isNetworkConnected()) {
            result = "No access to the internet.";
            callback.run();
            return;
        }
        // Captured because inside the anonymous callback this refers to the callback, not the
        // action.
        NotifyAction notifyAction = this;
        ApiClient client = new ApiClient();
        client.notify(parameter, action, new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (!response.isSuccess()) {
                    result = response.getMessage();
                } else {
                    result = "";

                    if (response.hasData("data")) {
                        Map<String, String> info = new LinkedTreeMap<>();
                        info = (Map) response.getData("data");
                        if (info.containsKey("info"))
                            NotifyAction.this.info = AppConfig.replacePlaceholders(info.get("info"));
                        if (info.containsKey("info_type"))
                            NotifyAction.this.infoType = (String) info.get("info_type");
                    }
                    // An empty reply still shows something: info falls back to Successful with
                    // type text.
                    if (NotifyAction.this.info == null || NotifyAction.this.info.length() == 0) {
                        NotifyAction.this.info = "Successful";
                        NotifyAction.this.infoType = "text";
                    }
                    // config is the map given to the constructor, so these puts are seen by
                    // whoever holds it.
                    NotifyAction.this.config.put("info", NotifyAction.this.info);
                    NotifyAction.this.config.put("info_type", NotifyAction.this.infoType);
                    item.updateItem(notifyAction);
                }
                callback.run();
            }
        });
    }

    public String getNotifyTag() {
        return "notify_" + item.hash + "_action_" + index;
    }

    public String getResult() {
        return result;
    }

    public int getIndex() {
        return index;
    }

    public String getInfo() {
        return info;
    }

    public String getInfoType() {
        return infoType;
    }

    public String getName() {
        return name;
    }

    public Map getConfig() {
        return config;
    }

    public ActionType getType() {
        return type;
    }

}
