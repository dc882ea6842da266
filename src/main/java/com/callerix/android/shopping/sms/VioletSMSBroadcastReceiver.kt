/*
 * Listens for SMS Retriever broadcasts and extracts a code from each successfully retrieved
 * message. It then re-broadcasts that code inside the app under the SMS_RETRIEVED action, with the
 * EXTRA_SMS_CODE string extra.
 */
package com.callerix.android.shopping.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class VioletSMSBroadcastReceiver: BroadcastReceiver() {
    companion object {
        const val SMS_RETRIEVED = "sms_retrieved"
        const val EXTRA_SMS_CODE = "extra_sms_code"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            if (extras != null) {
                (extras.get(SmsRetriever.EXTRA_STATUS) as Status).let {
                    // Any other status, such as a timeout, is dropped without a broadcast.
                    if (it.statusCode == CommonStatusCodes.SUCCESS) {
                        (extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String).let {
                            // The code follows ':' and precedes a 12-character trailing suffix
                            val code = it.substringAfter(":", "").dropLast(12).trim()
                            // For example, "Code: 4821" followed by 12 more characters becomes "
                            // 4821" and then "4821". A message with no ':', or with too few
                            // characters after it, gives an empty or blank result, so no broadcast
                            // is sent.
                            if (!code.isBlank()) {
                                // Receivers registered for the SMS_RETRIEVED action get the code
                                // through this broadcast.
                                context.sendBroadcast(Intent(SMS_RETRIEVED).apply {
                                    putExtras(Bundle().apply {
                                        putString(EXTRA_SMS_CODE, code)
                                    })
                                }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
