/*
 * Returns true from onTouch for every event, so touches on its view are consumed before the view's
 * onTouchEvent runs.
 */
package com.payu.ui.view.fragments;

import android.view.MotionEvent;
import android.view.View;

public final class TouchInterceptListener implements View.OnTouchListener {
    public static final TouchInterceptListener instance = new TouchInterceptListener();

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
