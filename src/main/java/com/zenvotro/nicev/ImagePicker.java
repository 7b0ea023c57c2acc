/*
 * Gets a bitmap from the user and hands it to a Callback. pickImage launches a chooser offering
 * gallery pick, get-content and camera capture through a launcher built by the caller's factory.
 * Its result Uri, or the camera output file, opens a full-screen crop dialog, and confirming
 * passes the cropped bitmap to pickCallback. showImageMenu shows a popup menu instead, whose
 * listener picks drawing or the chooser. pickCallback is shared state set before each request and
 * read only when a crop is confirmed, so a new request replaces the callback of any pending one.
 */
package com.zenvotro.nicev;

import app.draw.input.DrawDialog;
import app.screen.Callback;
import androidx.activity.result.ActivityResultLauncher;
import java.util.function.Function;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.canhub.cropper.CropImageView;
import com.iafsawii.qualera.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImagePicker {
    /**
     * Serves as the dialog context, the cache directory owner, the package manager source and the
     * FileProvider context.
     */
    private Activity activity;
    private DrawDialog drawDialog;
    /**
     * Whatever the factory returns, cast without a check; each launch result comes back through
     * handleResult.
     */
    private ActivityResultLauncher<Intent> picker;
    /**
     * Null until pickImage or showImageMenu runs, yet onCropConfirmed dereferences it without a
     * check.
     */
    private Callback pickCallback;
    /**
     * Used only when the result intent is null or carries no data Uri.
     */
    Uri cameraUri;   // camera deposits camera results here

    /**
     * The factory receives a Callback and must return an ActivityResultLauncher<Intent>. The
     * callback's argument is cast to Intent, so the factory must deliver the result data Intent
     * (which may be null).
     */
    public ImagePicker(AppCompatActivity activity, Function factory) {
        this.activity = activity;
        picker = (ActivityResultLauncher<Intent>) factory.apply((Callback) r -> {
            handleResult((Intent) r);
        });

        // One DrawDialog per picker, reused for every draw request from the menu.
        drawDialog = new DrawDialog();
    }

    // Accessors used by the popup menu listener
    static Callback getPickCallback(ImagePicker picker) {
        return picker.pickCallback;
    }

    static DrawDialog getDrawDialog(ImagePicker picker) {
        return picker.drawDialog;
    }


    /**
     * An intent with a data Uri is cropped from that Uri; otherwise this falls back to the camera
     * file. If both are missing, the callback never runs.
     */
    private void handleResult(Intent intent) {
        // either from camera or gallery, as Uri
        if(intent != null && intent.getData() != null)
            showCropDialog(intent.getData());
        else if(cameraUri != null)
            showCropDialog(cameraUri);
    }

    /**
     * createTempFile adds its own unique digits and ".jpg" after the timestamp prefix, so two
     * calls in the same second still get distinct files. An IOException yields null, and pickImage
     * then offers the camera without an output Uri.
     */
    private File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = activity.getCacheDir();
        File image = null;
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) { }
        return image;
    }



    /**
     * Builds a full-screen dialog holding a CropImageView that fills a RelativeLayout, then loads
     * the image asynchronously.
     */
    private void showCropDialog(Uri imageUri) {
        CropImageView cropImageView = new CropImageView(activity);
        var builder = new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);


        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));


        RelativeLayout.LayoutParams cropParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        cropParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cropImageView.setLayoutParams(cropParams);

        cropImageView.setScaleType(CropImageView.ScaleType.CENTER_INSIDE);
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);

        cropImageView.setImageUriAsync(imageUri);

        layout.addView(cropImageView);
        builder.setView(layout);

        builder.setPositiveButton("Crop", (dialog, which) -> onCropConfirmed(cropImageView, dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> onCropCancelled(dialog, which));

        final AlertDialog alert = builder.create();
        alert.show();

        // getButton only returns the buttons after the dialog is shown, so the white text colour
        // has to be set after show().
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
    }

    private void onCropConfirmed(CropImageView cropView, DialogInterface dialogInterface, int i) {
        // A null crop skips the callback, but the dialog is still dismissed.
        Bitmap croppedBitmap = cropView.getCroppedImage();
        if (croppedBitmap != null) {
            pickCallback.onResult(croppedBitmap);
        }
        dialogInterface.dismiss();
    }

    // Handler to CropView dismiss operation.
    private static void onCropCancelled(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }


    private void showPopupMenu(View v)
    {
        var ctx = v.getContext();

        PopupMenu popupMenu = new PopupMenu(ctx, v);
        popupMenu.getMenuInflater().inflate(R.menu.image_pick_menu, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new ImageMenuListener(this, v));
        popupMenu.show();
    }

    public void pickImage(Callback callback) {

        this.pickCallback = callback;

        // ACTION_PICK is the chooser's main target, and the camera and get-content intents are
        // listed next to it as initial intents.
        Intent galleryImageIntent = new Intent(Intent.ACTION_PICK);
        galleryImageIntent.setType("image/*");

        Intent galleryContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryContentIntent.setType("image/*");

        // Cleared on each launch so handleResult cannot fall back to a file from an earlier
        // request when no camera file is prepared this time.
        cameraUri = null;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // grant write permission to camera, as it writes the temp file
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The camera intent goes into the chooser either way; only the output file and cameraUri
        // depend on a camera app resolving.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = createImageFile();

            if (photoFile != null) {
                // The authority is the package name plus ".provider", which must match a
                // FileProvider declared for this app or getUriForFile throws.
                cameraUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            }
        }

        Intent chooserIntent = Intent.createChooser(galleryImageIntent, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePictureIntent, galleryContentIntent });

        picker.launch(chooserIntent);
    }

    /**
     * The callback is stored before the menu appears, because both menu actions read it through
     * the static accessors.
     */
    public void showImageMenu(View v, Callback callback)
    {
        this.pickCallback = callback;
        showPopupMenu(v);
    }


}
