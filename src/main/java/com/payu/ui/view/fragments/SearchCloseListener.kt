package com.payu.ui.view.fragments

import androidx.appcompat.widget.SearchView

/** Closing the search view resets the search; the view then collapses as usual. */
internal class SearchCloseListener(val fragment: NetBankingFragment) : SearchView.OnCloseListener {
    override fun onClose(): Boolean {
        fragment.searchViewModel?.resetSearch()
        // Returning false keeps the SearchView's default clearing and collapsing.
        return false
    }
}
