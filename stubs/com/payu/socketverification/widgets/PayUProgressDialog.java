// Stand-in for the maker's progress dialog, which can't be had: shows the merchant's view, or a
// plain spinner with the default settings.
package com.payu.socketverification.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;

public class PayUProgressDialog extends Dialog {

    public PayUProgressDialog(Activity activity, View customView) {
        super(activity);
        if (customView != null) {
            setContentView(customView);
        }
    }

    public void setPayUDialogSettings(Activity activity) {
        setContentView(new ProgressBar(activity));
    }
}
