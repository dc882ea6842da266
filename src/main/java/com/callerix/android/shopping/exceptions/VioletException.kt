/*
 * Base for app errors that carry a user-facing LazyString besides the technical message.
 */
package com.callerix.android.shopping.exceptions

import com.callerix.android.shopping.models.LazyString

abstract class VioletException(message: String? = null, cause: Throwable? = null): RuntimeException(message, cause) {
    abstract val msg: LazyString
}
