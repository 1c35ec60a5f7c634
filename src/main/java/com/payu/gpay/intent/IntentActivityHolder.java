/*
 * Keeps the activity passed to its constructor; the analytics argument is not stored.
 */
package com.payu.gpay.intent;

import android.app.Activity;

import com.payu.payuanalytics.analytics.PayUAnalytics;

public class IntentActivityHolder {

    private Activity activity;

    public IntentActivityHolder(Activity activity,  PayUAnalytics analytics) {
        this.activity = activity;
    }
}
