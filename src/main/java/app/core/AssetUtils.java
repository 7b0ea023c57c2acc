package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.iafsawii.qualera.AppController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.screen.AssetReader;

/**
 * Reads the app's files by path. An absolute path is a local file; a relative path is an asset,
 * and when the trailing flag is true a downloaded copy under the files directory (where
 * DownloadQueue saves content) is preferred to the packaged asset. Missing files read as "".
 */
public abstract class AssetUtils extends AssetReader {

    private static Context app() {
        return AppController.getInstance();
    }

    public static InputStream openStream(Context context, String path, boolean local) {
        if (path == null) return null;
        try {
            File file = new File(path);
            if (file.isAbsolute()) return file.isFile() ? new FileInputStream(file) : null;
            file = new File(context.getFilesDir(), path);
            if (local && file.isFile()) return new FileInputStream(file);
            return context.getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }

    public static InputStream openStream(String path) {
        return openStream(app(), path, true);
    }

    private static String readAll(InputStream stream) {
        if (stream == null) return "";
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) out.write(buffer, 0, n);
            stream.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static String readAsset(Context context, String path, boolean local) {
        return readAll(openStream(context, path, local));
    }

    public static String readAsset(Context context, String path) {
        return readAsset(context, path, false);
    }

    public static String readAsset(String path) {
        return readAsset(app(), path, false);
    }

    public static String readAssetText(Context context, String path, boolean local) {
        return readAsset(context, path, local);
    }

    public static String readText(Context context, String path, boolean local) {
        return readAsset(context, path, local);
    }

    public static String readText(String path, boolean local) {
        return readAsset(app(), path, local);
    }

    public static String readFile(String fsPath) {
        try {
            return readAll(new FileInputStream(fsPath));
        } catch (IOException e) {
            return "";
        }
    }

    /** SVG text for SVGView: the asset or downloaded copy the path resolves to. */
    public static String loadAsset(Context context, String path) {
        return readAsset(context, path, true);
    }

    /** The text the path resolves to (downloaded copy first, then the asset), for SVGView. */
    public static String resolveAssetPath(Context context, String path) {
        return readAsset(context, path, true);
    }

    public static boolean assetExists(String path) {
        InputStream stream = openStream(app(), path, true);
        if (stream == null) return false;
        try {
            stream.close();
        } catch (IOException ignored) {
        }
        return true;
    }

    public static boolean exists(String path) {
        return assetExists(path);
    }

    public static File getFile(Context context, String name) {
        File file = new File(name);
        return file.isAbsolute() ? file : new File(context.getFilesDir(), name);
    }

    public static File getFile(String name) {
        return getFile(app(), name);
    }

    public static File cacheFile(String relPath) {
        return new File(app().getCacheDir(), relPath);
    }

    public static boolean saveStream(InputStream stream, String relPath) {
        File file = cacheFile(relPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) out.write(buffer, 0, n);
            stream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the asset into the cache directory and returns its text. */
    public static String copyAssetToCache(Context context, String path, boolean local) {
        String text = readAsset(context, path, local);
        File file = new File(context.getCacheDir(), path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
        return text;
    }

    public static Bitmap loadBitmap(Context context, String path) {
        InputStream stream = openStream(context, path, true);
        if (stream == null) return null;
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        try {
            stream.close();
        } catch (IOException ignored) {
        }
        return bitmap;
    }

    public static Bitmap loadBitmap(String absPath) {
        return loadBitmap(app(), absPath);
    }

    public static void shareImage(Context context, Uri uri, String msg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "Share");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
