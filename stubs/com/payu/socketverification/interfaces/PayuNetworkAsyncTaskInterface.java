// Stand-in for the maker's network library, which can't be had: receives a request's answer.
package com.payu.socketverification.interfaces;

public interface PayuNetworkAsyncTaskInterface {
    void onPayuNetworkAsyncTaskResponse(String result, String tag);
}
