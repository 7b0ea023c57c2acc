/*
 * Describes a tool offered in requests; toMap nests the function's own map only when type equals
 * "function", ignoring case.
 */
package com.qualera.ai;

import java.util.HashMap;
import java.util.Map;

public class ToolDefinition {
	public String type = "";
	public FunctionDefinition function = null;
	
	
	public Map toMap() {
		Map map = new HashMap<>();
		map.put("type", type);
		if (isFunction())
			map.put("function", function.toMap());
		
		return map;
	}
	
	
	public boolean isFunction() {
		return type.equalsIgnoreCase("function");
	}
	
}
