package com.payu.crashlogger.request

/**
 * The optional App context describes the app.
 *
 * @property app_build String? The app build
 * @property app_identifier String? The app identifier
 * @property app_version String? The app version
 */
data class App(
    val app_build: String?,
    val app_identifier: String?,
    val app_version: String?
)
