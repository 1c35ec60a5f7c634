/*
 * Takes the saved cards from the "PayUSavedCards" entry of keyValueData, or an empty list if it is
 * missing. Unless showAllCards is true, it shows only the first FIRST_CARDS of them, and the "view
 * more" row appears only when there are more. It also receives the result of deleting a card. On
 * success, the selected card is removed and the shown list and row are recomputed; on failure,
 * deleteError carries the error.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentMode
import com.payu.base.models.SavedCardOption
import com.payu.ui.R

/**
 * State of the saved cards screen: the cards shown (the first ones, or all of them), the mode
 * flags, the card chosen for deletion and the result of deleting it.
 */
class SavedCardSelection(application: Application, keyValueData: HashMap<String, Any>) :
    AndroidViewModel(application), OnDeleteSavedOptionListener {
    val context: Context = application
    @Suppress("UNCHECKED_CAST")
    val savedCards: ArrayList<PaymentMode> =
        keyValueData["PayUSavedCards"] as? ArrayList<PaymentMode> ?: arrayListOf()
    /**
     * Must hold the card being deleted when the result arrives, since removal matches this exact
     * object.
     */
    var selectedSavedCard: SavedCardOption? = null

    val progressVisible = MutableLiveData<Boolean>()
    val panelVisible = MutableLiveData<Boolean>()
    val viewMoreVisible = MutableLiveData<Boolean>()
    val overlayVisible = MutableLiveData<Boolean>()
    val showAllCards = MutableLiveData<Boolean>()
    val deleteInProgress = MutableLiveData<Boolean>()
    val deleteError = MutableLiveData<ErrorResponse>()
    val displayedSavedCards = MutableLiveData<ArrayList<PaymentMode>>()
    val viewMoreText = MutableLiveData<String>()
    val addCardHeaderState: MutableLiveData<Boolean>? = MutableLiveData()
    val textChange = MutableLiveData<String>()
    val hintText = MutableLiveData<String>()
    val savedOptionsList = MutableLiveData<ArrayList<PaymentMode>>()
    val containerVisible = MutableLiveData<Boolean>()
    val titleText = MutableLiveData<String>()
    val textViewUpdate: LiveData<String> get() = titleText
    val savedOptionLiveData = MutableLiveData<Boolean>()
    var savedOptionHeight: Int? = null

    init {
        displayedSavedCards.value = firstCards()
        // With 2 cards the row is hidden; with 3 it shows.
        viewMoreVisible.value = savedCards.size > FIRST_CARDS
        viewMoreText.value = context.getString(R.string.payu_view_more_cards)
        titleText.value = context.getString(R.string.payu_saved_card)
    }

    /**
     * A new list each time, so observers never receive the backing list itself.
     */
    private fun firstCards() = ArrayList(savedCards.take(FIRST_CARDS))

    /** The list area has been measured; its height is kept as the saved option. */
    fun setLayoutHeight(height: Int) {
        // Sizes of zero or less and repeats of the same height are ignored, so savedOptionLiveData
        // fires only for a new height.
        if (height <= 0 || savedOptionHeight == height) return
        savedOptionHeight = height
        savedOptionLiveData.value = true
    }

    /** Back to the first cards, in the list area of the given height. */
    fun setSavedOption(value: Int) {
        savedOptionHeight = value
        // While all cards show, the list is left as it is.
        if (showAllCards.value != true) displayedSavedCards.value = firstCards()
    }

    override fun onDeleteSavedOption(isSuccess: Boolean, errorResponse: ErrorResponse?) {
        // postValue can be called from any thread, so this listener works on whatever thread the
        // delete result arrives.
        deleteInProgress.postValue(false)
        if (isSuccess) {
            // Removes by identity (===), so only the card object chosen for deletion goes, not an
            // equal copy.
            savedCards.removeAll { it.optionDetail?.firstOrNull() === selectedSavedCard }
            selectedSavedCard = null
            // Deleting one of 3 cards while only the first ones show leaves 2 shown, and the row
            // hides because 2 is not more than FIRST_CARDS.
            displayedSavedCards.postValue(if (showAllCards.value == true) ArrayList(savedCards) else firstCards())
            viewMoreVisible.postValue(savedCards.size > FIRST_CARDS)
        } else {
            // A failure with no error still posts an empty ErrorResponse, so observers hear of it.
            deleteError.postValue(errorResponse ?: ErrorResponse())
        }
    }

    companion object {
        /**
         * The number of cards shown before "view more".
         */
        const val FIRST_CARDS = 2
    }
}
