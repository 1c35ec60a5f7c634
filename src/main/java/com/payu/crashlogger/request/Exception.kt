/*
 * Wraps an optional list of exception values for one event.
 */
package com.payu.crashlogger.request

data class Exception(
    val values: List<ExceptionValue>?
)
