/*
 * Handles loss of focus on the bank search field. Text left in the field marks the search active
 * through hasSearchText, and an empty field calls resetSearch. Gaining focus does nothing.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.EditText;

import com.payu.ui.viewmodel.SearchViewModel;

public final class FocusLossListener implements View.OnFocusChangeListener {
    public final NetBankingFragment fragment;

    public FocusLossListener(NetBankingFragment netBankingFragment) {
        this.fragment = netBankingFragment;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            SearchViewModel viewModel = this.fragment.getSearchViewModel();
            if (viewModel != null) {
                EditText editText = this.fragment.getSearchEditText();
                // The length is taken without trimming, so any character counts, including spaces.
                // For example, " " has length 1 and keeps the search.
                if (String.valueOf(editText != null ? editText.getText() : null).length() > 0) {
                    viewModel.hasSearchText.setValue(Boolean.TRUE);
                } else {
                    viewModel.resetSearch();
                }
            }
        }
    }
}
