/*
 * Wraps an APISearchHistoryItem as a list item that shows the query text, with an icon chosen by
 * the item's type and new entries drawn bold. It is Parcelable, writing type, item and the isNew
 * flag in that order, and two wrappers are equal when their items are equal.
 */
package com.callerix.android.shopping.models.wrappers

import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.api.APISearchHistoryItem
import com.callerix.android.shopping.models.api.orEmpty

class SearchHistoryWrapper(override var type: Int, val item: APISearchHistoryItem, var isNew: Boolean) : ItemWrapper, Parcelable {

    /**
     * Reads in writeToParcel order, and isNew is true only when the stored Int is 1.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readParcelable<APISearchHistoryItem>(APISearchHistoryItem::class.java.classLoader).orEmpty(),
        1 == source.readInt()
    )

    override fun setToMainText(context: Context, text: TextView) {
        text.text = item.query.orEmpty()
        // Both branches set the style, so a TextView left bold by a new entry is reset to normal
        // for an old one.
        if (isNew) {
            text.setTypeface(null, Typeface.BOLD)
        } else {
            text.setTypeface(null, Typeface.NORMAL)
        }
    }

    override fun setToSecondaryText(context: Context, text: TextView) {}
    override fun setToImageSecondary(image: ImageView) {}

    override fun setToImagePrimary(image: ImageView) {
        // Only the exact type "social" picks the social icon; any other value, including null,
        // gets the plain history icon.
        if (item.type == "social") image.setImageResource(R.drawable.ic_history_social) else
            image.setImageResource(R.drawable.ic_history)
    }

    override fun setToWholeView(view: View) {}

    /**
     * Only the item is compared, so an entry marked new equals the same entry unmarked, and
     * hashCode hashes the item alone to match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SearchHistoryWrapper
        if (item != other.item) return false
        return true
    }

    override fun hashCode(): Int {
        return item.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(type)
        writeParcelable(item, 0)
        writeInt((if (isNew) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchHistoryWrapper> = object : Parcelable.Creator<SearchHistoryWrapper> {
            override fun createFromParcel(source: Parcel): SearchHistoryWrapper = SearchHistoryWrapper(source)
            override fun newArray(size: Int): Array<SearchHistoryWrapper?> = arrayOfNulls(size)
        }
    }
}
