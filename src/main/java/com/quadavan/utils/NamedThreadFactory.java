/*
 * Creates threads named with a fixed prefix plus a running number, e.g. prefix "io" gives io-0,
 * io-1 and so on.
 */
package com.quadavan.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private AtomicInteger _threadCounter;
    private String _prefix;

    public NamedThreadFactory(String prefix) {
        this._prefix = prefix;
        _threadCounter = new AtomicInteger(0);
    }


    @Override
    public Thread newThread(Runnable runnable) {
        // getAndIncrement gives each concurrent call its own number.
        return new Thread(runnable, _prefix + "-" + _threadCounter.getAndIncrement());
    }
}
