package com.payu.custombrowser;

import androidx.fragment.app.DialogFragment;

/**
 * The dialog handed to the merchant when a VPA is entered, for it to show the UPI apps.
 */
public class PackageListDialogFragment extends DialogFragment {
}
