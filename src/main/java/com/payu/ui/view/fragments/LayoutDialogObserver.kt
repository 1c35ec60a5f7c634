/*
 * Opens a CustomBottomSheet that carries the emitted layout id on the add-card fragment's
 * activity, and links the sheet and the fragment to each other.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import androidx.lifecycle.Observer
import com.payu.ui.model.widgets.CustomBottomSheet

class LayoutDialogObserver<T>(val fragment: AddCardFragment) : Observer<T> {
    override fun onChanged(value: T) {
        val layoutId = value as Int
        fragment.activity?.apply {
            if(isFinishing || isDestroyed)
                return
            val bottomSheetFragment = CustomBottomSheet()
            val bundle = Bundle()
            // The id reaches the sheet as its "layoutId" argument.
            bundle.putInt("layoutId", layoutId)
            bottomSheetFragment.arguments = bundle
            // The fragment keeps the sheet in emiBottomSheet, and the sheet gets its back
            // reference to the fragment after it is shown.
            fragment.emiBottomSheet = bottomSheetFragment
            bottomSheetFragment.show(fragment.activity!!.supportFragmentManager, fragment.emiBottomSheet?.tag)
            fragment.emiBottomSheet?.addCardFragment = fragment
        }
    }
}
