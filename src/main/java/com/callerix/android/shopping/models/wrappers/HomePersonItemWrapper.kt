/*
 * Turns a short user record and a lazily resolved description into a list row: the user's short
 * full name goes to the main text, the description to the secondary text, and the user's image to
 * the primary image. Equality and hashing include the mutable position, so changing position while
 * the item is a key in a hashed set or map changes its hash and the item can no longer be found
 * there.
 */
package com.callerix.android.shopping.models.wrappers

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.models.api.APIUserShort
import com.callerix.android.shopping.models.api.fullnameShort
import com.callerix.android.shopping.ui.component.VioletImageView

/**
 * position defaults to -1. Only removed is declared val among the fields that equality compares
 * against, while the rest stay reassignable.
 */
data class HomePersonItemWrapper(
    override var type: Int,
    var user: APIUserShort,
    var desc: LazyString,
    var goodsId: Int?,
    var ftuuid: String?,
    var tenantId: Int,
    val timestamp: Long,
    val removed: Boolean,
    var position: Int = -1
) : ItemWrapper {
    override fun setToMainText(context: Context, text: TextView) {
        text.text = user.fullnameShort
    }

    override fun setToSecondaryText(context: Context, text: TextView) {
        text.text = desc.toString(context)
    }

    override fun setToImagePrimary(image: ImageView) {
        // Only a VioletImageView with a non-null user image loads that image and returns early. A
        // plain ImageView, or a user without an image, falls through to the ic_zero placeholder.
        user.img?.let { img ->
            if (image is VioletImageView) {
                image.requestAPIImageStatic(img)
                return
            }
        }
        image.setImageResource(R.drawable.ic_zero)
    }

    // removed is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HomePersonItemWrapper

        if (type != other.type) return false
        if (user != other.user) return false
        if (desc != other.desc) return false
        if (goodsId != other.goodsId) return false
        if (ftuuid != other.ftuuid) return false
        if (tenantId != other.tenantId) return false
        if (timestamp != other.timestamp) return false
        if (position != other.position) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + user.hashCode()
        result = 31 * result + desc.hashCode()
        // Null goodsId and ftuuid fall back to 0 and an empty string. A null goodsId therefore
        // hashes the same as a real 0, which is allowed because equals still tells them apart.
        result = 31 * result + (goodsId ?: 0)
        result = 31 * result + (ftuuid ?: "").hashCode()
        result = 31 * result + tenantId
        // timestamp is a Long, so it is folded in through hashCode rather than added as an Int.
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + position
        return result
    }
}
