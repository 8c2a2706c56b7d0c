package com.garleno.sharedlibrary;

/**
 * Runs task() on a background thread of its own every periodMs milliseconds from start() until
 * stop(). task() may block; the next run waits for it.
 */
public abstract class AsyncTask {
    private final long periodMs;
    private Thread thread;

    public AsyncTask(long periodMs) {
        this.periodMs = periodMs;
    }

    protected abstract void task();

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread(getClass().getName()) {
            @Override
            public void run() {
                while (isCurrent(this)) {
                    task();
                    try {
                        Thread.sleep(periodMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private synchronized boolean isCurrent(Thread t) {
        return thread == t;
    }
}
