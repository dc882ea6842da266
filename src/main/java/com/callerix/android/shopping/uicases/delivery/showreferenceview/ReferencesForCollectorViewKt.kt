/*
 * Binds one ReferenceData to a reference cell: a click on the root pushes the item into the root's
 * itemTap, the name is set when present, and the image area shows either the item's picture or an
 * add icon.
 */
package com.callerix.android.shopping.uicases.delivery.showreferenceview

import android.content.Context
import android.widget.ImageView

import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.ViewReferenceItemsBinding

fun ReferenceData.applyTo(view: ViewReferenceItemsBinding?, context: Context) {
    // setOnClickListener replaces any earlier listener and the lambda captures this item, so a
    // recycled cell emits only the item it was last bound to.
    view?.uiRoot?.setOnClickListener { view.uiRoot.itemTap.onNext(this) }
    name?.let { name -> view?.uiName?.setText(name) }

    // A null or zero id gets the centred ic_add icon; any other id fits the picture, and a null
    // image clears the view instead of leaving a recycled cell's old picture.
    if(id != null && id != 0) {
        view?.productImage?.scaleType = ImageView.ScaleType.FIT_CENTER
        image?.let { image -> view?.productImage?.requestAPIImage(image) } ?: view?.productImage?.setImageDrawable(null)
    } else {
        view?.productImage?.setImageResource(R.drawable.ic_add)
        view?.productImage?.scaleType = ImageView.ScaleType.CENTER
    }
}
