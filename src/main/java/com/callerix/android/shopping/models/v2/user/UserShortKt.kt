/*
 * Maps an API short user to UserShort: null names become empty, an image whose path is null is
 * dropped, and isOwner is set after construction.
 */
package com.callerix.android.shopping.models.v2.user

import com.callerix.android.shopping.models.api.APIUserShort

inline fun APIUserShort.toUserShort(type: Int = -1, isOwner: Boolean = false): UserShort = UserShort(id,
        firstName ?: "",
        lastName ?: "",
        img?.path?.let {img}, type)
        .apply { this.isOwner = isOwner }
