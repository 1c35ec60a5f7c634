/*
 * Brings up the soft keyboard for the add-card fragment when run, through the activity's
 * InputMethodManager.
 */
package com.payu.ui.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardShowRunnable implements Runnable {
    public final AddCardFragment fragment;

    public KeyboardShowRunnable(AddCardFragment addCardFragment) {
        this.fragment = addCardFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A fragment with no activity, such as a detached one, makes the run a no-op.
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // toggleSoftInput toggles, so the flags matter: SHOW_FORCED shows the keyboard,
                // and HIDE_IMPLICIT_ONLY stops a repeat toggle from hiding a keyboard shown by
                // force.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }
}
