package com.iafsawii.qualera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the app as Android does, the manifest's Application and then
 * an activity (the launcher, or -Dactivity=class name with -Dextras=key=value,..., whole numbers as int), waits until the
 * screen settles, saves target/screen.png and prints the texts on the screen. The app's backend is the
 * stand-in server (stubs/app/stub/ApiServer), started on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Activity activity = start(System.getProperty("activity", MainActivity.class.getName()),
                System.getProperty("extras", ""));
        // What runs on the clock (the splash's frames) plays on, ten seconds of it at the most.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        settle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getName() + " saved in " + png.getAbsolutePath());
        printTexts(root);
    }

    static Activity start(String className, String extras) throws Exception {
        app.stub.ApiServer.start();
        Intent intent = new Intent();
        for (String pair : extras.split(",")) {
            if (!pair.contains("=")) continue;
            String[] kv = pair.split("=", 2);
            if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Runs the main looper until it and the background work stay idle, for ten seconds at the most. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(100);
        }
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
