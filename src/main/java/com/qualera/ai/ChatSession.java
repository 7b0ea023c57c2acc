package com.qualera.ai;

import app.net.ApiClient;
import app.screen.Callback;
import com.qualera.lecture.LectureSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one chat's history and sends it to the API. pendingCount counts the newest messages not
 * yet settled by a final reply, so they can be removed when a request fails.
 */
public class ChatSession {
	public List messages = new ArrayList<>();
	public int contextSize = 10;
	private float temperature = 0.1f;
	public Callback errorCallback = null;
	public MessageListener messageListener = null;
	private boolean loading = false;
	private int pendingCount = 0;
	private int toolRounds = 0;
	public String systemPrompt;
	private Callback toolContext;//callback specific for tool running context
	// --- Client connection ---
	private ApiClient apiClient;

	// --- Tool system ---
	private AiFunctionManager toolRunner;
	
	/**
	 * The tool runner gets the context callback before loadFunctions runs.
	 */
	public ChatSession(String systemPrompt, Callback toolContext) {
		super();
		this.systemPrompt = systemPrompt;
		this.toolContext = toolContext;
		apiClient = new ApiClient();
		toolRunner = new AiFunctionManager();
		toolRunner.callback = toolContext;
		toolRunner.loadFunctions();
	}


	// Accessors used by ResponseHandler
	static int getToolRounds(ChatSession session) {
		return session.toolRounds;
	}


	static AiFunctionManager getToolRunner(ChatSession session) {
		return session.toolRunner;
	}


	static int getPendingCount(ChatSession session) {
		return session.pendingCount;
	}


	static void setToolRounds(ChatSession session, int toolRounds) {
		session.toolRounds = toolRounds;
	}


	static void setLoading(ChatSession session, boolean loading) {
		session.loading = loading;
	}


	static void setPendingCount(ChatSession session, int pendingCount) {
		session.pendingCount = pendingCount;
	}


	/**
	 * The local messages list shadows the field; this.messages is the session history.
	 */
	private Map buildRequest() {
		Map m = new HashMap<>();
		List messages = new ArrayList<>();
		Map sys = new HashMap<>();
		sys.put("role", "system");
		sys.put("content", systemPrompt);
		messages.add(sys);
		
		// The tools key is left out entirely when no functions are loaded.
		if (this.toolRunner.functions.size() > 0) {
			List<Map> tool_list = new ArrayList<>();
			for (ToolDefinition f : (List<ToolDefinition>) this.toolRunner.functions) {
				tool_list.add(f.toMap());
			}
			m.put("tools", tool_list);
		}

		int start = Math.max(this.messages.size() - contextSize, 0);
		// Walks from the newest message back and inserts after the system entry, so history keeps
		// its chronological order and the system prompt stays first. The count includes the system
		// entry: contextSize 10 keeps 9 history messages. It keeps more when the cut lands on tool messages, since the walk goes on
		// until it adds a non-tool message.
		for (int i = this.messages.size() - 1; i >= 0; i--) {
			ChatMessage msg = ((ChatMessage) this.messages.get(i));
			messages.add(1, msg.toMap());
			if (messages.size() >= contextSize) {
				if (!msg.isTool())// don't cut the history at a tool message
					break;
			}
		}

		m.put("messages", messages);
		return m;
	}


	public ChatMessage addResponse(Map response) {
		ChatMessage assistantMsg = new ChatMessage(response);
		// The reply counts as pending, so a failed follow-up tool round removes it too.
		pendingCount++;
		messages.add(assistantMsg);
		return assistantMsg;
	}
	
	public void addUserMessages(List prompt) {
		for (Object p : prompt) {
			ChatMessage msg = new ChatMessage((String)p, "user");
			messages.add(msg);
		}
		pendingCount += prompt.size();
	}


	public List getPendingMessages() {
		List list = new ArrayList();
		int to = messages.size();

		// The i >= 0 check skips indexes when pendingCount exceeds the history size.
		for (int i = to - pendingCount; i < to; i++) {
			if (i >= 0)
				list.add(messages.get(i));
		}

		return list;
	}


	/**
	 * The request is a snapshot of history at call time, and each call gets its own
	 * ResponseHandler.
	 */
	public void sendRequest() {
		// "Max. Prior Messages" counts history only; the system entry comes on top.
		contextSize = new LectureSettings().maxContext + 1;
		Map request = buildRequest();
		apiClient.chatCompletion(request, temperature, new ResponseHandler(this));
	}


	public boolean isLoading() {
		return loading;
	}


	public void removePending() {
		int size = messages.size();
		// Removes from the tail backwards. pendingCount stays as it is until clearPending or
		// resetChat.
		for (int i = size - 1; i >= size - pendingCount; i--) {
			if (i >= 0)
				messages.remove(i);
		}
	}


	public void resetChat(String systemPrompt) {
		messages.clear();
		this.systemPrompt = systemPrompt;
		pendingCount = 0;
		toolRounds = 0;
	}


	public void clearPending() {
		pendingCount = 0;
	}
	
}
