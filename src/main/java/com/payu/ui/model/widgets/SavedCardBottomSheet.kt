/*
 * Inflates the given layout as the dialog's content while it is constructed, then passes the view
 * and the dialog to the callback to bind them.
 */
package com.payu.ui.model.widgets

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet dialog that shows one layout, bound by its callback.
 */
class SavedCardBottomSheet(context: Context, @LayoutRes layoutId: Int, callback: BottomSheetCallback) :
    BottomSheetDialog(context) {

    interface BottomSheetCallback {
        fun bindView(view: android.view.View, bottomSheet: SavedCardBottomSheet)
    }

    init {
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        setContentView(view)
        // Runs after setContentView, so the callback gets a view that is already the dialog's
        // content, plus the dialog itself.
        callback.bindView(view, this)
    }
}
