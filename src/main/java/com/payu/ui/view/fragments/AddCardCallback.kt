package com.payu.ui.view.fragments

/**
 * Told by the card input watchers of every formatted change, with the field's view id.
 */
interface AddCardCallback {
    /**
     * text is the formatted field text, and viewId is the field it came from.
     */
    fun onTextChanged(text: String, viewId: Int)

    fun resetEmiState()
}
