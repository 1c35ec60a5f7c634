/*
 * Shows each PaymentMode as a row with its name, a details line, an offer and an icon. A tap calls
 * CheckoutViewModel.selectPaymentMode. Subclasses supply the details line by overriding details,
 * which returns an empty string here, so the base adapter hides that line.
 */
package com.payu.ui.model.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentMode
import com.payu.ui.R
import com.payu.ui.viewmodel.CheckoutViewModel

/**
 * Lists the payment modes of the checkout (cards, net banking, wallets, UPI, EMI); a tap opens
 * the mode's screen.
 */
open class PaymentListAdapter(
    private val viewModel: CheckoutViewModel,
    private val paymentModes: ArrayList<PaymentMode>
) : RecyclerView.Adapter<PaymentListAdapter.OptionViewHolder>() {

    override fun getItemCount() = paymentModes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OptionViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.payu_payment_option_item, parent, false)
    )

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val mode = paymentModes[position]
        holder.name.text = mode.name
        holder.details.text = details(mode)
        // Decides from the bound text, so any empty details string collapses the line instead of
        // leaving a blank gap.
        holder.details.visibility = if (holder.details.text.isEmpty()) View.GONE else View.VISIBLE
        holder.offer.text = mode.offerDetail
        // An empty offerDetail, which is the default, hides the offer the same way.
        holder.offer.visibility = if (mode.offerDetail.isEmpty()) View.GONE else View.VISIBLE
        // Every row gets the same cards icon, whatever its mode.
        holder.icon.setImageResource(R.drawable.payu_cards)
        holder.itemView.setOnClickListener { viewModel.selectPaymentMode(mode) }
    }

    /** The second line of a row. */
    protected open fun details(mode: PaymentMode): String = ""

    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.ivPaymentOptionIcon)
        val name: TextView = view.findViewById(R.id.tvPaymentOptionName)
        val details: TextView = view.findViewById(R.id.tvPaymentOptionDetails)
        val offer: TextView = view.findViewById(R.id.tvOfferText)
    }
}
