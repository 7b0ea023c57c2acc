/*
 * Turns a server notification map into a rule with an optional condition, an optional command, a
 * required item table and a push flag. run acts only on a parsed rule whose condition matches: it
 * stores the item, runs the command, then may notify. Static helpers store and show ad-hoc items
 * whose action map becomes INTENT actions.
 */
package app.notify;

import app.billing.AnalyticsTracker;
import app.core.AppPreferences;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.qualera.db.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Rule {

    private ConditionSpec condition;
    private CommandSpec command;
    private Item table;
    private boolean pushEnabled;
    private boolean valid;
    private long date;

    public Rule(Map notify) {
        this.pushEnabled = true;
        this.valid = true;
        this.date = 0;
        // Any exception while parsing, such as a malformed table, marks the rule invalid so run
        // does nothing.
        try {
            if (notify.containsKey("cond")) {
                condition = new ConditionSpec((String) notify.get("cond"));
            } else {
                condition = new ConditionSpec();
            }
            if (notify.containsKey("cmd")) {
                command = new CommandSpec((String) notify.get("cmd"));
            } else {
                command = new CommandSpec();
            }
            Gson gson = new Gson();
            LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();
            map = gson.fromJson((String) notify.get("table"), map.getClass());
            table = Item.fromMap(map);
            if (notify.containsKey("push")) {
                // Boolean.valueOf yields true only for the string true, ignoring case; any other
                // text disables the push.
                pushEnabled = Boolean.valueOf((String) notify.get("push"));
            } else {
                // push only if more than 6 hours have passed since the last one
                pushEnabled = (System.currentTimeMillis() / 1000) > AppPreferences.getInstance().getLastNotifyDate() + (21600);
            }
            if (notify.containsKey("date"))
                this.date = Double.valueOf((String) notify.get("date")).longValue();
        } catch(Exception e) {
            valid = false;
        }
    }

    public static void notifyWithData(String subject, String message, String category, Map action) {
        notifyInternal(subject, message, category, action, false);
    }

    public static void notifyInternal(String subject, String message, String category,
                                      Map action, boolean silent) {
        Item item = new Item();
        item.hash = System.currentTimeMillis() + "";
        item.title = subject;
        item.body = message;
        item.category = category;
        item.actionJson = "";
        if (action != null && action.size() > 0) {
            Gson gson = new Gson();
            List<Map> list = new ArrayList<>();
            // Each entry becomes one INTENT action with the key as data and the value as name,
            // e.g. {open: Read} gives type INTENT, data open, name Read.
            for (String key: (Set<String>)action.keySet()) {
                String actionValue = (String) action.get(key);
                Map<String, String> innermap = new HashMap<>();
                innermap.put("type", ActionType.INTENT.toString());
                innermap.put("data", key);
                innermap.put("name", actionValue);
                list.add(innermap);
            }
            item.actionJson = gson.toJson(list);
        }
        // The item is stored even when silent, which only suppresses the system notification.
        Item.insert(item, null);
        if (!silent) {
            NotificationHelper.showNotification(com.iafsawii.qualera.AppController.getInstance(),
                    item.title, item.body);
        }
    }

    public static void notifyNewScore(String subject, String message, Map action) {
        notifyWithData(subject, message, EventCategory.NEW_SCORE.toString(), action);
    }

    public void run() {
        if (valid && condition.matches()) {
            AnalyticsTracker.track(table.hash);
            Item.insert(table, null);
            command.execute();
            if (pushEnabled) {
                // The last-notify date is recorded before showing, even if notifications are
                // disabled and showNotification returns early.
                AppPreferences.getInstance().setLastNotifyDate();
                NotificationHelper.showNotification(com.iafsawii.qualera.AppController.getInstance(),
                        table.title, table.body);
            }

        }
    }

}
