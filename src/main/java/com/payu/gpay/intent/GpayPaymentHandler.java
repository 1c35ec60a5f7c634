package com.payu.gpay.intent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.payu.gpay.GPayRequestConfig;
import com.payu.gpay.utils.GPayLogger;
import com.payu.gpay.utils.GPaySessionState;
import com.payu.gpay.utils.GPayUtils;
import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GpayPaymentHandler implements PayuNetworkAsyncTaskInterface {
    /**
     * Weak so the handler does not keep a finished activity in memory; uses check get() for null
     * and the activity for finishing or destroyed. startPayment and verifyTransaction each replace
     * it with the activity passed to them.
     */
    private WeakReference<Activity> activityRef;
    private PayUAnalytics analytics;
    /**
     * Query string of the payment, read for its key and txnid when analytics events are logged
     * after verification; startPayment takes its own copy as an argument instead.
     */
    private String paymentParams;

    private String postData;
    public GpayPaymentHandler(Activity activity,String paymentParams) {
        // The reference stays null for an activity that is already finishing or destroyed, so
        // later null checks skip it until another method supplies one.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activityRef = new WeakReference<>(activity);
        }
        this.paymentParams = paymentParams;
        analytics = PayUAnalytics.getInstance(activity.getApplicationContext(), "local_cache_analytics");
    }

    /**
     * paymentParamsJson holds the merchant fields as JSON; paymentParams is the &-separated query
     * string whose txnid is appended to the URI. A null JSON string, or JSON with neither
     * intentURIData nor all four merchant keys, makes the method return without launching or
     * calling back.
     */
    public void startPayment(String paymentParamsJson,String paymentParams,Activity activity) {

        activityRef = new WeakReference<>(activity);
        Intent intent = new Intent();
        StringBuilder path = new StringBuilder();
        // Pins the intent to this one package, so only that app can resolve the UPI URI.
        intent.setPackage("com.google.android.apps.nbu.paisa.user");
        try {
            JSONObject merchantDetails = null;
            if (paymentParamsJson != null) {
                merchantDetails = new JSONObject(paymentParamsJson);
            }
            if (merchantDetails != null) {
                // optString yields an empty string for a missing key, so an absent or empty
                // intentURIData falls through to the field-by-field form.
                boolean hasIntentUriObject = merchantDetails.optString("intentURIData").length() > 0;
                if (hasIntentUriObject) {
                    path.append("upi://pay?" + merchantDetails.getString("intentURIData"));
                    launchUpiIntent(intent, path);
                } else if (merchantDetails.has("merchantVpa") && merchantDetails.has("merchantName")
                        && merchantDetails.has("amount") && merchantDetails.has("referenceId")) {
                    GPayLogger.log("JSON: " + merchantDetails.toString());
                    path.append("upi://pay?pa=")
                            .append(merchantDetails.getString("merchantVpa"))
                            .append("&pn=").append(merchantDetails.optString("merchantName"))
                            .append("&am=").append(merchantDetails.optString("amount"))
                            .append("&tr=").append(merchantDetails.optString("referenceId"));
                    HashMap<String, String> paramsMap = GPayUtils.parseQueryString(paymentParams);

                        // Without a txnid in paymentParams the URI is never launched and no
                        // callback is made.
                        if (paramsMap.containsKey("txnid")) {
                            GPayLogger.log("Transaction Id: " + paramsMap.get("txnid"));
                            String payId = paramsMap.get("txnid");
                            path.append("&tid=" + payId);
                            path.append("&tn=")
                            .append(merchantDetails.optString("merchantName") + " Order Id  " + payId);
                            GPayLogger.log("Path >> " + path);
                            launchUpiIntent(intent, path);

                        }

                }
            }

        } catch (JSONException e) {
            // Malformed parameters are reported with the handler's error code.
            e.printStackTrace();
            if (GPaySessionState.SINGLETON.getPayUGPayCallback() != null) {
                GPaySessionState.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(103, e.getMessage());
            }
        }

    }

    /**
     * Sets the built text as the intent's data and starts it for a result with request code 103,
     * so the outcome returns to that activity's onActivityResult. When the activity is live but no
     * installed app resolves the intent, nothing is started and no callback is made; the error
     * callback is reached only when no live activity is held.
     */
    private void launchUpiIntent(Intent intent, StringBuilder path) {
        intent.setData(Uri.parse(String.valueOf(path)));
        if (activityRef != null && activityRef.get() != null) {
            if (intent.resolveActivity(activityRef.get().getPackageManager()) != null) {
                activityRef.get().startActivityForResult(intent, 103);
            }
        } else if (GPaySessionState.SINGLETON.getPayUGPayCallback() != null) {
            GPaySessionState.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(103, "Unable to find Gpay UPI App.");
        }
    }


    /**
     * Shows the progress dialog and posts the status to requestConfig's verify URL on the
     * thread-pool executor, tagging the task VERIFY so the reply reaches the matching case in
     * onPayuNetworkAsyncTaskResponse. Nothing happens for a finishing or destroyed activity, and a
     * null iStatus throws.
     */
    public void verifyTransaction(String iStatus, String iFailureReason, Activity activity, GPayRequestConfig requestConfig, String paymentType) {
    if (!activity.isFinishing() && !activity.isDestroyed()) {
        activityRef = new WeakReference<>(activity);

        if (activityRef.get() != null && !activityRef.get().isFinishing() && !activityRef.get().isDestroyed()) {
            GPayUtils.showProgressDialog(activityRef.get(), GPaySessionState.SINGLETON.getPayUCustomDialogView());
        }

        // Status is matched ignoring case: cancel maps to cancelTxn, fail to failTxn, and every
        // other value, success included, to finish.
        String action = iStatus.equalsIgnoreCase("cancel") ? "cancelTxn"
                : iStatus.equalsIgnoreCase("fail") ? "failTxn" : "finish";
        // Example: status FAIL, reason timeout and type X give
        // action=failTxn&failureReason=timeout&gpay_paymentType=X. Values are not URL encoded.
        postData = new StringBuilder().append("action").append("=")
                .append(action).append("&")
                .append("failureReason").append("=")
                .append(iFailureReason)
                .append("&")
                .append("gpay_paymentType")
                .append("=")
                .append(paymentType).toString();
        PayUNetworkAsyncTaskData payUNetworkAsyncTaskData = new PayUNetworkAsyncTaskData();
        payUNetworkAsyncTaskData.setHttpMethod("POST");
        payUNetworkAsyncTaskData.setPostData(String.valueOf(postData));
        payUNetworkAsyncTaskData.setHttpMethod("POST");
        GPayLogger.log("Class Name: " + GpayPaymentHandler.class.getCanonicalName() + "Verify Url " + requestConfig.getVerifyUrl());
        GPayLogger.log("Class Name: " + GpayPaymentHandler.class.getCanonicalName() + "Verify Postdata " + postData);
        payUNetworkAsyncTaskData.setUrl(requestConfig.getVerifyUrl());
        PayUNetworkAsyncTask payUNetworkAsyncTask = new PayUNetworkAsyncTask(this, "VERIFY");
        payUNetworkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payUNetworkAsyncTaskData);
    }
}

    @Override
    public void onPayuNetworkAsyncTaskResponse(String result, String aTag) {
        // Stays null when the body is empty or not valid Base64, and that null is what the failure
        // callback then receives.
        String strData = null;
        String responseMessageStatus = "";

        switch (aTag) {
            case "VERIFY":

                // Hides the dialog shown by verifyTransaction before any outcome is reported.
                if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() && !activityRef.get().isDestroyed()) {
                    GPayUtils.hideProgressDialog(activityRef.get());
                }

                if (!TextUtils.isEmpty(result)) {
                    try {
                        // The body is Base64 text; Base64.decode throws IllegalArgumentException
                        // for bad input, which is treated as no data.
                        strData = new String(Base64.decode(result, Base64.DEFAULT));
                    } catch (IllegalArgumentException e) {
                        strData = null;
                    }

                    if (strData != null) {
                        GPayLogger.log(strData);
                    }

                    if (strData != null && !strData.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(strData);
                            // The status is read from result.status with a lowercase key; a
                            // missing result object or key, or unparsable JSON, counts as failure.
                            // Example: {"result":{"status":"SUCCESS"}} passes the check below.
                            if (jsonObject.has("result")) {
                                JSONObject resultObject = jsonObject.getJSONObject("result");
                                if (resultObject.has("Status".toLowerCase())) {
                                    responseMessageStatus = resultObject.getString("Status".toLowerCase());
                                } else {
                                    responseMessageStatus = "failure";
                                }
                            } else {
                                responseMessageStatus = "failure";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseMessageStatus = "failure";
                        }
                    } else {
                        responseMessageStatus = "failure";
                    }

                    // Only the exact text success, in any case, counts as success. Any other
                    // status value, pending included, is reported as failure.
                    if (!responseMessageStatus.equalsIgnoreCase("success"))
                    {

                        GPayLogger.log("Status Failure PaymentHandler gpaysdk ");
                        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() && !activityRef.get().isDestroyed()) {
                            // The event carries the key and txnid parsed from the constructor's
                            // paymentParams; a missing parameter gives a null field.
                            analytics.log(
                                    GPayUtils.buildLogPayload(activityRef.get().getApplicationContext(),
                                            "trxn_status_gpay_sdk",
                                            "failure_transaction",
                                            GPayUtils.parseQueryString(paymentParams).get("key"),
                                            GPayUtils.parseQueryString(paymentParams).get("txnid")));
                        }
                        if (GPaySessionState.SINGLETON.getPayUGPayCallback() != null) {
                            // The decoded text, or null when it could not be decoded, is passed on
                            // as the failure payload.
                            GPaySessionState.SINGLETON.getPayUGPayCallback().onPaymentFailure(strData, null);
                        }
                    } else {

                        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() && !activityRef.get().isDestroyed()) {
                            analytics.log(
                                    GPayUtils.buildLogPayload(activityRef.get().getApplicationContext(),
                                            "trxn_status_gpay_sdk",
                                            "success_transaction",
                                            GPayUtils.parseQueryString(paymentParams).get("key"),
                                            GPayUtils.parseQueryString(paymentParams).get("txnid")));
                        }
                        if (GPaySessionState.SINGLETON.getPayUGPayCallback() != null) {
                            GPaySessionState.SINGLETON.getPayUGPayCallback().onPaymentSuccess(strData, null);
                        }
                    }

                } else {
                    // An empty or null network result is logged and reported as failure with no
                    // payload.
                    if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() && !activityRef.get().isDestroyed()) {
                        analytics.log(
                                GPayUtils.buildLogPayload(activityRef.get().getApplicationContext(),
                                        "trxn_status_gpay_sdk",
                                        "failure_transaction",
                                        GPayUtils.parseQueryString(paymentParams).get("key"),
                                        GPayUtils.parseQueryString(paymentParams).get("txnid")));
                    }

                    GPayLogger.log("Status Failure else PaymentHandler gpaysdk ");
                    if (GPaySessionState.SINGLETON.getPayUGPayCallback() != null) {
                        GPaySessionState.SINGLETON.getPayUGPayCallback().onPaymentFailure(null, null);
                    }
                }
                // The activity is closed after either outcome, but only while it is still alive.
                if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() && !activityRef.get().isDestroyed()) {
                    activityRef.get().finish();
                }

                break;
            // Replies tagged updateGpayStatus are only logged; other tags are ignored.
            case "updateGpayStatus":
                GPayLogger.log(result);
                break;
            default:
                break;
        }
    }

}
