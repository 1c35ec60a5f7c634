package com.payu.gpay;

/**
 * The payment type of the current GPay session; kept in GPaySessionState.
 */
public enum PaymentType {
}
