/*
 * Runs a single blocking HTTP GET and copies the response body into targetPath through an 8 KB
 * buffer. The listener hears onDownloadStarted once the server has answered 200, then
 * onDownloadProgress after every chunk written, then onDownloadCompleted. Any IOException along
 * the way, including a status other than 200, ends in onDownloadError instead. run calls the
 * listener with no null check, so setDownloadListener must be called before run.
 */
package com.quadavan.downloadmanager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file when run (on a thread of the caller's choosing) and reports to its
 * listener: started, progress after each chunk, then completed with the file path, or an error.
 */
public abstract class FileDownloader implements Runnable {

    public interface DownloadListener {
        void onDownloadStarted(String uri, boolean resumed);

        /**
         * downloaded is the byte count so far; total is the length the server announced, or -1.
         */
        void onDownloadProgress(String uri, int downloaded, int total);

        void onDownloadCompleted(String fileUri, String filePath);

        void onDownloadError(Exception e);
    }

    private final String sourceUrl;
    private final String targetPath;
    private DownloadListener listener;

    public FileDownloader(String sourceUrl, String targetPath) {
        this.sourceUrl = sourceUrl;
        this.targetPath = targetPath;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(sourceUrl).openConnection();
            // Both waits are capped at 15 seconds; a timeout surfaces as an IOException and so
            // reaches onDownloadError.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            // Only 200 is accepted; a 206 partial reply, for example, is reported as an error.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Download of " + sourceUrl + " answered HTTP " + status);
            }
            // getContentLength gives -1 when the server sends no length, and that value is passed
            // unchanged to every progress call.
            int total = connection.getContentLength();
            listener.onDownloadStarted(sourceUrl, false);
            File target = new File(targetPath);
            // A bare file name has no parent folder, so nothing is created for it.
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            InputStream in = new BufferedInputStream(connection.getInputStream());
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int downloaded = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    // downloaded is a running sum: reads of 8192, 8192 and 100 bytes give progress
                    // calls with 8192, 16384 and 16484.
                    listener.onDownloadProgress(sourceUrl, downloaded, total);
                }
            } finally {
                out.close();
                in.close();
            }
            listener.onDownloadCompleted(sourceUrl, target.getAbsolutePath());
        } catch (IOException e) {
            listener.onDownloadError(e);
        } finally {
            if (connection != null) {
                // Disconnecting in finally releases the connection whether the copy succeeded or
                // failed.
                connection.disconnect();
            }
        }
    }
}
