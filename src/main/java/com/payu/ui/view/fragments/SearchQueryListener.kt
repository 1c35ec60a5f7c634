package com.payu.ui.view.fragments

import androidx.appcompat.widget.SearchView

/** Each change of the query filters the banks; the clear icon shows while there is text. */
internal class SearchQueryListener(val fragment: NetBankingFragment) : SearchView.OnQueryTextListener {
    override fun onQueryTextChange(newText: String?): Boolean {
        // A null query becomes "", so the filter never gets null.
        fragment.searchViewModel?.searchFilter?.value = newText.orEmpty()
        fragment.searchViewModel?.imageVisibility?.value = !newText.isNullOrEmpty()
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning true stops the SearchView's default submit handling.
        fragment.searchViewModel?.keyboardHide?.value = true
        return true
    }
}
