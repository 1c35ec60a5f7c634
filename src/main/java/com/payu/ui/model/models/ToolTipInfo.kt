/*
 * A tooltip's title, description and optional drawable icon id, as one value.
 */
package com.payu.ui.model.models

import androidx.annotation.DrawableRes

data class ToolTipInfo(val title: String, val description: String, @DrawableRes val icon: Int?)
