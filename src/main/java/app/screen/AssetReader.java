/*
 * Reads a whole asset file from the app's AssetManager as text and returns an empty string if
 * opening or reading throws an IOException.
 */
package app.screen;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public abstract class AssetReader {

    public static String readAssetText(Context context, String assetName){
        String text = "";
        AssetManager manager = context.getAssets();
        try{
            InputStream stream = manager.open(assetName);
            // The buffer is sized from available() and filled by one read, then decoded with the
            // platform default charset.
            byte[] data = new byte[stream.available()];
            stream.read(data);
            text = new String(data);
            stream.close();
        }
        catch(IOException ex){
        }
        return text;
    }
}
