/*
 * Holds one action entry read from a map: name, type, label and value strings, plus nested items
 * parsed from a JSON string; absent keys leave fields as empty strings.
 */
package app.notify;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionItem {

    private String name;
    private String type;
    private String label;
    private String value;
    private List<ActionItem> subItems;

    public ActionItem(Map map) {
        this.name = "";
        this.type = "";
        this.label = "";
        this.value = "";

        // A present key is cast to String with no catch, so a non-string value makes the
        // constructor throw ClassCastException; a present null sets the field to null.
        if (map.containsKey("name"))
            this.name = (String) map.get("name");
        if (map.containsKey("type"))
            this.type = (String) map.get("type");
        if (map.containsKey("label"))
            this.label = (String) map.get("label");
        if (map.containsKey("value"))
            this.value = (String) map.get("value");

        this.subItems = new ArrayList<>();
        if (map.containsKey("items")) {
            // A parse that throws is swallowed, leaving subItems as the empty list.
            try {
                Gson gson = new Gson();
                this.subItems = gson.fromJson((String) map.get("items"), this.subItems.getClass());
            } catch (Exception e) {}
        }
    }
    public List<ActionItem> getSubItems() { return this.subItems;}
    public String getLabel() { return label;  }
    public String getName() { return name; }
    public String getType() { return type; }
    public String getValue() { return value; }
    public boolean hasName() { return name != null && name.length() > 0; }

    public void setValue(String value) {
        this.value = value;
    }

}
