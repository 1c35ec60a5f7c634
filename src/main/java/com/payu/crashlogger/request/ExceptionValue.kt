package com.payu.crashlogger.request

/**
 * One exception of the event: its type, message, package and the stack frames, oldest first.
 */
data class ExceptionValue(
    val type: String?,
    val value: String?,
    val module: String?,
    val stacktrace: Stacktrace?
) {
    /**
     * Frames are in the order CrashHandler builds them, oldest call first.
     */
    data class Stacktrace(val frames: List<Frame>)

    data class Frame(
        val filename: String?,
        val function: String?,
        val module: String?,
        val lineno: Int
    )
}
