package com.payu.gpay.utils;

/**
 * The payment type the merchant chose for the GPay session; kept in GPaySessionState.
 */
public enum MerchantPaymentType {
}
