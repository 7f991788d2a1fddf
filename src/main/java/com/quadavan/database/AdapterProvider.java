package com.quadavan.database;

import android.content.Context;
import android.os.Looper;

import com.quadavan.utils.BKUtilLogger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the single process-wide DatabaseAdapter, built with version 6 of the schema.
 */
public abstract class AdapterProvider implements DatabaseSchema {

    static volatile DatabaseAdapter adapter = null;

    /**
     * On the main thread the adapter is built directly. On any other thread it is built on a new
     * Looper thread, and the caller waits until it is set, checking again every 500 ms. Calls are
     * synchronized, so only one build is started.
     */
    public static synchronized DatabaseAdapter getAdapter(Context context) {
        if (adapter == null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                adapter = new DatabaseAdapter(context, "QuadaVan", 6, CREATE_STATEMENTS);
            } else {
                Lock lock = new ReentrantLock();
                Condition condition = lock.newCondition();
                new Thread(new AdapterInitTask(context, lock, condition), "BKAdapter Initializer").start();
                if (adapter == null) {
                    try {
                        try {
                            lock.lock();
                            // A signal sent before this await begins is lost, and then that wait
                            // runs the full 500 ms before the adapter is checked again.
                            while (adapter == null) {
                                condition.await(500, TimeUnit.MILLISECONDS);
                            }
                            BKUtilLogger.showErrorLog("bk_test", "still bkAdapter not initialized::" + System.currentTimeMillis());
                        } finally {
                            lock.unlock();
                            BKUtilLogger.showErrorLog("bk_test", "endTime::" + System.currentTimeMillis());
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(adapter==null)
                    {
                        BKUtilLogger.showErrorLog("bk_test", "unable to initalize adapter in non-ui thread");
                    }
                }
            }
        }
        return adapter;
    }
}
