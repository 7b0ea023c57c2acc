/*
 * Represents one tool call from a chat reply: the constructor reads id and type from a map and,
 * for type "function", the nested name and arguments, and toMap writes the same nested shape back.
 * Arguments stay the raw string from the map.
 */
package com.qualera.ai;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ToolCall {
	public String id = "";
	public String type = "";
	public String name = "";
	public String arguments = "";


	public ToolCall(Map map) {
		super();
		this.id = map.get("id").toString();
		this.type = map.get("type").toString();
		
		if (isFunction()) {
			Gson gson = new Gson();
			Map fun = (Map) map.get("function");
			this.name = fun.get("name").toString();
			this.arguments = fun.get("arguments").toString();
		}
	}
	
	
	public Map toMap() {
		Map map = new HashMap<>();
		map.put("id", this.id);
		map.put("type", this.type);
		
		if (isFunction()) {
			Map fun = new HashMap<>();
			fun.put("name", this.name);
			fun.put("arguments", this.arguments);
			map.put("function", fun);
		}
		
		return map;
	}
	

	/**
	 * The match is case-sensitive, unlike ToolDefinition.isFunction.
	 */
	public boolean isFunction() {
		return "function".equals(this.type);
	}
	
}
