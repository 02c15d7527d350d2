/*
 * Checks that a ContinuousLongClickListener built on a plain View calls its callback once on a
 * long click, then again on a timer while the finger stays down, and stops on ACTION_UP or
 * ACTION_CANCEL. Time moves only when the tests idle the main looper, so every count follows from
 * the virtual time passed and not from real waiting.
 */
package com.calralia.heven.gallinet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calralia.heven.gallinet.listener.ContinuousLongClickListener;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContinuousLongClickListenerTest {

    @Test
    public void repeatsEvery100msWhileHeldAndStopsWhenTheFingerLifts() {
        View view = new View(RuntimeEnvironment.getApplication());
        AtomicInteger calls = new AtomicInteger();
        // The listener is built but not kept. The test relies on the constructor attaching it to
        // the view, which is why the later performLongClick and dispatchTouchEvent calls reach it.
        // The lambda counts each call and returns true.
        new ContinuousLongClickListener(view, v -> calls.incrementAndGet() > 0);

        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.get());
        // Worked count: 350 ms of virtual time fits three more repeats, at 100, 200 and 300 ms, so
        // the total goes from 1 to 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertEquals(4, calls.get());

        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // A full second with no further call shows that the up event removed the pending repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(4, calls.get());
    }

    @Test
    public void aCancelledGestureOrALiftBeforeTheFirstRepeatStopsItToo() {
        View view = new View(RuntimeEnvironment.getApplication());
        AtomicInteger calls = new AtomicInteger();
        new ContinuousLongClickListener(view, v -> calls.incrementAndGet() > 0);
        long now = SystemClock.uptimeMillis();

        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The cancel comes after 150 ms, when one repeat has already fired, so the count is 2 and
        // stays there.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, calls.get());

        view.performLongClick();
        // The up comes before the first repeat's delay has passed, so nothing is added to the 2
        // calls from the first gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, calls.get());
    }
}
