package com.payu.ui.view.fragments

import androidx.lifecycle.Observer

/** Shows the "no results" panel for a query with no match, and the list otherwise. */
internal class SearchResultObserver<T>(val fragment: NetBankingFragment) : Observer<T> {
    override fun onChanged(value: T) {
        // The value must be a Pair of a Boolean and a String, or these casts throw.
        val (isError, query) = value as Pair<*, *>
        fragment.showSearchError(isError as Boolean, query as String)
        // A query emptied by the clear icon empties the field too.
        if (fragment.searchView?.query?.toString() != query) fragment.searchView?.setQuery(query, false)
    }
}
