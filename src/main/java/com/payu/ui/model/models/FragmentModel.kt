package com.payu.ui.model.models

import androidx.fragment.app.Fragment

/**
 * A screen to show in the checkout activity, with its back-stack tag.
 */
class FragmentModel {
    var fragment: Fragment? = null
    /**
     * Both fields are nullable and start unset.
     */
    var tag: String? = null
}
