// Stand-in for the maker's analytics library, which can't be had: keeps each logged event in the
// named local cache (private shared preferences) instead of uploading it.
package com.payu.payuanalytics.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class PayUAnalytics {
    private static final Map<String, PayUAnalytics> instances = new HashMap<>();
    private final SharedPreferences cache;

    private PayUAnalytics(Context context, String cacheName) {
        cache = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
    }

    public static synchronized PayUAnalytics getInstance(Context context, String cacheName) {
        PayUAnalytics instance = instances.get(cacheName);
        if (instance == null) {
            instance = new PayUAnalytics(context, cacheName);
            instances.put(cacheName, instance);
        }
        return instance;
    }

    public synchronized void log(String json) {
        try {
            JSONArray events = new JSONArray(cache.getString("events", "[]"));
            events.put(json);
            cache.edit().putString("events", events.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
