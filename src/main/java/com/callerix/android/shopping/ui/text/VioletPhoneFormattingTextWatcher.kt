package com.callerix.android.shopping.ui.text

import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable

import com.callerix.android.shopping.extensions.fixPhoneNumber

/**
 * Formats the typed phone number as a Russian one; a number typed from "8" or "9" gets the "+7"
 * prefix first.
 */
class VioletPhoneFormattingTextWatcher : PhoneNumberFormattingTextWatcher("RU") {

    override fun afterTextChanged(s: Editable?) {
        s?.fixPhoneNumber()
        super.afterTextChanged(s)
    }
}
