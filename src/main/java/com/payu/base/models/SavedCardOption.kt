package com.payu.base.models

/**
 * A card the user saved earlier; its number is masked.
 */
class SavedCardOption : CardOption() {
    /**
     * May be null; it travels with the option when parcelled.
     */
    var cardToken: String? = null
}
