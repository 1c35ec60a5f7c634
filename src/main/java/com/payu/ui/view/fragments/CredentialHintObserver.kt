/*
 * Opens the phone-number hint picker for a WalletFragment when the observed value becomes true. It
 * builds a GoogleApiClient with the Credentials API, using the fragment both for connection
 * callbacks and as the auto-manage failure listener, and stores the client in the fragment's
 * apiClient. It then starts the picker intent with credentialRequestCode, so the chosen number
 * returns through the fragment's activity-result handling.
 */
package com.payu.ui.view.fragments

import android.content.IntentSender
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.api.GoogleApiClient

internal class CredentialHintObserver<T>(private val fragment: WalletFragment) : Observer<T> {
    override fun onChanged(hintType: T) {
        // The value must be a Boolean, or the cast throws ClassCastException; false does nothing.
        if (hintType as Boolean) {
            fragment.apply {
                val builder = GoogleApiClient.Builder(context!!)
                builder.addConnectionCallbacks(this)
                // enableAutoManage ties the client's connection to the activity's lifecycle;
                // context and activity are asserted non-null, so the fragment must be attached.
                builder.enableAutoManage(activity!!, this)
                builder.addApi(Auth.CREDENTIALS_API)
                val apiClient = builder.build().also {
                    this@apply.apiClient = it
                }

                val hintRequestBuilder = HintRequest.Builder()
                val configBuilder = CredentialPickerConfig.Builder()
                configBuilder.setShowCancelButton(true)
                hintRequestBuilder.setHintPickerConfig(configBuilder.build())
                hintRequestBuilder.setPhoneNumberIdentifierSupported(true)
                val hintRequest = hintRequestBuilder.build()
                val intent = Auth.CredentialsApi.getHintPickerIntent(apiClient, hintRequest)
                try {
                    startIntentSenderForResult(
                        intent.intentSender,
                        credentialRequestCode, null, 0, 0, 0, null
                    )

                } catch (e: IntentSender.SendIntentException) {
                    // A failure to send is only printed: no picker appears and the fragment is
                    // told nothing.
                    e.printStackTrace()
                }

            }
        }
    }
}
