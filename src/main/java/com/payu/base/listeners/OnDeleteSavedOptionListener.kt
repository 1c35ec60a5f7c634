package com.payu.base.listeners

import com.payu.base.models.ErrorResponse

/**
 * Receives the result of deleting a saved option: success, or the error.
 */
interface OnDeleteSavedOptionListener {
    /**
     * Called once the delete is done; errorResponse may be null.
     */
    fun onDeleteSavedOption(isSuccess: Boolean, errorResponse: ErrorResponse?)
}
