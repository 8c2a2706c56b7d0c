/*
 * Repeats task() on the main thread by reposting one Runnable on a main-looper Handler, so that
 * periodMs runs from the end of one task() to the start of the next.
 */
package com.garleno.sharedlibrary;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs task() on the UI thread every periodMs milliseconds from start() until stop().
 */
public abstract class Task {
    private final long periodMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                task();
                // Checked again so that a stop() called from inside task() ends the loop.
                if (running) {
                    handler.postDelayed(this, periodMs);
                }
            }
        }
    };

    public Task(long periodMs) {
        this.periodMs = periodMs;
    }

    protected abstract void task();

    public void start() {
        // Starting while already running is ignored, so there is only ever one chain of posts.
        if (!running) {
            running = true;
            handler.post(runnable);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(runnable);
    }
}
