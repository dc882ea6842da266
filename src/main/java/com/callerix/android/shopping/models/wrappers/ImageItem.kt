/*
 * Pairs an API image with two fallbacks for typed lists: an optional drawable and a drawable
 * resource that defaults to ic_zero.
 */
package com.callerix.android.shopping.models.wrappers

import android.graphics.drawable.Drawable

import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.Typed
import com.callerix.android.shopping.models.api.APIImage

data class ImageItem(
    val apiImage: APIImage,
    val alternativeDrawable: Drawable? = null,
    val alternative: Int = R.drawable.ic_zero,
    override var type: Int = 0
) : Typed {
    /**
     * This is declared in the body rather than the constructor, so the data class's equals,
     * hashCode, toString and copy all ignore it.
     */
    var onPicReceivedCallback: ((apiImage: APIImage, currentImageDrawable: Drawable) -> Unit)? = null
}
