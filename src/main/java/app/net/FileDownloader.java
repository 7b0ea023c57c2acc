/*
 * Downloads a URL with a single GET and writes the body to the file path given as saveDir. It
 * returns true only when the server answered 200 and the whole body was copied.
 */
package app.net;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class FileDownloader {
    public static boolean download(String fileURL, String saveDir) {
        HttpURLConnection urlConnection = null;
        InputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            URL url = new URL(fileURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            int responseCode = urlConnection.getResponseCode();
            // Any other status returns false without creating a file; any exception also ends in
            // false.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = new BufferedInputStream(urlConnection.getInputStream());
                outStream = new FileOutputStream(saveDir);

                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ( (bytesRead = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, bytesRead);
                }
                outStream.close();
                inStream.close();
                return true;
            }
        } catch(Exception e) {

        } finally {
            // Closing again after the normal path does no harm. After a failure midway, this
            // closes the streams and leaves a partial file behind.
            if (outStream != null) {
                try { outStream.close(); } catch (Exception e) { }
            }
            if (inStream != null) {
                try { inStream.close(); } catch (Exception e) { }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return false;
    }
}
