/*
 * Parcelable text that is turned into a String only when a Context is supplied, either from a
 * string resource or from a fixed string.
 */
package com.callerix.android.shopping.models

import android.content.Context
import android.os.Parcelable
import androidx.annotation.StringRes

interface LazyString: Parcelable {

    fun toString(context: Context): String

    companion object {
        fun wrap(@StringRes res: Int): LazyString = ResString(res)

        fun wrap(string: String): LazyString = PlainString(string)
    }
}
