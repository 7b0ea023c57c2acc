package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iafsawii.qualera.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AssetUtilsTest {

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void relativePathIsTheAssetUnlessADownloadedCopyIsAskedFor() throws Exception {
        Context context = AppController.getInstance();
        String asset = AssetUtils.readAsset(context, "app/currency.txt");
        assertTrue(asset.length() > 0);
        assertTrue(AssetUtils.assetExists("app/currency.txt"));

        write(new File(context.getFilesDir(), "app/currency.txt"), "downloaded");
        assertEquals(asset, AssetUtils.readAsset(context, "app/currency.txt"));
        assertEquals("downloaded", AssetUtils.readAsset(context, "app/currency.txt", true));
        assertEquals("downloaded", AssetUtils.copyAssetToCache(context, "app/currency.txt", true));
        assertEquals("downloaded", AssetUtils.readFile(new File(context.getCacheDir(), "app/currency.txt").getPath()));
    }

    @Test
    public void absolutePathIsALocalFileAndMissingFilesReadEmpty() throws Exception {
        File lem = write(new File(AppController.getInstance().getFilesDir(), "lecture/material/a.lem"), "local text");
        assertEquals("local text", AssetUtils.readText(lem.getPath(), true));
        assertTrue(AssetUtils.exists(lem.getPath()));
        assertEquals(lem, AssetUtils.getFile(lem.getPath()));

        assertFalse(AssetUtils.exists(new File(lem.getParentFile(), "b.lem").getPath()));
        assertNull(AssetUtils.openStream("no/such/asset.txt"));
        assertEquals("", AssetUtils.readAsset("no/such/asset.txt"));
    }
}
