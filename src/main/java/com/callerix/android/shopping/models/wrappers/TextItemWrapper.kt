/*
 * Binds one plain string both as the main text and as a notification text, and shows the
 * notification's constraint layout. The whole-view, secondary-text and both image hooks do
 * nothing, so those views keep whatever state they already had.
 */
package com.callerix.android.shopping.models.wrappers

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.callerix.android.shopping.ui.visible

open class TextItemWrapper(
    override var type: Int,
    var txt: String,
    val obj: Any? = null
) : ItemWrapper {

    override fun setToWholeView(view: View) {
    }

    override fun setToMainText(context: Context, text: TextView) {
        text.text = txt
    }

    override fun setToSecondaryText(context: Context, text: TextView) {
    }

    override fun setToImagePrimary(image: ImageView) {
    }

    override fun setToImageSecondary(image: ImageView) {
    }

    override fun setToNotificationText(context: Context, text: TextView, constraint: ConstraintLayout) {
        text.text = txt
        constraint.visible()
    }
}
