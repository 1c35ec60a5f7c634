/*
 * A UPI payment option carrying its VPA, null until set.
 */
package com.payu.base.models

class UPIOption : PaymentOption() {
    var vpa: String? = null
}
