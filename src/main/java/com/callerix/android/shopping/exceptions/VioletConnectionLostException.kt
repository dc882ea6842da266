/*
 * Signals a lost connection; its user message is always the fixed no-connection string, whatever
 * arguments are passed.
 */
package com.callerix.android.shopping.exceptions

import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.LazyString

class VioletConnectionLostException(message: String? = null, cause: Throwable? = null): VioletException(message, cause) {
    override val msg: LazyString = LazyString.wrap(R.string.msg_no_connection)
}
