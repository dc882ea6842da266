/*
 * Generic list row that holds main and secondary strings, left and right drawable resources, an
 * optional background, paddings and an arbitrary payload obj. setToWholeView applies the
 * background and padding, and the other setters push the strings and images into the given views.
 */
package com.callerix.android.shopping.models.wrappers

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.callerix.android.shopping.models.LazyString

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.topPadding

open class PlainItemWrapper(
    override var type: Int,
    var id: Int,
    var mainString: LazyString,
    var drawableRight: Int = 0,
    var secondaryString: LazyString? = null,
    var drawableLeft: Int = 0,
    var bgRes: Int = 0,
    var obj: Any? = null,
    //left, top, right, bottom
    var paddings: Rect? = null
) : ItemWrapper {
    override fun setToWholeView(view: View) {
        // A bgRes of -1 leaves the current background alone, 0 clears it to transparent, and any
        // other value is used as a resource. For example, the default 0 fails the first branch and
        // takes the transparent one.
        when {
            bgRes != 0 && bgRes != -1 -> view.setBackgroundResource(bgRes)
            bgRes != -1 -> view.setBackgroundResource(android.R.color.transparent)
        }
        // When paddings is null, the view's padding is left untouched. Otherwise the Rect's fields
        // are applied as left, top, right and bottom padding in pixels, not used as a rectangle.
        paddings?.let {
            view.leftPadding = it.left
            view.topPadding = it.top
            view.rightPadding = it.right
            view.bottomPadding = it.bottom
        }
    }

    override fun setToMainText(context: Context, text: TextView) {
        text.text = mainString.toString(context)
    }

    override fun setToImageSecondary(image: ImageView) {
        image.setImageResource(drawableRight)
    }

    override fun setToSecondaryText(context: Context, text: TextView) {
        // A null secondaryString sets null text, which TextView shows as empty.
        text.text = secondaryString?.toString(context)
    }

    override fun setToImagePrimary(image: ImageView) {
        image.setImageResource(drawableLeft)
    }

    /**
     * Only id and mainString take part in equality. The javaClass check keeps instances of
     * different subclasses of this open class unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PlainItemWrapper

        if (id != other.id) return false
        if (mainString != other.mainString) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + mainString.hashCode()
        return result
    }
}
