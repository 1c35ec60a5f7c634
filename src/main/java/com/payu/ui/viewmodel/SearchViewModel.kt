package com.payu.ui.viewmodel

import android.app.Application
import android.view.ViewGroup
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.model.adapters.BanksAdapter

/**
 * State of the bank list screen: the banks, the search query and what the search shows.
 */
class SearchViewModel(application: Application, keyValueData: HashMap<String, Any>) :
    AndroidViewModel(application) {
    /**
     * A missing or differently typed entry gives null here rather than throwing.
     */
    val paymentType = keyValueData["paymentType"] as? PaymentType
    /**
     * A missing or differently typed list gives an empty one, so initialize then shows no banks.
     */
    @Suppress("UNCHECKED_CAST")
    private val allBanks = keyValueData["allBanksList"] as? ArrayList<PaymentOption> ?: arrayListOf()

    @JvmField val bankList = MutableLiveData<ArrayList<PaymentOption>>()
    @JvmField val keyboardHide = MutableLiveData<Boolean>()
    @JvmField val editTextDrawable = MutableLiveData<Boolean>()
    @JvmField val layoutWidth = MutableLiveData<Int>()
    @JvmField val adapterRefresh = MutableLiveData<Boolean>()
    @JvmField val imageVisibility = MutableLiveData<Boolean>()
    @JvmField val labelVisibility = MutableLiveData<Boolean>()
    @JvmField val searchFilter = MutableLiveData<String>()

    /** Whether no bank matches the query, with the query, for the "no results" panel. */
    @JvmField val searchResult: LiveData<Pair<Boolean, String>> = Transformations.map(searchFilter) { query ->
        Pair(bankList.value.orEmpty().none { BanksAdapter.matches(it, query) }, query)
    }
    @JvmField val margin = MutableLiveData<Int>()
    @JvmField val counterText = MutableLiveData<String>()
    @JvmField val bankSave = MutableLiveData<PaymentOption>()
    @JvmField val bankError = MutableLiveData<ErrorResponse>()
    @JvmField val savedCards = MutableLiveData<ArrayList<*>?>()
    @JvmField val hasSearchText = MutableLiveData<Boolean>()
    @JvmField val searchBoxVisible = MutableLiveData<Boolean>()
    @JvmField val searchIconVisible = MutableLiveData<Boolean>()

    /** The banks of the list; the VPA option opens the UPI screen instead. */
    fun initialize() {
        // VPA options never reach this list; filter builds a new list, so allBanks keeps every
        // option.
        bankList.value = ArrayList(allBanks.filter { it.paymentType != PaymentType.VPA })
    }

    /** The search field is built: it shows its hint icon and the title is shown. */
    fun onViewReady() {
        editTextDrawable.value = true
        labelVisibility.value = true
    }

    /** The search is closed or left empty: all banks show again, the title is back. */
    fun resetSearch() {
        // Setting the query re-runs searchResult against bankList as it stands now. searchResult
        // is only recomputed when searchFilter emits, so a later bankList change alone does not
        // update it.
        searchFilter.value = ""
        hasSearchText.value = false
        imageVisibility.value = false
        keyboardHide.value = true
        labelVisibility.value = true
        // The layout goes back to wrap its content, as before the search widened it.
        layoutWidth.value = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
