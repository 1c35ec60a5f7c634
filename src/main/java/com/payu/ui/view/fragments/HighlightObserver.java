/*
 * For true, gives the CVV layout the highlighted rounded background and hides the CVV error label.
 * False does nothing.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.payu.ui.R;

public final class HighlightObserver<T> implements Observer {
    public final AddCardFragment fragment;

    public HighlightObserver(AddCardFragment addCardFragment) {
        this.fragment = addCardFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // False is ignored, so the highlighted background stays until other code sets a different
        // one.
        if ((Boolean) obj) {
            RelativeLayout relativeLayout = this.fragment.cvvLayout;
            if (relativeLayout != null) {
                relativeLayout.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext_highlighted);
            }
            TextView textView = this.fragment.cvvErrorLabel;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
