/*
 * Takes a CardScheme, stores it on the fragment's card option and asks the SDK's API layer for a
 * matching image. ImageFetchListener later places that image in the issuer image view, so the view
 * can change after onChanged returns. A null scheme makes no request and shows the placeholder
 * drawable directly.
 */
package com.payu.ui.view.fragments;

import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.CardBinInfo;
import com.payu.base.models.CardScheme;
import com.payu.base.models.ImageParam;
import com.payu.ui.R;
import com.payu.ui.SdkUiInitializer;

public final class CardSchemeObserver<T> implements Observer {
    public final AddCardFragment fragment;

    public CardSchemeObserver(AddCardFragment addCardFragment) {
        this.fragment = addCardFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        CardScheme cardScheme = (CardScheme) obj;
        if (cardScheme != null) {
            // A fresh CardBinInfo replaces any earlier one, so it carries only the scheme, and bin
            // details set earlier are dropped.
            this.fragment.cardOption.setCardBinInfo(new CardBinInfo());
            CardBinInfo cardBinInfo = this.fragment.cardOption.getCardBinInfo();
            if (cardBinInfo != null) {
                cardBinInfo.setCardScheme(cardScheme);
            }
            ImageParam imageParam = new ImageParam(this.fragment.cardOption, true, R.drawable.ic_cards_placeholder);
            BaseApiLayer apiLayer = SdkUiInitializer.INSTANCE.getApiLayer();
            // When getApiLayer returns null, no request is made and the issuer image keeps what it
            // showed before.
            if (apiLayer != null) {
                apiLayer.getImageForPaymentOption(imageParam, new ImageFetchListener(this));
                return;
            }
            return;
        }
        ImageView imageView = this.fragment.issuerImage;
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_cards_placeholder);
        }
    }
}
