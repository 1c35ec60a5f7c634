package com.payu.ui.model.models

import com.payu.base.models.PaymentMode

/**
 * The user's saved payment modes, and whether they are locked until the user is known.
 */
class SavedCardsState(val savedCards: ArrayList<PaymentMode>?, val isLocked: Boolean)
