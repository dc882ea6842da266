/*
 * Describes how a list item writes itself into row views. Only setToMainText must be implemented.
 * The other setters default to doing nothing, so the view keeps whatever it already showed.
 */
package com.callerix.android.shopping.models.wrappers

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.callerix.android.shopping.models.Typed

interface ItemWrapper : Typed {
    fun setToWholeView(view: View) {}

    fun setToMainText(context: Context, text: TextView)

    fun setToNotificationText(context: Context, text: TextView, constraint: ConstraintLayout) {}

    fun setToSecondaryText(context: Context, text: TextView) {}

    fun setToImagePrimary(image: ImageView) {}

    fun setToImageSecondary(image: ImageView) {}
}
