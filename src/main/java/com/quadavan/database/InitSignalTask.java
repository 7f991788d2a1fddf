/*
 * Wakes every thread waiting on the initializer's condition, taking the shared lock around the
 * signal.
 */
package com.quadavan.database;

import com.quadavan.utils.BKUtilLogger;

class InitSignalTask implements Runnable {

    final AdapterInitTask initTask;
    InitSignalTask(AdapterInitTask initTask) {
        this.initTask = initTask;
    }

    @Override
    public void run() {
        initTask.lock.lock();
        try
        {
            // signalAll must run while the lock is held, or the Condition throws
            // IllegalMonitorStateException.
            initTask.condition.signalAll();
            BKUtilLogger.showErrorLog("bk_test", "startTime after signal::" + System.currentTimeMillis());
        }
        finally
        {
            initTask.lock.unlock();
        }
    }

}
