/*
 * Startup steps called from VioletApplication.onCreate: create the notification channel, then
 * enable messaging auto-init.
 */
package com.callerix.android.shopping.app

import com.callerix.android.shopping.push.createNotificationChannel
import com.callerix.android.shopping.push.messagingIsAutoInitEnabledTrue

fun VioletApplication.entryPoint() {
    createNotificationChannel(this)
    messagingIsAutoInitEnabledTrue()
}
