/*
 * Writes a bitmap to a file as a full-quality JPEG and reads a file back into a bitmap through
 * BitmapFactory; the two static methods share no state, and the unused enabled flag is read by
 * neither.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class BitmapFileUtils {
    private static Boolean enabled = false;
    

    public static File saveBitmapToFile(Bitmap bitmap,File destFile){
        OutputStream out = null;
        try{
            // The BufferedOutputStream holds encoded bytes until close() below pushes them into
            // the file.
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e){
            // A path that cannot be opened for writing, such as a missing parent directory, ends
            // here with null before any stream exists.
            return null;
        }
        if (out != null){
            try{
                // Closing flushes the buffer; an error while closing is ignored and destFile is
                // still returned.
                out.close();
            } catch (IOException ex) {
                // ignore exceptions
            }
        }
        return destFile;
    }

    public static Bitmap loadBitmapFromFile(File sourceFile){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Default options decode the whole image at full size; decodeFile gives null when the file
        // is missing or not a decodable image.
        return BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), opt);
    }
}
