/*
 * The kinds of payment that options and modes are tagged with.
 */
package com.payu.base.models

enum class PaymentType {
    CARD, NB, MOBILE_WALLET, UPI, VPA, EMI
}
