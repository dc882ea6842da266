/*
 * Carries a LazyString supplied by the caller as its user message, plus an optional message and
 * cause.
 */
package com.callerix.android.shopping.exceptions

import com.callerix.android.shopping.models.LazyString

class VioletPlainException(override val msg: LazyString, message: String? = null, cause: Throwable? = null): VioletException(message, cause)
