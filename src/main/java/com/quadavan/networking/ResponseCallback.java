package com.quadavan.networking;

/**
 * Result of one request: status 0 is success (data holds the body text, or the Bitmap for an
 * image request), 1 is failure.
 */
public interface ResponseCallback {
    void onResponse(int requestId, String tag, int status, Object data, String message);
}
