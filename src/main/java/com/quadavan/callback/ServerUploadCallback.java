package com.quadavan.callback;

/**
 * Told when the user info reached the server.
 */
public interface ServerUploadCallback {
    void onDataUploaded();
}
