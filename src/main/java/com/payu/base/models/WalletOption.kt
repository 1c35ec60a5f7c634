/*
 * A wallet payment option carrying its phone number, null until set.
 */
package com.payu.base.models

class WalletOption : PaymentOption() {
    var phoneNumber: String? = null
}
