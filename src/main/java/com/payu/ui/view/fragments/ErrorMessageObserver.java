/*
 * Turns an ErrorResponse into a snackbar that shows its error message with the cards drawable on
 * the saved-cards fragment's activity.
 */
package com.payu.ui.view.fragments;

import androidx.lifecycle.Observer;

import com.payu.base.models.ErrorResponse;
import com.payu.ui.R;
import com.payu.ui.model.utils.ViewUtils;

public final class ErrorMessageObserver<T> implements Observer {
    public final SavedCardsFragment fragment;

    public ErrorMessageObserver(SavedCardsFragment cardFragment) {
        this.fragment = cardFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String errorMessage = ((ErrorResponse) obj).getErrorMessage();
        // The fragment's activity is read on each error, so the snackbar goes to whichever
        // activity hosts the fragment at that moment.
        ViewUtils.INSTANCE.showSnackbar(errorMessage, R.drawable.payu_cards, this.fragment.getActivity());
    }
}
