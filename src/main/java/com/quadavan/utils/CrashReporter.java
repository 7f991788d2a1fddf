/*
 * Chains itself in front of the default uncaught-exception handler. install wraps whatever handler
 * is current, unless that handler is already a CrashReporter, so repeated installs add no second
 * layer. On a crash, the thread name and stack trace go to a millisecond-stamped file in the crash
 * folder, and then the wrapped handler runs. uploadStoredLogs sends each stored file as its own
 * request and deletes a file only after a status 0 reply, keeping it for a later attempt
 * otherwise.
 */
package com.quadavan.utils;

import android.content.Context;

import com.quadavan.apirequests.ServiceRequestFactory;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.ResponseCallback;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * When the launch option bkExceptionHandler is on: an uncaught exception is written to a file in
 * the app's private "bkCrashLogs" folder before the previous handler runs, and the stored files
 * are sent to user/crashUpload.json at the next authentication, each deleted once the server
 * accepted it.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_DIR = "bkCrashLogs";

    private final File directory;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashReporter(File directory, Thread.UncaughtExceptionHandler previous) {
        this.directory = directory;
        this.previous = previous;
    }

    public static void install(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a second install would wrap a CrashReporter inside another, and each
        // crash would be written twice.
        if (!(current instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(getDirectory(context), current));
        }
    }

    private static File getDirectory(Context context) {
        File directory = new File(context.getFilesDir(), CRASH_DIR);
        // The result of mkdirs is not checked; a folder that already exists is fine.
        directory.mkdirs();
        return directory;
    }

    public static void uploadStoredLogs(Context context) {
        File[] logs = getDirectory(context).listFiles();
        // listFiles returns null when the folder cannot be listed. Without a usable network,
        // nothing is sent and all files stay for the next attempt.
        if (logs == null || !ConnectivityUtils.isNetworkUsable(context)) {
            return;
        }
        ServiceRequestFactory factory = new ServiceRequestFactory(context);
        for (final File log : logs) {
            // Each file's request is independent, and its callback captures its own file, so one
            // failed upload does not affect the others.
            NetworkClient.execute(factory.buildCrashLogRequest(log, log.getName()), new ResponseCallback() {
                @Override
                public void onResponse(int requestId, String tag, int status, Object data, String message) {
                    if (status == 0) {
                        log.delete();
                    } else {
                        BKUtilLogger.showErrorLog("bk_test", "crash log kept: " + log.getName());
                    }
                }
            });
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // The file is written before the previous handler is called, because the platform's
            // default handler normally ends the process.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(directory, "crash_" + System.currentTimeMillis() + ".txt")));
            writer.println("Thread: " + thread.getName());
            throwable.printStackTrace(writer);
            writer.close();
        } catch (IOException e) {
            BKUtilLogger.showErrorLog("bk_test", "crash log not written", e);
        }
        // previous is null when no default handler existed at install time; then the file is the
        // only effect.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
