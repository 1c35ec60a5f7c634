package com.payu.crashlogger.request

/**
 * The optional Device context describes the device that caused the event.
 *
 * @property model String? The device model.
 * @property manufacturer String? The manufacturer of the device.
 * @property brand String? The brand of the device.
 * @property arch String? The CPU architecture.
 */
data class Device(
    val model: String?,
    val manufacturer: String?,
    val brand: String?,
    val arch: String?
)
