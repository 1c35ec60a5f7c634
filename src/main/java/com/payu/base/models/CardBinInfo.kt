/*
 * Holds a card's scheme and type, both null until set.
 */
package com.payu.base.models

import java.io.Serializable

class CardBinInfo : Serializable {
    var cardScheme: CardScheme? = null
    var cardType: CardType? = null
}
