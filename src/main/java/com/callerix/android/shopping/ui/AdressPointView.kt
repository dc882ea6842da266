/*
 * A vertical LinearLayout that inflates a single address-text layout into itself and hides the
 * text view when given an empty string.
 */
package com.callerix.android.shopping.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.callerix.android.shopping.R

class AdressPointView constructor(context: Context)
    : LinearLayout(context) {

    private val textV by bindView<TextView>(R.id.text)

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.yandex_view_adress, this)
    }

    fun setText(text: String) {
        textV.text = text
        // Only the exact empty string hides the view; text made of whitespace alone stays visible.
        if (text == "")
            textV.visibility = View.GONE
        else
            textV.visibility = View.VISIBLE
    }
}
