package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.iafsawii.qualera.AppController;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class NetworkUtils {
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself both available and connected.
        // A null from getActiveNetworkInfo short-circuits to false.
        return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected());
    }

    /**
     * The last value returned by timestamp, read and written only inside that synchronized method.
     */
    private static long lastTimestamp;

    /**
     * Epoch milliseconds as a decimal string, moved forward when needed so that no two calls give
     * the same value.
     */
    private static synchronized String timestamp(){
        long now = System.currentTimeMillis();
        // If the clock has not moved on, or has gone backwards, the last value plus one is used
        // instead. Example: two calls in the same millisecond give 1000 and 1001.
        if (now <= lastTimestamp) {
            now = lastTimestamp + 1;
        }
        lastTimestamp = now;
        Timestamp timestamp = new Timestamp(now);
        return String.valueOf(timestamp.getTime());
    }


    public static void openUrl(Context context, String url){
        if(!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(i);
    }

    public static void openUrlInBrowser(String url){
        if(!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed.
        // EXCLUDE_FROM_RECENTS keeps the new task out of the recents list.
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        AppController.getInstance().getApplicationContext().startActivity(browserIntent);
    }

    /**
     * onSuccess receives the raw response text. onError receives VolleyError.getMessage(), which
     * may be null.
     */
    public interface ResponseCallback {
        public void onSuccess(String response);
        public void onError(String error);
    }

    /**
     * Queues the request under a new timestamp tag.
     * @return the tag of the queued request
     */
    public static String sendStringRequest(int method, String url, final String body, final ResponseCallback callback, int timeoutMillis, final Map headers){
        // The tag comes from the current time and is unique per request.
        String request_id = NetworkUtils.timestamp();
        // getBody sends body as UTF-8 when it is not null and otherwise falls back to Volley's
        // default. getHeaders returns a new map each time, holding the caller's headers or
        // nothing.
        com.android.volley.Request req = new com.android.volley.toolbox.StringRequest(method,
                url,
                new com.android.volley.Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        String text = (String) response;
                        if (callback != null) {
                            callback.onSuccess(text);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        if (callback != null) {
                            callback.onError(error.getMessage());
                        }
                    }
                }){
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    if(body != null) {
                        return body.getBytes(StandardCharsets.UTF_8);
                    }
                } catch(Exception e) {}
                return super.getBody();
            }


            @Override
            public Map getHeaders() {
                Map params = new HashMap();
                if(headers != null) {
                    params.putAll(headers);
                }
                return params;
            }
        };
        // timeoutMillis is the initial timeout, with one retry and a backoff multiplier of 1.0.
        req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                timeoutMillis,
                1,
                1.0f * 1));
        AppController.getInstance().addToRequestQueue(req, request_id);

        return request_id;
    }
}
