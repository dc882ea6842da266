/*
 * Adapts a DSFreeText entry to the ItemWrapper interface so a list row can show it. The primary
 * image comes from the entry's meta image, the main text is a shortened, capitalized copy of its
 * text, and setBackground tints a view with the entry's meta color. The other binding hooks do
 * nothing. It is Parcelable, writing type and then the DSFreeText, and both equality and hashing
 * rest on freetext alone, ignoring type.
 */
package com.callerix.android.shopping.models.wrappers

import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.models.api.parseColor
import com.callerix.android.shopping.persistance.DSFreeText
import com.callerix.android.shopping.persistance.orEmpty
import com.callerix.android.shopping.ui.component.VioletImageView
import com.callerix.android.shopping.ui.invisible
import com.callerix.android.shopping.ui.visible

/**
 * A convenient medium object to wrap free text object
 */
class FreeTextWrapper(override var type: Int,
                      val freetext: DSFreeText) : ItemWrapper, Parcelable {
    /**
     * Only a VioletImageView can load the meta image, and any other ImageView is hidden. With no
     * meta image, the cart drawable is set and visibility is left unchanged. The labeled return
     * skips the fallback once loading has started.
     */
    override fun setToImagePrimary(image: ImageView) {
        (image as? VioletImageView)?.let {
            freetext.meta?.img?.run {
                it.requestAPIImage(this)
                image.visible()
                return@setToImagePrimary
            }
            it.setImageResource(R.drawable.ic_cart)
        } ?: kotlin.run {
            image.invisible()
        }
    }

    override fun setToImageSecondary(image: ImageView) = Unit

    /**
     * Text shorter than 20 characters is shown whole. Otherwise the first 20 characters get "..."
     * appended, so a 25-character text shows as 20 characters plus "...", and a text of exactly 20
     * characters becomes 23.
     */
    override fun setToMainText(context: Context, text: TextView) {
        val displayText = freetext.text.capitalize()
        text.text =
            if (displayText.length < 20) {
                displayText
            } else {
                "${displayText.take(20)}..."
            }
    }

    override fun setToSecondaryText(context: Context, text: TextView) = Unit

    /**
     * Tinting is applied only on Lollipop and later. SRC_IN makes the color replace the background
     * drawable's own colors while keeping its shape. When meta is missing or yields no color,
     * R.color.blue is used.
     */
    fun setBackground(context: Context, view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val bgColor = freetext.meta?.parseColor() ?: context.getColorCompat(R.color.blue)
            view.background.setColorFilter(bgColor, PorterDuff.Mode.SRC_IN)
        }
    }

    override fun setToWholeView(view: View) = Unit

    override fun setToNotificationText(context: Context, text: TextView, constraint: ConstraintLayout) {
        super.setToNotificationText(context, text, constraint)
    }

    /**
     * The new wrapper is built from freetext.copy(), not from the passed object itself.
     */
    fun copy(type: Int = this.type, freetext: DSFreeText = this.freetext): FreeTextWrapper = FreeTextWrapper(type, freetext.copy())

    /**
     * Reads type and then the DSFreeText, matching the order in writeToParcel, and orEmpty()
     * replaces a null entry.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readParcelable<DSFreeText>(DSFreeText::class.java.classLoader).orEmpty()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeParcelable(freetext, 0)
    }

    /**
     * Equality ignores type, which keeps it consistent with hashCode, since hashCode also uses
     * only freetext.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FreeTextWrapper

        return freetext == other.freetext
    }

    override fun hashCode(): Int = freetext.hashCode()

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FreeTextWrapper> {
            override fun createFromParcel(source: Parcel): FreeTextWrapper {
                return FreeTextWrapper(source)
            }

            override fun newArray(size: Int): Array<FreeTextWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }

}
