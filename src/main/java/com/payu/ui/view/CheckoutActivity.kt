/*
 * Hosts the checkout screens in one container. The payment options screen is added first. After
 * that, each FragmentModel that the shared CheckoutViewModel posts replaces the current screen and
 * goes on the back stack, so back returns to the previous screen.
 */
package com.payu.ui.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.payu.ui.R
import com.payu.ui.view.fragments.PaymentOptionsFragment
import com.payu.ui.viewmodel.CheckoutViewModel

/**
 * Hosts the checkout screens: the payment options first, then each screen that the view model's
 * fragmentToLoad asks for, on the back stack.
 */
class CheckoutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        val viewModel = ViewModelProvider(this).get(CheckoutViewModel::class.java)
        // Observed with the activity as owner, so the replace runs only while the activity is
        // active.
        viewModel.fragmentToLoad?.observe(this, Observer { model ->
            model.fragment?.let {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flCheckoutContainer, it, model.tag)
                    .addToBackStack(model.tag)
                    .commit()
            }
        })
        // Only on a fresh start: after recreation the fragment manager restores the screens
        // itself, and adding again would stack a second options screen.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flCheckoutContainer, PaymentOptionsFragment())
                .commit()
        }
    }
}
