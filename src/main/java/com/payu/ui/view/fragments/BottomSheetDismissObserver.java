/*
 * Dismisses the add-card fragment's EMI bottom sheet when true arrives. False leaves the sheet as
 * it is, because this observer never opens it.
 */
package com.payu.ui.view.fragments;

import androidx.lifecycle.Observer;
import com.payu.ui.model.widgets.CustomBottomSheet;

public final class BottomSheetDismissObserver<T> implements Observer {
    public final AddCardFragment fragment;

    public BottomSheetDismissObserver(AddCardFragment addCardFragment) {
        this.fragment = addCardFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        if ((Boolean) obj) {
            // A null sheet field is skipped, so a true value with no sheet has no effect.
            CustomBottomSheet bottomSheet = this.fragment.emiBottomSheet;
            if (bottomSheet != null) {
                bottomSheet.dismiss();
            }
        }
    }
}
