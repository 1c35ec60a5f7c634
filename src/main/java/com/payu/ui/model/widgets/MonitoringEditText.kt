package com.payu.ui.model.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An edit text that reports each change of its text, with its view id, to a listener.
 */
class MonitoringEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {
    var textListener: TextListener? = null

    interface TextListener {
        fun onTextChanged(text: String, viewId: Int)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // This also runs from the TextView constructor, before a listener can be set. Null text is
        // reported as "".
        textListener?.onTextChanged(text?.toString().orEmpty(), id)
    }
}
