/*
 * Builds the shared DatabaseAdapter on its own Looper thread and stores it in
 * AdapterProvider.adapter for getAdapter to return. It then wakes the waiting caller through
 * InitSignalTask and stays in its message loop.
 */
package com.quadavan.database;

import android.content.Context;
import android.os.Looper;

import com.quadavan.utils.BKUtilLogger;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

final class AdapterInitTask implements Runnable {

    final Context context;
    final Lock lock;
    final Condition condition;

    AdapterInitTask(Context context, Lock lock, Condition condition) {
        this.context = context;
        this.lock = lock;
        this.condition = condition;
    }

    @Override
    public void run() {
        Looper.prepare();
        BKUtilLogger.showErrorLog("bk_test", "startTimebefore init::" + System.currentTimeMillis());
        AdapterProvider.adapter = new DatabaseAdapter(context, "QuadaVan", 6, DatabaseSchema.CREATE_STATEMENTS);
        BKUtilLogger.showErrorLog("bk_test", "startTime after init::" + System.currentTimeMillis());
        // The signal is sent from another thread, because Looper.loop on the next line blocks this
        // one.
        new Thread(new InitSignalTask(this), "testing..").start();
        Looper.loop();
    }


}
