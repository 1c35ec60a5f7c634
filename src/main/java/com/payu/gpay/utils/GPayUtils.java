/*
 * Static helpers for the payment flow: building analytics payloads, splitting and joining
 * &-separated key=value strings, managing one progress dialog, and loading the service URLs into
 * GPaySessionState. The payment handler uses parseQueryString to pull key and txnid from the
 * payment string, and shows and hides the dialog around its verify request, so showProgressDialog
 * and hideProgressDialog are meant to be called in pairs. addSdkPlatformInfo and mapToQueryString
 * are instance methods and need a GPayUtils object.
 */
package com.payu.gpay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.payu.gpay.GPay;
import com.payu.socketverification.widgets.PayUProgressDialog;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPayUtils {

    /**
     * One dialog shared across calls; hideProgressDialog always sets it back to null, so the next
     * show builds a fresh one with the view then passed. While it exists, a different customView
     * given to showProgressDialog is not used for it.
     */
    public static PayUProgressDialog progressDialog;

    /**
     * Returns the event as a JSON string with ids, the URL-encoded value, package, local time
     * stamp, SDK versions and app version. Any exception while building it, such as from a null
     * value or context, is caught and the result is {}; the time and app version fall back to
     * empty text on their own errors.
     */
    public static String buildLogPayload(Context context, String key, String value, String merchantKey, String txnId) {
        try {
            JSONObject analyticsObject = new JSONObject();
            analyticsObject.put("txnid", txnId);
            analyticsObject.put("merchant_key", merchantKey);
            analyticsObject.put("event_key", key);
            analyticsObject.put("event_value", URLEncoder.encode(value, "UTF-8"));
            analyticsObject.put("package_name", context.getPackageName());

            String formattedTime = "";
            try {
                long timeInMillis = System.currentTimeMillis();
                Date currentTime = new Date(timeInMillis);
                // Formatted in the device's default time zone, and the text carries no offset.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                formattedTime = sdf.format(currentTime);
            } catch (Exception e) {
                e.printStackTrace();
            }

            analyticsObject.put("ts", formattedTime);
            analyticsObject.put("gpay_sdk_version", "1.3.7");

            // Optional fields are added only when the GPay static values are non-empty.
            if(!TextUtils.isEmpty(GPay.cb_version_name)) {
                analyticsObject.put("cb_version_name", GPay.cb_version_name);
            }

            if(!TextUtils.isEmpty(GPay.upi_sdk_version)) {
                analyticsObject.put("upi_sdk_version", ""+GPay.upi_sdk_version);
            }

            String appVersion = "";
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                appVersion = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            analyticsObject.put("application_version", appVersion);
            return analyticsObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{}";
    }

    // Splits an &-separated key=value string into a map.
    public static HashMap<String, String> parseQueryString(String query) {
        // A null query gives an empty map. Tokens are split on every =, so the key is the text
        // before the first = and the value the text up to the next one: a=1&b=&c=x=y gives a to 1,
        // b to empty text, c to x. A later duplicate key overwrites the earlier one.
        HashMap<String, String> parseMap = new HashMap<>();
        if (query != null) {
            StringTokenizer tokenizer = new StringTokenizer(query, "&");
            GPayLogger.log("Tokens count " + tokenizer.countTokens());
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                String[] pairs = token.split("=");

                if (pairs == null || pairs.length <= 0 || pairs[0] == null) {
                    continue;
                }

                if (pairs.length > 1) {
                    parseMap.put(pairs[0], pairs[1]);
                } else {
                    parseMap.put(pairs[0], "");
                }
            }
        }
        return parseMap;
    }

    //give me hashmap and I will convert into query string.
    private String mapToQueryString(HashMap<String, String> data) {
        // Joins entries in HashMap iteration order, which is not insertion order, then cuts the
        // final &. Values are not encoded, and a null value is written as the text null.
        StringBuilder parseString = new StringBuilder();
        Iterator<String> itr = data.keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            parseString.append(key).append("=").append(data.get(key)).append("&");
        }

        return parseString.toString().substring(0, parseString.lastIndexOf("&"));
    }

    /**
     * Returns a mutable list of the comma-separated parts, or null for null or empty input. split
     * drops trailing empty parts: a,,b, gives a, an empty entry, and b.
     */
    public static ArrayList splitByComma(String data) {
        if (data != null && data.length() > 0) {
            String[] spilitArray = data.split(",");
            ArrayList<String> spiltArrayList = new ArrayList<String>(Arrays.<String>asList(
                    spilitArray));
            for (int i = 0; i < spiltArrayList.size(); i++) {
                GPayLogger.log("Value " + spiltArrayList.get(i));
            }
            return spiltArrayList;
        }

        return null;
    }

    /**
     * Shows the shared dialog only for a live activity, and the user cannot cancel it. With no
     * custom view, the dialog's own settings for the activity are applied on each show.
     */
    public static void showProgressDialog(Activity activity, View customView) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing() && !activityWeakReference.get().isDestroyed()) {
            if (progressDialog == null) {
                progressDialog = new PayUProgressDialog(activityWeakReference.get(), customView);
            }
            if(customView == null){
                progressDialog.setPayUDialogSettings(activityWeakReference.get());
            }
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Dismisses only when the activity is live and the dialog is showing, but clears the shared
     * field either way, so the next show always builds a new dialog.
     */
    public static void hideProgressDialog(Activity activity) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing() && !activityWeakReference.get().isDestroyed()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        progressDialog = null;
    }

    // Loads the web service URL and the post URL from the manifest metadata
    public static void loadUrlsFromMetadata(Activity activity) {
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData != null ? ai.metaData : new Bundle();
            // Defaults apply to missing keys, and to all when the app declares no meta-data. The
            // fixed path is appended to whichever base is used, whether set or default.
            String webServiceUrl = bundle.getString("payu_web_service_url", "https://info.gateway.example") + "/merchant/postservice.php?form=2";
            String postUrl = bundle.getString("payu_post_url", "https://secure.gateway.example") + "/_payment";

            GPaySessionState.SINGLETON.setWebServiceUrl(webServiceUrl);
            GPaySessionState.SINGLETON.setPostUrl(postUrl);

        } catch (PackageManager.NameNotFoundException exception) {
            // When the package lookup fails, the exception is only logged and the session URLs
            // keep their previous values.
            GPayLogger.log("Exception metadata " + exception.getMessage());
            exception.printStackTrace();

        }
    }

    /**
     * Appends an android/gpay entry to the JSON array in the sdk_platform parameter, creating the
     * array when that parameter is absent or empty, and returns the rebuilt query. Example: a=1
     * gives a=1 and sdk_platform=[{"platform":"android","name":"gpay","version":"1.3.7"}] joined
     * in map order. If sdk_platform holds text that is not a JSON array, the exception is
     * swallowed and the query is rebuilt without the new entry.
     */
    public String addSdkPlatformInfo(String intentUrl)
    {
        HashMap<String,String> parseMap = parseQueryString(intentUrl);


        String sdkPlatformStr = "";
        if(parseMap.containsKey("sdk_platform"))
        {
            sdkPlatformStr = parseMap.get("sdk_platform");
        }

        try {


            JSONArray sdkPlatformArray = null;

            if( !TextUtils.isEmpty(sdkPlatformStr) )
                sdkPlatformArray = new JSONArray(sdkPlatformStr);
            else
                sdkPlatformArray= new JSONArray();



            JSONObject sdkPlatformInfo = new JSONObject();


            String platform = "android";
            String name     = "gpay";
            String version  = "1.3.7";


            sdkPlatformInfo.put("platform",platform);
            sdkPlatformInfo.put("name",name);
            sdkPlatformInfo.put("version",version);


            sdkPlatformArray.put(sdkPlatformInfo);


            parseMap.put("sdk_platform",sdkPlatformArray.toString());

            return mapToQueryString(parseMap);
        }
        catch (JSONException e)
        {
        }

        return mapToQueryString(parseMap);
    }



}
