package com.fentadex.nutrifi.util;

/**
 * Receives the body of a request made through VolleyRequester, with the method path and the
 * request code the caller gave.
 */
public interface TaskListner {

    void onTaskFinished(String methodName, String response, int requestCode);
}
