/*
 * Opens the tutor chat dialog and keeps its conversation in the database under a category.
 * showWindow builds the chat screen with a save callback and a clear callback, shows it, sets the
 * system prompt and then loads the stored entries asynchronously. loadAndShow turns each entry's
 * JSON back into a ChatMessage and hands the list to the screen on the main looper. saveMessages
 * does the reverse, storing each message as JSON with its category, type and time.
 */
package com.qualera.ai;

import app.core.AppConfig;
import app.core.TimeFormat;
import app.res.attrs.ActivityHost;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualera.db.TutorChatEntry;
import com.qualera.db.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class TutorWindowDialog {

    /**
     * The home chat always uses category GENERAL and subject HOME, with a support prompt built
     * from the current user's name.
     */
    public static void showHome(final ActivityHost host) {
        User user = User.getInstance();
        String category = "GENERAL";
        String subject = "HOME";
        String message = PromptBuilder.buildSupportPrompt(user.name, AppConfig.PROMPT_TEMPLATE);
        showWindow(host, category, subject, message);
    }

    public static void showWindow(final ActivityHost host,
                                  final String category,
                                  final String type, final String systemPrompt) {
        // the stored messages are used to restore the conversation
        ChatScreen chatScreen = new ChatScreen(host,
                // saves a batch of messages
                (messages) ->
                        saveMessages(category, type, (List) messages),
                //  clears the stored conversation
                new Runnable() {
                    @Override
                    public void run() {
                        // Clearing deletes entries by category only, whatever type they were saved
                        // with.
                        TutorChatEntry.deleteAsync(category, null);
                    }
                });

        // show the chat dialog
        chatScreen.showInDialog(host);

        // set the prompt for the conversation
        chatScreen.resetConversation(systemPrompt);

        // restore the conversation by re-generating the messages
        TutorChatEntry.loadAsync(category,
                (tasks) -> loadAndShow(host, chatScreen, category, (List) tasks));
    }

    // save the messages in the database
    private static void saveMessages(String category, String type,
                                     List messages) {
        // One database row is made per message, all inserted in one asynchronous batch.
        List<TutorChatEntry> tasks = new ArrayList<>();
        Gson gson = new Gson();
        for (Object x: messages) {
            ChatMessage message = ((ChatMessage) x);
            TutorChatEntry tab = new TutorChatEntry();
            tab.name = category;
            tab.type = type;
            // The description column holds the message map as JSON, and loadAndShow parses it back
            // from there.
            tab.description = gson.toJson(message.toMap());
            tab.createdAt = TimeFormat.now();
            tasks.add(tab);
        }
        // now take care of saving it in the database
        TutorChatEntry.insertAllAsync(tasks, null);
    }

    // reconstruct the conversation stored in the database
    private static void loadAndShow(final ActivityHost hostActivity,
                                    final ChatScreen chatScreen,
                                    final String title, List tasks) {
        // reconstruct the conversation
        List<ChatMessage> messages = new ArrayList<>();
        Gson gson = new Gson();

        for (Object x: tasks) {
            TutorChatEntry task = (TutorChatEntry) x;
            // With the Map<String, Object> token Gson yields nested maps and lists, and numbers
            // come back as Double.
            Map<String, Object> map = gson.fromJson(task.description,
                    new TypeToken<Map<String, Object>>(){}.getType());
            messages.add(new ChatMessage(map));
        }

        // load the conversation into the chat after a short delay
        Handler handler = new Handler(hostActivity.getMainLooper());
        // The category passed as title is handed on to loadConversation along with the rebuilt
        // messages.
        DelayedUpdate updateChat = new DelayedUpdate(chatScreen,
                messages, title);
        // The update runs on the main looper, the thread Android views must be changed from, 500
        // ms after loading.
        handler.postDelayed(updateChat, 500);
    }

    /**
     * Holds the loaded messages and title until the handler runs it.
     */
    static class DelayedUpdate implements Runnable {
        final List messages;
        final String title;
        final ChatScreen chatScreen;
        DelayedUpdate(ChatScreen chatScreen, List messages, String title) {
            this.chatScreen = chatScreen;
            this.messages = messages;
            this.title = title;
        }

        @Override
        public void run() {
            chatScreen.loadConversation(messages, title);
        }
    }
}
