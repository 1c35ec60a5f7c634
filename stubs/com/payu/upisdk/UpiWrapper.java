// Stand-in for the optional UPI SDK, which can't be had. It answers through the caller's handler,
// by the SDK's callback names, from its input: a payment from the post data, availability from
// whether the payment type's app is installed, the VPA check from the response JSON.
package com.payu.upisdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class UpiWrapper {
    private static final Map<String, String> APPS = new HashMap<>();

    static {
        APPS.put("PPINTENT", "com.phonepe.app");
        APPS.put("SAMPAY", "com.samsung.android.spaymentapp");
        APPS.put("Tez", "com.google.android.apps.nbu.paisa.user");
    }

    /** The callbacks the SDK sends; each reaches the handler under its method name. */
    interface Callback {
        void onPaymentSuccess(String payuResponse, String merchantResponse);

        void onPaymentFailure(String payuResponse, String merchantResponse);

        void isPaymentOptionAvailable(Boolean available, String app);

        void onVpaEntered(String vpa);

        void onUpiErrorReceived(Integer code, String message);
    }

    /** The last payment request received, as the SDK would log it. */
    public static Bundle lastPayment;
    private final Callback callback;

    private UpiWrapper(InvocationHandler handler) {
        callback = (Callback) Proxy.newProxyInstance(Callback.class.getClassLoader(), new Class[]{Callback.class}, handler);
    }

    /** Pays when the post data names the key, txnid and a positive amount; fails otherwise. */
    public void makePayment(Activity activity, View progressView, Bundle bundle) {
        lastPayment = bundle;
        Map<String, String> post = new HashMap<>();
        String postData = bundle.getString("payuPostData");
        if (postData != null) {
            for (String pair : postData.split("&")) {
                String[] keyValue = pair.split("=", 2);
                post.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }
        JSONObject response = new JSONObject();
        try {
            double amount = Double.parseDouble(post.getOrDefault("amount", "0"));
            boolean paid = !post.getOrDefault("key", "").isEmpty() && !post.getOrDefault("txnid", "").isEmpty() && amount > 0;
            response.put("txnid", post.get("txnid")).put("amount", post.get("amount"))
                    .put("status", paid ? "success" : "failure");
            if (paid) {
                callback.onPaymentSuccess(response.toString(), null);
            } else {
                callback.onPaymentFailure(response.toString(), null);
            }
        } catch (NumberFormatException | JSONException e) {
            callback.onPaymentFailure("" + response, null);
        }
    }

    /** Tells whether the app behind the payment type is installed. */
    public void checkForPaymentAvailability(Context context, String uri, String signature, String paymentType, String message) {
        boolean installed = false;
        String app = "Tez".equalsIgnoreCase(paymentType) ? "Tez" : paymentType;
        try {
            if (APPS.containsKey(app)) {
                context.getPackageManager().getPackageInfo(APPS.get(app), 0);
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        callback.isPaymentOptionAvailable(installed, app);
    }

    /** Reads the VPA check's answer: a valid VPA is entered, an invalid one is an error. */
    public void verifyVpa(String apiResponse) {
        try {
            JSONObject response = new JSONObject(apiResponse);
            if (response.optInt("isVPAValid") == 1) {
                callback.onVpaEntered(response.getString("vpa"));
            } else {
                callback.onUpiErrorReceived(1, "Invalid VPA");
            }
        } catch (JSONException e) {
            callback.onUpiErrorReceived(2, "Invalid VPA response");
        }
    }
}
