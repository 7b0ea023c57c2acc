/*
 * Handles the API reply to a chat request for a ChatSession: it stores token balances sent with
 * the reply, rolls back pending messages on failure and adds the assistant message on success.
 * When the assistant asks for tool calls, it runs them through the session's AiFunctionManager,
 * appends each result as a pending message and sends a new request, so one user turn can loop
 * through several request rounds.
 */
package com.qualera.ai;

import app.core.SpeechUtils;
import app.net.ApiResponse;
import app.net.ResponseCallback;
import com.qualera.lecture.LectureSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ResponseHandler implements ResponseCallback {
	final ChatSession session;

	ResponseHandler(ChatSession session) {
		super();
		this.session = session;
	}

	private void addToolResults(List results) {
		for (ChatMessage m : (List<ChatMessage>)results) {
			this.session.messages.add(m);
			ChatSession.setPendingCount(this.session, ChatSession.getPendingCount(this.session) + 1);
		}
		this.session.sendRequest();
	}

	@Override
	public void onResult(ApiResponse result) {
		ChatSession.setLoading(this.session, false);
		Map data = new HashMap();

		if (result.hasData("data")) {
			data = (Map)result.getData("data");
			
			LectureSettings settings = new LectureSettings();
			if (data.containsKey("free_token")) {
				settings.freeTokens = SpeechUtils.toInt(data.get("free_token"));
				settings.paidTokens = SpeechUtils.toInt(data.get("paid_token"));
				ChatSession.setLoading(this.session, true);
				settings.save();
			}
		}
		
		// On failure the round count resets and the last pendingCount messages are removed before
		// the error callback runs.
		if (!result.isSuccess()) {//remove sent message
			ChatSession.setToolRounds(this.session, 0);
			this.session.removePending();
			this.session.errorCallback.call(result.getMessage());
			return;
		}
		
		try {
			Map response = ((Map) data.get("chat_message"));
			ChatMessage assistantMsg = this.session.addResponse(response);
			if (assistantMsg.hasToolCalls()) {
				this.session.messageListener.onMessage(assistantMsg, false);
				
				// Four tool rounds are allowed; with the counter at 4, a fifth request for tools
				// stops the loop, resets the count and reports an error.
				if (ChatSession.getToolRounds(this.session) == 4) {
					ChatSession.setToolRounds(this.session, 0);
					this.session.errorCallback.call("Internal error occurred during AI function calls. Try again.");
					return;
				}

				ChatSession.setToolRounds(this.session, ChatSession.getToolRounds(this.session) + 1);
				// Run the tools, then send the results back
				ChatSession.getToolRunner(this.session).execute(assistantMsg.toolCalls, results -> addToolResults((List) results));
			} else {
				ChatSession.setToolRounds(this.session, 0);
				this.session.messageListener.onMessage(assistantMsg, true);
			}
		} catch (Exception e) {
			ChatSession.setToolRounds(this.session, 0);
			this.session.removePending();
			this.session.errorCallback.call("An error occurred while processing server response");
		}
	}
}
