/*
 * Checks the two periodic runners. Task runs its work on the main looper every period, so the test
 * drives it by advancing Robolectric's looper clock. AsyncTask runs its work on a thread of its
 * own, so the test waits in real time with a latch and sleeps. Both run only between start() and
 * stop(), and both can be started again.
 */
package com.garleno.sharedlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskTest {

    @Test
    public void taskRunsOnTheMainLooperEveryPeriodUntilStopped() {
        final int[] runs = {0};
        Task task = new Task(50) {
            @Override
            protected void task() {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                runs[0]++;
            }
        };
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // 200 ms pass with nothing run before start().
        assertEquals(0, runs[0]); // nothing before start()
        task.start();
        task.start(); // a second start does not double the rate
        shadowOf(Looper.getMainLooper()).idle();
        // start() runs the work at once; idle() runs only what is due, so there is one run.
        assertEquals(1, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // 150 ms more adds the runs due at 50, 100 and 150 ms, four in all.
        assertEquals(4, runs[0]);
        task.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(4, runs[0]);
        task.start();
        shadowOf(Looper.getMainLooper()).idle();
        // A restart runs the work at once again.
        assertEquals(5, runs[0]);
    }

    @Test
    public void asyncTaskRunsOffTheCallingThreadUntilStopped() throws Exception {
        final Thread testThread = Thread.currentThread();
        final CountDownLatch threeRuns = new CountDownLatch(3);
        final AtomicInteger runs = new AtomicInteger();
        AsyncTask task = new AsyncTask(50) {
            @Override
            protected void task() {
                assertNotSame(testThread, Thread.currentThread());
                runs.incrementAndGet();
                threeRuns.countDown();
            }
        };
        Thread.sleep(100);
        assertEquals(0, runs.get());
        long begin = System.nanoTime();
        task.start();
        assertTrue(threeRuns.await(5, TimeUnit.SECONDS));
        // Three runs at least 100 ms after start show that the runs are spaced one 50 ms period
        // apart.
        assertTrue(System.nanoTime() - begin >= TimeUnit.MILLISECONDS.toNanos(100)); // two periods between three runs
        task.stop();
        // Lets a run already in flight finish before taking the count that must then stay fixed.
        Thread.sleep(50);
        int afterStop = runs.get();
        Thread.sleep(300);
        assertEquals(afterStop, runs.get());
    }
}
