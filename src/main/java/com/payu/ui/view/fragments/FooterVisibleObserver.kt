package com.payu.ui.view.fragments

import android.view.View
import androidx.lifecycle.Observer

/** Shows the wallet footer for true and removes it for false. */
internal class FooterVisibleObserver<T>(val fragment: WalletFragment) : Observer<T> {
    override fun onChanged(value: T) {
        // GONE rather than INVISIBLE, so a hidden footer takes no layout space.
        fragment.footerLayout?.visibility = if (value as Boolean) View.VISIBLE else View.GONE
    }
}
