package com.payu.crashlogger.request

/**
 * The contexts data structure describes additional context for the event. Information may be relevant to the current
 * event or relevant to multiple events.
 *
 * @property app App? The optional App. Describes the app related to the event.
 * @property device Device? The optional Device. Describes the [Device] related to the event.
 * @property os Os? The optional OS. Describes the [Os] related to the event.
 */
data class Contexts(
    val app: App?,
    val device: Device?,
    val os: Os?
)
