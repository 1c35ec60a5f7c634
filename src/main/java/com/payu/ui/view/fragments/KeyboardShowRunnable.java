package com.payu.ui.view.fragments;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

/**
 * Asks the input method to show the soft keyboard for the fragment's activity.
 */
public final class KeyboardShowRunnable implements Runnable {
    public final AddCardFragment fragment;

    public KeyboardShowRunnable(AddCardFragment addCardFragment) {
        this.fragment = addCardFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object systemService;
        Activity activity = this.fragment.getActivity();
        // A detached fragment has no activity, leaving no service and no keyboard request.
        if (activity != null) {
            systemService = activity.getSystemService("input_method");
        } else {
            systemService = null;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) systemService;
        if (inputMethodManager != null) {
            // 2 and 1 are SHOW_FORCED and HIDE_IMPLICIT_ONLY.
            inputMethodManager.toggleSoftInput(2, 1);
        }
    }
}
