/*
 * Parses a JSON array of objects into ActionItems and can flatten them to a name-to-value map.
 */
package app.notify;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionList {

    private List<ActionItem> items;

    public ActionList(String data) {
        items = new ArrayList<>();
        // Any failure, null data included, is swallowed; items added before it stay.
        try {
            Gson gson = new Gson();
            List<LinkedTreeMap<String, Object>> list = new ArrayList<>();
            list = gson.fromJson(data, list.getClass());
            list.forEach(column->{
                items.add(new ActionItem(column));
            });
        } catch(Exception e){}
    }

    public Map toMap() {
        Map map = new ArrayMap();
        // Items without a name are skipped, and a later item with a duplicate name overwrites the
        // earlier value.
        items.forEach(item->{
            if (item.hasName())
                map.put(item.getName(), item.getValue());
        });
        return map;
    }

    public boolean hasItems() {
        return items.size() > 0;
    }


    public List<ActionItem> getItems() {
        return items;
    }


}
