package com.payu.custombrowser.util;

import android.content.Context;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the custom browser's payment flows: analytics events and post-data fields.
 */
public class PaymentUtils {

    /**
     * Builds the JSON analytics event, as GPayUtils.buildLogPayload does; returns {} if building
     * fails. bank and pageType are added only when given.
     */
    public static String getLogMessage(Context context, String key, String value, String bank, String merchantKey, String txnId, String pageType) {
        try {
            JSONObject analyticsObject = new JSONObject();
            // A null txnId or merchantKey leaves that key out, since JSONObject.put drops null
            // values.
            analyticsObject.put("txnid", txnId);
            analyticsObject.put("merchant_key", merchantKey);
            analyticsObject.put("event_key", key);
            // A null value throws here, and the method then returns {}.
            analyticsObject.put("event_value", URLEncoder.encode(value, "UTF-8"));
            analyticsObject.put("package_name", context.getPackageName());
            // Device-local time; the US locale keeps the digits ASCII.
            analyticsObject.put("ts", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            if (bank != null) {
                analyticsObject.put("bank", bank);
            }
            if (pageType != null) {
                analyticsObject.put("page_type", pageType);
            }
            return analyticsObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{}";
    }

    /**
     * Reads the value of one key from an &-joined key=value post string; "" when absent.
     */
    public String getDataFromPostData(String postData, String key) {
        if (postData != null) {
            for (String pair : postData.split("&")) {
                // The limit of 2 keeps any '=' inside the value: "a=b=c" gives key a and value
                // "b=c".
                String[] keyValue = pair.split("=", 2);
                if (keyValue[0].equals(key)) {
                    // The first match wins, a key with no '=' reads as "", and values come back
                    // still URL-encoded.
                    return keyValue.length > 1 ? keyValue[1] : "";
                }
            }
        }
        return "";
    }
}
