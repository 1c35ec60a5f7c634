/*
 * Lists EMI tenures and marks the selected one. A tap only hands the tenure to
 * EmiViewModel.selectTenure. The adapter never changes selectedItem itself, so the mark moves only
 * when selectedItem is set from outside and the rows are rebound.
 */
package com.payu.ui.model.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.viewmodel.EmiViewModel

/**
 * Lists the EMI tenures in the bottom sheet; the selected one is marked, a tap selects another.
 */
class EmiTenuresAdapter(
    private val context: Context?,
    var emiTenures: ArrayList<PaymentOption>,
    private val viewModel: EmiViewModel?
) : RecyclerView.Adapter<EmiTenuresAdapter.TenureViewHolder>() {
    var selectedItem: PaymentOption? = null

    override fun getItemCount() = emiTenures.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TenureViewHolder(
        LayoutInflater.from(context ?: parent.context).inflate(R.layout.payu_bank_item, parent, false)
    )

    override fun onBindViewHolder(holder: TenureViewHolder, position: Int) {
        val tenure = emiTenures[position]
        holder.name.text = tenure.bankName
        // Compares by identity, so a tenure with equal content but a different object is not
        // marked.
        holder.itemView.isSelected = tenure === selectedItem
        // A null viewModel makes taps do nothing.
        holder.itemView.setOnClickListener { viewModel?.selectTenure(tenure) }
    }

    class TenureViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvBankName)
    }
}
