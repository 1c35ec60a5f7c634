package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.CardOption
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentOption
import com.payu.ui.R

/**
 * The add card screen for EMI: the card fields plus the choice of a tenure from emiList in a
 * bottom sheet.
 */
class EmiViewModel(application: Application, keyValueData: HashMap<String, Any>) :
    AddCardViewModel(application, keyValueData) {
    val emiInstallmentActive = MutableLiveData<Boolean>()
    val closeBottomSheet = MutableLiveData<Boolean>()
    val bottomSheetLayout = MutableLiveData<Int>()
    val selectedTenure = MutableLiveData<PaymentOption>()
    val emiTenuresVisible = MutableLiveData<Boolean>()
    val emiError = MutableLiveData<ErrorResponse>()
    val selectedInstallmentText = MutableLiveData<String>()

    /** A tenure was tapped: it becomes the selected installment and the sheet closes. */
    fun selectTenure(tenure: PaymentOption) {
        selectedTenure.value = tenure
        selectedInstallmentText.value = tenure.bankName
        // The row goes back to inactive as the sheet closes.
        emiInstallmentActive.value = false
        closeBottomSheet.value = true
    }

    /** The installment row is active and the tenure sheet opens. */
    fun showTenures() {
        emiInstallmentActive.value = true
        // Setting the layout id is what asks for the tenure sheet.
        bottomSheetLayout.value = R.layout.layout_emi_tenure
    }

    /** Pays the card as EMI with the chosen tenure; with none chosen yet, the tenures show instead. */
    override fun makePayment(option: CardOption) {
        // With no tenure yet, nothing is paid and the tenure sheet opens instead.
        val tenure = selectedTenure.value ?: return showTenures()
        // Set before super, so the payment type becomes EMI.
        option.emiTenure = tenure
        super.makePayment(option)
    }
}
