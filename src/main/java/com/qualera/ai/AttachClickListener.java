/*
 * Handles taps on the attach button by opening the image picker menu anchored to that button, then
 * passing the picked bitmap to the chat screen's image message prompt.
 */
package com.qualera.ai;

import android.graphics.Bitmap;
import android.view.View;

class AttachClickListener implements View.OnClickListener {
    final ChatScreen chatScreen;

    AttachClickListener(ChatScreen chatScreen) {
        this.chatScreen = chatScreen;
    }

    private void onImagePicked(Bitmap image) {
        ChatScreen.showImagePrompt(chatScreen, image);
    }

    @Override
    public void onClick(View view) {
        this.chatScreen.imagePicker.showImageMenu(ChatScreen.getAttachButton(chatScreen), image -> onImagePicked((Bitmap) image));
    }
}
