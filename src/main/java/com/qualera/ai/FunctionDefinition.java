/*
 * Holds one tool's name, description and parameter schema. fromMap reads them from a map, and
 * toMap writes them back with type, properties and required nested under a parameters key.
 */
package com.qualera.ai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionDefinition{

    public String name;
    public String description;
    public String type;
    public Map properties;
    public List required;

    /**
     * Defaults apply when no parameters are given: type object, with empty properties and an empty
     * required list.
     */
    public FunctionDefinition(Map map){
        name = "";
        description = "";
        type = "object";

        properties = new HashMap<>();
        required = new ArrayList();

        fromMap(map);
    }

    public Map toMap(){
        // convert  back to a map
        Map fmap = new HashMap();
        fmap.put("name", name);
        fmap.put("description", description);

        // wrap up the parameters
        Map params = new HashMap();
        params.put("type", type);
        params.put("properties", properties);
        params.put("required", required);

        fmap.put("parameters", params);
        return fmap;
    }

    public void fromMap(Map map){
        // The name and description keys must be present, since toString is called on their values.
        name = map.get("name").toString();
        description = map.get("description").toString();

        if(map.containsKey("parameters")
                && map.get("parameters") != null){
            Map params = ((Map) map.get("parameters"));
            type = params.get("type").toString();
            // A missing required entry keeps the empty list, but properties is always taken as
            // given and is null if the key is absent.
            if(params.containsKey("required") && params.get("required") != null)
                required = (List) params.get("required");
            properties = (Map) params.get("properties");
        }
    }
}
