package com.garleno.ignisflight;

import com.garleno.sharedlibrary.AsyncTask;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.lang.reflect.Field;

/**
 * Ends the monitor's background thread after every test; pom.xml names this listener to surefire.
 * Each test's FlightApplication starts a PeriodicDroneMonitor, whose internet test runs every 50 ms
 * on a thread of its own (an AsyncTask) that would otherwise outlive the test. The listener runs
 * outside Robolectric's sandbox, so it finds the thread, not the application, and stops its task.
 */
public class StopMonitorAfterEachTest extends RunListener {
    @Override
    public void testFinished(Description description) throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Class<?> type = thread.getClass();
            if (type.getEnclosingClass() == null || !type.getEnclosingClass().getName().equals(AsyncTask.class.getName())) continue;
            Field task = type.getDeclaredField("this$0");
            task.setAccessible(true);
            Object asyncTask = task.get(thread);
            asyncTask.getClass().getMethod("stop").invoke(asyncTask);
            thread.join(5000);
        }
    }
}
