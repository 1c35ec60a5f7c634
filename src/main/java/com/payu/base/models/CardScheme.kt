/*
 * Lists the card schemes that CardBinInfo.cardScheme can hold.
 */
package com.payu.base.models

enum class CardScheme {
    VISA, MAST, MAES, RUPAY, AMEX, DINR, JCB
}
