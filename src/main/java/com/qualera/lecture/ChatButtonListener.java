/*
 * Click handler for the lecture chat button, reading and driving the fragment's package-visible
 * chatController and listener. The chat dialog always opens. When its thread id is not the
 * handler's default key, the conversation is reset from a prompt built from the selected item, and
 * stored answers are loaded into it under that key.
 */
package com.qualera.lecture;

import app.course.LectureItem;

import android.view.View;

import com.qualera.ai.ChatMessage;
import com.qualera.ai.PromptBuilder;

import java.util.List;

class ChatButtonListener implements View.OnClickListener {
    final LectureMaterialFragment fragment;

    ChatButtonListener(LectureMaterialFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Receives the answers loaded by the handler and installs them as the conversation for
     * titleKey.
     */
    private void applyChatResult(String titleKey, List<ChatMessage> selected) {
        fragment.chatController.loadConversation(selected, titleKey);
    }

    @Override
    public void onClick(View v) {

        final String titleKey = fragment.listener.getLectureHandler().getDefaultKey();
        // When the chat already holds this key's thread, the dialog is just reopened and nothing
        // is rebuilt or reloaded.
        if (titleKey.equals(fragment.chatController.getThreadId())) {
            fragment.chatController.showInDialog(fragment.requireActivity());
            return;
        }

        fragment.chatController.showInDialog(fragment.requireActivity());

        LectureItem currentItem = fragment.listener.getLectureHandler().getStore().getSelectedItem();
        // Otherwise the conversation restarts from a prompt built from the current item and user
        // name, and saved answers are then loaded into it under titleKey.
        fragment.chatController.resetConversation(PromptBuilder.buildLecturePrompt(currentItem, fragment.listener.getLectureHandler().getUserName()));
        // The untyped callback result is cast to a ChatMessage list before being handed on with
        // the key captured at click time.
        fragment.listener.getLectureHandler().loadAnswers(selected -> applyChatResult(titleKey, (List<ChatMessage>) selected), "");
    }
}
