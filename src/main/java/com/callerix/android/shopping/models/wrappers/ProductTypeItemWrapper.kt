/*
 * Adapts an APIProduct into a checkable list item that shows only the product name and can be
 * written to and rebuilt from a Parcel. The checked state lives in isCheckedItem, which the
 * isChecked property, refreshCheckedState and the parcel all read or write, while the other view
 * hooks do nothing.
 */
package com.callerix.android.shopping.models.wrappers

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.callerix.android.shopping.models.api.APIProduct
import com.callerix.android.shopping.models.api.orEmpty

class ProductTypeItemWrapper(override var type: Int, val product: APIProduct, var isCheckedItem: Boolean = false) :
    CheckableItemWrapper, Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them: type, product, then the checked
     * flag. The product is passed through orEmpty, and only a stored 1 gives true.
     */
    constructor(source: Parcel) : this(source.readInt(), source.readParcelable<APIProduct>(APIProduct::class.java.classLoader).orEmpty(), 1 == source.readInt())

    override var isChecked: Boolean
        get() = isCheckedItem
        set(value) {
            isCheckedItem = value
        }

    override fun setToMainText(context: Context, text: TextView) {
        text.text = product.name
    }

    override fun setToImagePrimary(image: ImageView) {}

    override fun setToWholeView(view: View) {}

    override fun setToSecondaryText(context: Context, text: TextView) {}

    override fun setToImageSecondary(image: ImageView) {}

    override fun refreshCheckedState(uiCompoundButton: CompoundButton) {
        // Pushes the stored state onto the button; it never reads the button's state back.
        uiCompoundButton.isChecked = isCheckedItem
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(type)
        writeParcelable(product, 0)
        writeInt((if (isCheckedItem) 1 else 0))
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductTypeItemWrapper> = object : Parcelable.Creator<ProductTypeItemWrapper> {
            override fun createFromParcel(source: Parcel): ProductTypeItemWrapper = ProductTypeItemWrapper(source)
            override fun newArray(size: Int): Array<ProductTypeItemWrapper?> = arrayOfNulls(size)
        }
    }
}
