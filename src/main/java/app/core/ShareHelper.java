/*
 * Shares a bitmap by writing it as a PNG in the external cache directory and passing a
 * FileProvider content URI, together with a message, to AssetUtils.shareImage.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public abstract class ShareHelper {

    public static void shareBitmap(Context context, Bitmap bitmap, String msg) {
        File cache = context.getExternalCacheDir();
        // The fixed file name means each share overwrites the previous image.
        File sharefile = new File(cache, "shared_file.png");
        BitmapUtil.saveBitmapPng(bitmap, sharefile);
        // The authority must match a FileProvider declared for this package whose paths cover the
        // external cache; otherwise getUriForFile throws IllegalArgumentException.
        Uri sourceUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", sharefile);
        AssetUtils.shareImage(context, sourceUri, msg);
    }

}
