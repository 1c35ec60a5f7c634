package com.payu.custombrowser.util;

/**
 * The UPI apps the custom browser can pay with.
 */
public enum PaymentOption {
    /**
     * Not com.payu.base.models.PaymentOption, which is the checkout's class.
     */
    PHONEPE, SAMSUNGPAY, TEZ
}
