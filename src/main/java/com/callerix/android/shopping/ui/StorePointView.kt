/*
 * A vertical LinearLayout that inflates its own layout and shows one store image, set either from
 * an APIIcon through VioletImageView's requestAPIIcon or from a drawable resource id.
 */
package com.callerix.android.shopping.ui

import android.content.Context
import android.widget.LinearLayout

import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.api.APIIcon
import com.callerix.android.shopping.ui.component.VioletImageView

class StorePointView(context: Context) : LinearLayout(context) {
    private val img: VioletImageView by bindView(R.id.store_pic)

    init {
        orientation = VERTICAL
        LinearLayout.inflate(context, R.layout.yandex_view_store, this)
    }

    fun setImg(_img: APIIcon) {
        this.img.requestAPIIcon(_img)
    }

    fun setImg(_img: Int) {
        this.img.setImageResource(_img)
    }
}
