package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the screens' view models; each takes the application and the screen's launch data.
 */
class ViewModelFactory(
    private val application: Application,
    private val keyValueData: HashMap<String, Any>
) : ViewModelProvider.Factory {
    /**
     * Every view model built here must have a public (Application, HashMap) constructor, or
     * getConstructor throws NoSuchMethodException. All of them get the same launch map.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java, HashMap::class.java)
            .newInstance(application, keyValueData)
}
