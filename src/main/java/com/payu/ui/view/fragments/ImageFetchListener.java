/*
 * Receives the bitmap that CardSchemeObserver requested and places it in the add-card fragment's
 * issuer image. It reaches the fragment through the observer's field.
 */
package com.payu.ui.view.fragments;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.payu.base.listeners.OnFetchImageListener;

public final class ImageFetchListener implements OnFetchImageListener {
    public final CardSchemeObserver observer;

    public ImageFetchListener(CardSchemeObserver cardSchemeObserver) {
        this.observer = cardSchemeObserver;
    }

    @Override // com.payu.base.listeners.OnFetchImageListener
    public final void onImageGenerated(Bitmap bitmap) {
        // The view is looked up when the image arrives, not when it was requested, and the update
        // is skipped if the view is null by then.
        ImageView imageView = this.observer.fragment.issuerImage;
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
