/*
 * Runs each RequestBuilder on a shared pool of named threads. A task sends the request with
 * RequestSender and passes the reply to ResponseParser, which reports to the ResponseCallback.
 * Response type 0 takes the raw input stream for a bitmap, and the other types keep the whole
 * HttpResponse. Any exception during sending or parsing is reported as status 1 with an empty
 * result and the exception message.
 */
package com.quadavan.networking;

import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.NamedThreadFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkClient {
    private static ExecutorService executor;
    public static void execute(final RequestBuilder request, ResponseCallback callback) {
        // The pool is created on the first call and reused afterwards, so at most two requests run
        // at once and later ones wait in its queue.
        if(executor == null){
            executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("BKNetworkExecutor"));
        }
        executor.submit(new NetworkTask(request, callback));
    }

    private static class NetworkTask implements Runnable {
        private ResponseCallback callback;
        private RequestBuilder request;

        public NetworkTask(RequestBuilder request, ResponseCallback callback) {
            this.callback = callback;
            this.request = request;
        }

        @Override
        public void run() {
            try {
                RequestSender requestSender = new RequestSender(request);

                // Response type 0 is a bitmap read straight from the stream
                if (request.getResponseType() == 0) {
                    InputStream inputStream = requestSender.executeForStream();
                    new ResponseParser(request.getUrl(), request.requestId, request.tag, request.getResponseType(), inputStream, callback);
                } else {
                    HttpResponse httpResponse = requestSender.execute();
                    new ResponseParser(request.getUrl(), request.requestId, request.tag, request.getResponseType(), httpResponse, callback);
                }
            } catch (IOException e) {
                BKUtilLogger.showErrorLog("bk_test", "XCNetworkExecutor IOException: " + e.getMessage());
                e.printStackTrace();
                // Failures still call back, with status 1, so the caller hears about every request
                // that throws.
                callback.onResponse(request.requestId, request.tag, 1, "", e.getMessage());
            } catch (Exception e) {
                BKUtilLogger.showErrorLog("bk_test", "XCNetworkExecutor Exception: " + e.getMessage());
                e.printStackTrace();
                callback.onResponse(request.requestId, request.tag, 1, "", e.getMessage());
            }
        }
    }
}
