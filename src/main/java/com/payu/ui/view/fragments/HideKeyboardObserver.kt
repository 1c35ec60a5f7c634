package com.payu.ui.view.fragments

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer

class HideKeyboardObserver<T>(private val fragment: AddCardFragment) : Observer<T> {

    /**
     * The value must be a Boolean; only true hides the keyboard, and false does nothing.
     */
    override fun onChanged(value: T) {
        (value as Boolean).let{
            if (it){
                val appActivity = fragment.activity
                if (appActivity != null && !appActivity.isFinishing && !appActivity.isDestroyed){
                    val inputMethodManager = appActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    //Find the currently focused view, so we can grab the correct window token from it.
                    var view = appActivity.currentFocus
                    //If no view currently has focus, create a new one, just so we can grab a window token from it
                    if (view == null) {
                        // With nothing focused, a fresh view only supplies a window token; it is
                        // not attached to any window.
                        view = View(appActivity)
                    }
                    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        }
    }
}
