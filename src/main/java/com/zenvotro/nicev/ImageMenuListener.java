/*
 * Handles a click on the image popup menu for one ImagePicker. The crop_camera item opens the
 * picker's draw dialog and forwards the drawn bitmap to the picker's current pick callback. The
 * camera_gallery item launches the picker's chooser with that same callback. Any other item
 * returns false, so the click is not consumed.
 */
package com.zenvotro.nicev;

import app.core.ThemeUtil;
import com.iafsawii.qualera.R;

import android.graphics.Bitmap;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

class ImageMenuListener implements PopupMenu.OnMenuItemClickListener {
    final View anchor_;
    final ImagePicker owner_;

    ImageMenuListener(ImagePicker owner,View v)
    {
        owner_=owner;
        anchor_=v;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.crop_camera) {
            ImagePicker.getDrawDialog(owner_).show(anchor_.getContext(), "Insert", x -> onImageSelected((Bitmap)x));
            // The theme is applied after show(), light when the app theme is not dark.
            ImagePicker.getDrawDialog(owner_).setTheme(!ThemeUtil.isDarkTheme());
            return true;
        } else if (itemId == R.id.camera_gallery) {
            owner_.pickImage( ImagePicker.getPickCallback(owner_) );
            return true;
        } else {
            return false;
        }
    }

    private void onImageSelected(Bitmap bitmap)
    {
        ImagePicker.getPickCallback(owner_).onResult(bitmap);
    }
}
