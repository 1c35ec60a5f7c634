/*
 * Shows banks in a RecyclerView and narrows them by a search query. The constructor keeps every
 * PaymentOption in items as the full list. SearchFilter always filters that full list, never the
 * narrowed one, and publishResults swaps in the list to show and redraws. Each bound row passes
 * its bank to the AdapterCallback when tapped.
 */
package com.payu.ui.model.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.R

/**
 * Lists the banks of a payment type; the search filters them by name. A tap hands the bank to
 * the callback.
 */
class BanksAdapter(
    private val activity: Activity,
    private val callback: AdapterCallback,
    val paymentType: PaymentType,
    items: ArrayList<*>
) : RecyclerView.Adapter<BanksAdapter.BankViewHolder>() {
    /**
     * Elements of items that are not PaymentOption are dropped, so they never reach a row.
     */
    private val allBanks: List<PaymentOption> = items.filterIsInstance<PaymentOption>()
    /**
     * Starts as the full list, so every bank shows before any search.
     */
    var banks: List<PaymentOption> = allBanks
    /**
     * Call searchFilter.filter(query) to narrow the list. Filter runs performFiltering on a worker
     * thread and publishResults on the main thread.
     */
    @JvmField val searchFilter = SearchFilter(this)

    override fun getItemCount() = banks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BankViewHolder(activity.layoutInflater.inflate(R.layout.payu_bank_item, parent, false))

    override fun onBindViewHolder(holder: BankViewHolder, position: Int) {
        val bank = banks[position]
        holder.bankName.text = bank.bankName
        // The listener captures this row's bank, so a rebound holder reports its new bank.
        holder.itemView.setOnClickListener { callback.onBankSelected(bank) }
    }

    class BankViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bankName: TextView = view.findViewById(R.id.tvBankName)
    }

    interface AdapterCallback {
        fun onBankSelected(bank: PaymentOption)
    }

    /** Keeps the banks whose name holds the query, ignoring case; an empty query keeps all. */
    class SearchFilter(private val adapter: BanksAdapter) : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val query = constraint?.toString().orEmpty()
            // Filters allBanks each time, so widening a query brings back banks that an earlier
            // query hid.
            val matching = adapter.allBanks.filter { matches(it, query) }
            return FilterResults().apply {
                values = matching
                count = matching.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Replaces the whole shown list and redraws every row.
            adapter.banks = results.values as List<PaymentOption>
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Only the query is trimmed: " north " matches "North Bank". An empty or blank query
         * matches every bank, because contains("") is true.
         */
        fun matches(bank: PaymentOption, query: String) = bank.bankName.contains(query.trim(), ignoreCase = true)
    }
}
