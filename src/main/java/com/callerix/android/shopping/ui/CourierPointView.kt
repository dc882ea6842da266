/*
 * Vertical layout that inflates its child views from a layout resource when it is constructed.
 */
package com.callerix.android.shopping.ui

import android.content.Context
import android.widget.LinearLayout
import com.callerix.android.shopping.R

class CourierPointView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        inflate(context, R.layout.yandex_view_courier, this)
    }
}
