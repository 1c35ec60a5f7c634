/*
 * Shows one shared, non-cancelable please-wait ProgressDialog while the observed Boolean is true.
 * On false it dismisses the dialog and closes the fragment's bottom sheet if no saved card is
 * selected.
 */
package com.payu.ui.view.fragments

import android.app.ProgressDialog
import androidx.lifecycle.Observer
import com.payu.ui.R
import com.payu.ui.model.utils.ViewUtils

class ProgressDialogObserver<T>(val fragment: SavedCardsFragment) : Observer<T> {
    override fun onChanged(value: T) {
        if (value as Boolean) {
            fragment.context?.apply context@{
                // The dialog lives in ViewUtils, so it is built only when none exists and is
                // reused by later true values.
                if (ViewUtils.progressDialog == null) {
                    ViewUtils.progressDialog = ProgressDialog(this).apply {
                        setMessage(this@context.getString(R.string.payu_please_wait))
                        setCancelable(false)
                    }
                }
                ViewUtils.progressDialog!!.show()
            }
        } else {
            if (ViewUtils.progressDialog?.isShowing == true) {
                ViewUtils.progressDialog!!.dismiss()
                // Clearing it after dismiss makes the next true build a fresh dialog on the
                // current context.
                ViewUtils.progressDialog = null
            }
            // A delete that succeeded has cleared the selection, so its confirmation sheet closes.
            if (fragment.viewModel?.selectedSavedCard == null) fragment.bottomSheetDialog?.dismiss()
        }
    }

}
