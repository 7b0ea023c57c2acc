/*
 * Single-method callback through which ApiClient delivers every ApiResponse, success or failure.
 */
package app.net;

public interface ResponseCallback {
    void onResult(ApiResponse response);
}
