/*
 * Shows payment modes as saved-card rows and sends taps back to the checkout view model or the
 * callback. Each bind sets the offer line and swaps the arrow for a delete icon while deleteMode
 * is on. For card rows it also fills in a spaced card number, the bank name, the card type and an
 * issuer icon fetched asynchronously. Row taps select the mode through the view model, and arrow
 * taps in delete mode go to onDeleteCardClick.
 */
package com.payu.ui.adapters

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.viewmodel.CheckoutViewModel

class SavedCardsAdapter(
    private val viewModel: CheckoutViewModel,
    private val listener: AdapterCallback, private var paymentModes: ArrayList<PaymentMode>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read on every bind and arrow tap, so rows on screen show a change only once they are bound
     * again.
     */
    var deleteMode = false
    /**
     * Shared by all rows, so one accepted arrow tap ignores arrow taps on every row for the next
     * 1000 ms.
     */
    private var lastClickTime: Long  = 0
    /** Shows the given modes instead of the current ones. */
    fun updateList(list: ArrayList<PaymentMode>) {
        paymentModes = list
        notifyDataSetChanged()
        // Runs after notifyDataSetChanged, so the callback already sees getItemCount for the new
        // list.
        listener.onSavedCardsRefresh()
    }

    override fun getItemCount(): Int {
        return paymentModes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val savedCardViewHolder = holder as SavedCardViewHolder
        // Only the first option detail of a mode is shown, and it is null when the mode has none.
        val paymentOption = paymentModes[position].optionDetail?.get(0)
        if(paymentModes[position].offerDetail.isNotEmpty()){
            savedCardViewHolder.offerText.visibility = View.VISIBLE
            savedCardViewHolder.offerText.text = paymentModes[position].offerDetail
        } else
            savedCardViewHolder.offerText.visibility = View.GONE

        // A disabled row stops taps from selecting the mode while cards are being deleted.
        if (deleteMode) {
            savedCardViewHolder.otherOption.isEnabled = false
            savedCardViewHolder.rightArrow.setImageResource(R.drawable.payu_delete)
        } else {
            savedCardViewHolder.rightArrow.setImageResource(R.drawable.payu_arrow_right)
            savedCardViewHolder.otherOption.isEnabled = true
            // Replaces the listener set in the holder's init with one bound to this position.
            savedCardViewHolder.otherOption.setOnClickListener(OptionClickListener(position))
        }

        when(paymentModes[position].type) {
            PaymentType.CARD -> {
                val cardSwipeOption = paymentOption as CardOption
                var cardNumber = cardSwipeOption.cardNumber
                // A null scheme leaves the number as stored. AMEX splits it 4-6-rest, so
                // 378282246310005 becomes 3782 822463 10005. Other schemes put a space after every
                // four characters not at the end, so 4111111111111111 becomes 4111 1111 1111 1111.
                when (cardSwipeOption.cardBinInfo?.cardScheme) {
                    null -> {}
                    CardScheme.AMEX ->
                        cardNumber = "${cardNumber?.substring(0, 4)} ${cardNumber?.substring(4, 10)} ${cardNumber?.substring(10)}"
                    else -> cardNumber = cardNumber?.replace("....(?!$)".toRegex(), "$0 ")
                }
                savedCardViewHolder.cardNumber.text = cardNumber
                // A blank or whitespace-only bank name hides the view.
                if(cardSwipeOption.bankName.trim().isNotEmpty().not())
                    savedCardViewHolder.bankName.visibility = View.GONE
                else
                    savedCardViewHolder.bankName.text = cardSwipeOption.bankName
                savedCardViewHolder.cardScheme.text = cardSwipeOption.cardBinInfo?.cardType?.typeName
                savedCardViewHolder.cardScheme.visibility = View.VISIBLE

                val params = ImageParam(paymentOption, true, R.drawable.ic_cards_placeholder)
                // With no apiLayer no image is requested; otherwise the bitmap is set on this
                // holder when the listener fires.
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(params,
                        object : OnFetchImageListener {
                            override fun onImageGenerated(bitmap: Bitmap?) {
                                savedCardViewHolder.cardIssuerIcon.setImageBitmap(bitmap)
                            }
                        })
            }
            else -> {
                savedCardViewHolder.cardScheme.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.payu_saved_card_item, parent,
            false)
        return SavedCardViewHolder(view)
    }

    /**
     * Ids follow position, so an id names a slot, not a particular card.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for that same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class SavedCardViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        internal val cardIssuerIcon: ImageView = itemView.findViewById(R.id.ivCardIssuerIcon)
        internal val bankName: TextView = itemView.findViewById(R.id.tvBankName)
        internal val cardScheme: TextView = itemView.findViewById(R.id.tvCardScheme)
        internal val offerText: TextView = itemView.findViewById(R.id.tvOfferText)
        internal val cardNumber: TextView = itemView.findViewById(R.id.tvCardNumber)
        internal val rightArrow: ImageView = itemView.findViewById(R.id.ivRightArrow)
        internal val otherOption: RelativeLayout = itemView.findViewById(R.id.rlOtherOption)

        override fun onClick(view: View) {
            if(SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return
            }
            lastClickTime = SystemClock.elapsedRealtime()
            // Outside delete mode an accepted arrow tap only resets the timer.
            if (deleteMode) {
                // Uses the row's current position, and its first option detail must be a
                // SavedCardOption.
                listener.onDeleteCardClick(bindingAdapterPosition, paymentModes[bindingAdapterPosition].optionDetail!![0] as SavedCardOption)
            }
        }

        init {
            rightArrow.setOnClickListener(this)
            // Default row listener, used until onBindViewHolder installs an OptionClickListener.
            otherOption?.setOnClickListener {
                viewModel.selectPaymentMode(paymentModes[bindingAdapterPosition])
            }
        }
    }

    interface AdapterCallback {
        fun onDeleteCardClick(position: Int, optionDetail: SavedCardOption)

        fun onSavedCardsRefresh()
    }

    /**
     * Keeps the position from bind time instead of reading the holder's position on tap.
     */
    private inner class OptionClickListener constructor(private val position: Int) : View.OnClickListener {

        override fun onClick(view: View) {
            viewModel.selectPaymentMode(paymentModes[position])
        }
    }
}
