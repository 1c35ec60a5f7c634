/*
 * Consumes every touch on its view by returning true, so the view's own touch handling does not
 * run.
 */
package com.payu.ui.view.fragments;

import android.view.MotionEvent;
import android.view.View;

public final class TouchBlockListener implements View.OnTouchListener {
    /**
     * One shared instance is enough because the listener holds no state.
     */
    public static final TouchBlockListener instance = new TouchBlockListener();

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
