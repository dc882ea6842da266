/*
 * Holds a left and a right lazily resolved string plus a background resource, and resolves the
 * strings against a Context when it binds two TextViews. It survives Parcel round trips: the
 * Parcel constructor reads type, left text, right text and background in the same order
 * writeToParcel writes them. Equality and hashing look only at the left text.
 */
package com.callerix.android.shopping.models.wrappers

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.models.orEmpty

open class TextToTextItemWrapper(
    override var type: Int,
    var textLeft: LazyString,
    private var textRight: LazyString,
    private var backgroundRes: Int,
) : ItemWrapper, Parcelable {

    /**
     * Each read goes through orEmpty(), so a null read still yields the non-null LazyString that
     * the primary constructor requires.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readParcelable<LazyString>(LazyString::class.java.classLoader).orEmpty(),
        source.readParcelable<LazyString>(LazyString::class.java.classLoader).orEmpty(),
        source.readInt(),
    )

    override fun setToWholeView(view: View) {
        // -1 means no background, and transparent is set instead so the view does not keep a
        // background set earlier.
        if (backgroundRes != -1) {
            view.setBackgroundResource(backgroundRes)
        } else {
            view.setBackgroundResource(android.R.color.transparent)
        }
    }

    override fun setToMainText(context: Context, text: TextView) {
        text.text = textLeft.toString(context)
    }

    override fun setToSecondaryText(context: Context, text: TextView) {
        text.text = textRight.toString(context)
    }

    override fun setToImagePrimary(image: ImageView) {
    }

    override fun setToImageSecondary(image: ImageView) {
    }

    fun getLeftText(context: Context) = textLeft.toString(context)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(type)
            writeParcelable(textLeft, 0)
            writeParcelable(textRight, 0)
            writeInt(backgroundRes)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never equals an instance of
        // this class.
        if (javaClass != other?.javaClass) return false

        other as TextToTextItemWrapper

        return textLeft == other.textLeft
    }

    override fun hashCode(): Int {
        return textLeft.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextToTextItemWrapper> = object : Parcelable.Creator<TextToTextItemWrapper> {
            override fun createFromParcel(source: Parcel): TextToTextItemWrapper {
                return TextToTextItemWrapper(source)
            }

            override fun newArray(size: Int): Array<TextToTextItemWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }
}
