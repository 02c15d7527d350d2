package com.calralia.heven.gallinet.listener;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

/**
 * Use this to generate onLong Click when touch or hold
 */

public class ContinuousLongClickListener implements View.OnTouchListener, View.OnLongClickListener {
    private final Handler handler;
    private final View.OnLongClickListener onLongClickListener;

    public static final int WHAT = 264776257;
    private int delay;

    /**
     * Registers itself for both long clicks and touches on the view. While the press lasts, the
     * given listener fires again every 100 ms.
     */
    public ContinuousLongClickListener(View v, View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        delay = 100;
        // Created without a Looper, so it runs on the thread that built this listener.
        handler = new Handler();
        v.setOnLongClickListener(this);
        v.setOnTouchListener(this);
    }


    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.View.OnLongClickListener#onLongClick(android.view.View)
     */
    @Override
    public boolean onLongClick(final View view) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                onLongClickListener.onLongClick(view);
                // The runnable re-posts itself tagged with WHAT; the end of the touch removes it,
                // tagged or still waiting for its first run.
                final Message message = Message.obtain(handler, this);
                message.what = WHAT;
                handler.sendMessageDelayed(message, delay);

            }
        });
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // Lifting the finger, or a cancelled gesture, stops the repeating calls.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacksAndMessages(null);
        }
        // Returning false leaves the touch to the view, so it still detects the long press.
        return false;
    }
}
