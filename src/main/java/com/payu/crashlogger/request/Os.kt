package com.payu.crashlogger.request

/**
 * The optional OS context describes the (usually operating) system on which the event happened.
 *
 * @property build String? The internal build revision of the OS.
 * @property kernel_version String? The current kernel version.
 * @property name String? The name of the operating system.
 * @property version String? The version of the operating system.
 */
data class Os(
    val build: String?,
    val kernel_version: String?,
    val name: String?,
    val version: String?
)
