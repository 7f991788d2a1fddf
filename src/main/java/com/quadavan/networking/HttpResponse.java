/*
 * Pairs an HTTP status code with its open HttpURLConnection, so ResponseParser can read the
 * success body or, when that read throws, the error stream.
 */
package com.quadavan.networking;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponse {
    private HttpURLConnection connection;
    private int statusCode;

    public HttpResponse(int statusCode, HttpURLConnection connection) {
        this.statusCode = statusCode;
        this.connection = connection;
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }
}
