package com.payu.ui.model.widgets

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.ui.view.fragments.AddCardFragment

/**
 * A bottom sheet that shows one layout and lets its listener set up the inflated view. The
 * layout comes from the constructor or from the "layoutId" argument.
 */
class CustomBottomSheet() : BottomSheetDialogFragment() {
    /**
     * These live only in fields, so a sheet recreated by the system loses them. The layout id is
     * kept in arguments and survives.
     */
    private var hostContext: Context? = null
    private var listener: Listener? = null
    var addCardFragment: AddCardFragment? = null

    constructor(context: Context?, @LayoutRes layoutId: Int, listener: Listener) : this() {
        hostContext = context
        this.listener = listener
        arguments = Bundle().apply { putInt("layoutId", layoutId) }
    }

    interface Listener {
        fun setupEmiTenures(view: View, bottomSheet: CustomBottomSheet)
    }

    /**
     * Also false before the dialog has been created.
     */
    val isShowing: Boolean
        get() = dialog?.isShowing == true

    /** Shows the sheet over the activity it was made for. */
    fun show() {
        (hostContext as? FragmentActivity)?.let { show(it.supportFragmentManager, "CustomBottomSheet") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws for a sheet made without arguments. The given listener takes
        // precedence over addCardFragment.
        val view = inflater.inflate(requireArguments().getInt("layoutId"), container, false)
        (listener ?: addCardFragment)?.setupEmiTenures(view, this)
        return view
    }
}
