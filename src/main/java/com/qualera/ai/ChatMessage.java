/*
 * Holds one chat message (role, text, content parts, tool calls and tool call id) and converts it
 * to and from the plain map shape used in chat requests and replies. toMap writes the role plus
 * only the parts that are set, and the Map constructor builds a message by running fromMap.
 */
package com.qualera.ai;

import app.screen.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessage {
	public String content = "";
	protected String role = "";
	public List contentParts = new ArrayList();
	public List toolCalls = new ArrayList();
	public String toolCallId = "";
	
	
	public ChatMessage(String role) {
		super();
		this.role = role;
	}

	
	public ChatMessage(String content, String role) {
		super();
		this.content = content;
		this.role = role;
	}


	public Map toMap() {
		Map map = new HashMap<>();
		map.put("role", this.role);
		if (this.hasContent())
			map.put("content", this.content);

		if (this.hasToolCalls()) {
			List<Map> calls = new ArrayList<>();
			for (ToolCall c : (List<ToolCall>)this.toolCalls) {
				calls.add(c.toMap());
			}
			map.put("tool_calls", calls);
		}

		if (this.hasToolCallId()) {
			map.put("tool_call_id", toolCallId);
		}

		// Put after the plain text, so a non-empty part list replaces the content string under the
		// same key.
		if (this.hasContentParts()) {
			map.put("content", this.contentParts);
		}

		return map;
	}


	public boolean hasContent() {
		return !TextUtils.isNullOrEmpty(content);
	}


	public boolean hasContentParts() {
		return this.contentParts.size() > 0;
	}


	public boolean hasToolCallId() {
		return !TextUtils.isNullOrEmpty(toolCallId);
	}


	public boolean hasToolCalls() {
		return this.toolCalls.size() > 0;
	}


	/**
	 * Role checks ignore case, so "Assistant" and "assistant" both match.
	 */
	public boolean isAssistant() {
		return "assistant".equalsIgnoreCase(this.role);
	}


	public boolean isTool() {
		return "tool".equalsIgnoreCase(this.role);
	}


	public boolean isUser() {
		return "user".equalsIgnoreCase(this.role);
	}
	
	
	/**
	 * Keys that are absent or null keep the current field values; the tool call list is cleared
	 * and rebuilt only when a list is present, and content parts are never read.
	 */
	public void fromMap(Map map) {
		if (map.containsKey("role"))
			this.role = map.get("role").toString();

		if (map.containsKey("content") && map.get("content") != null)
			this.content = map.get("content").toString();

		if (map.containsKey("tool_calls") && map.get("tool_calls") != null) {
			List calls = (List) map.get("tool_calls");
			this.toolCalls.clear();
			for (Map c: (List<Map> )calls) {
				ToolCall call = new ToolCall(c);
				this.toolCalls.add(call);
			}
		}

		if (map.containsKey("tool_call_id") && map.get("tool_call_id") != null)
			this.toolCallId = map.get("tool_call_id").toString();
	}
	
	
	public ChatMessage(Map response) {
		this.fromMap(response);
	}
	
}
