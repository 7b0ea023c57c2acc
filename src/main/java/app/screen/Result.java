/*
 * Holds a success flag, a message and optional data, and flattens them into a Map for callers that
 * need plain key-value output.
 */
package app.screen;

import java.util.HashMap;
import java.util.Map;

public class Result {
    public boolean success;
    public String message;
    public Object data = null;

    public Result(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public Map toMap() {
        Map map = new HashMap();
        map.put("success", success);
        map.put("message", message);
        // The "data" key is left out entirely when data is null, rather than mapped to null.
        if (data != null)
            map.put("data", data);
        return map;
    }

    public Result(boolean success, String message, Object data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }
}
