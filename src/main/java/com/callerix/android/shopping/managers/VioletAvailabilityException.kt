/*
 * Wraps a LocationAvailability in a VioletException so callers can read the availability state
 * that caused the failure.
 */
package com.callerix.android.shopping.managers

import com.google.android.gms.location.LocationAvailability
import com.callerix.android.shopping.exceptions.VioletException
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.models.toLazyString

class VioletAvailabilityException(
    val availability: LocationAvailability,
    message: String? = null,
    cause: Throwable? = null
) : VioletException(message, cause) {

    /**
     * Uses localizedMessage first, then message, then an empty string, so msg is never null.
     */
    override val msg: LazyString get() =
        (localizedMessage ?: message ?: "").toLazyString()
}
