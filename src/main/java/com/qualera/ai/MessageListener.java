/*
 * Receives chat messages, flagged when a message ends the exchange.
 */
package com.qualera.ai;

public interface MessageListener {
	public void onMessage(ChatMessage msg, boolean final_msg);
}
