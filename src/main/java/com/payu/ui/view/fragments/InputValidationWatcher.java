/*
 * Checks the wallet input again after every edit. It resets the error, verify-number, icon and
 * hint flags on the wallet view model, then sets buttonColor by a rule for each payment type. Only
 * afterTextChanged does any work; the other two TextWatcher callbacks are empty.
 */
package com.payu.ui.view.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.payu.base.models.PaymentType;
import com.payu.ui.viewmodel.WalletViewModel;

import java.util.regex.Pattern;

public final class InputValidationWatcher implements TextWatcher {
    public final WalletFragment fragment;

    public InputValidationWatcher(WalletFragment walletFragment) {
        this.fragment = walletFragment;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        WalletViewModel viewModel = this.fragment.viewModel;
        if (viewModel != null) {
            String input = String.valueOf(editable);
            // Each edit hides the error, shows verify-number and hides the verified icon and hint,
            // so an earlier verification state is undone as soon as the text changes.
            viewModel.errorVisible.setValue(Boolean.FALSE);
            viewModel.verifyNumberVisible.setValue(Boolean.TRUE);
            viewModel.iconVisible.setValue(Boolean.FALSE);
            viewModel.hintVisible.setValue(Boolean.FALSE);
            // For MOBILE_WALLET, matches() must cover the whole input, so "9876543210" passes and
            // "+919876543210" fails. Payment types other than UPI and MOBILE_WALLET leave
            // buttonColor at its previous value.
            PaymentType paymentType = viewModel.paymentType;
            if (paymentType == PaymentType.UPI) {
                // For UPI, any non-blank text gives true. For example, "  ab " trims to "ab" and
                // gives true, while "   " gives false.
                viewModel.buttonColor.setValue(kotlin.text.StringsKt.trim((CharSequence) input).toString().length() > 0);
            } else if (paymentType == PaymentType.MOBILE_WALLET) {
                // Ten-digit mobile number starting with 6, 7, 8 or 9
                viewModel.buttonColor.setValue(Pattern.compile("[6789][0-9]{9}?").matcher(input).matches());
            }
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
