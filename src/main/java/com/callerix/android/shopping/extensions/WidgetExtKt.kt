/*
 * Asks each given widget provider class to refresh its placed widgets by sending it an explicit
 * update broadcast that carries their ids.
 */
package com.callerix.android.shopping.extensions

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.callerix.android.shopping.utils.logDebug

import java.io.IOException

@Throws(IOException::class)
fun Context.updateWidget(vararg widgets: Class<*>) {
    logDebug("STATES_WIDGET_TAG::updateWidget ${
        widgets.joinToString { it.simpleName }
    }")

    widgets.forEach { clazz ->
        val ids = AppWidgetManager.getInstance(this)
            .getAppWidgetIds(ComponentName(this, clazz))

        logDebug("STATES_WIDGET_TAG::updateWidget::forEach class=${clazz.simpleName}, ids=${
            ids.joinToString()
        }")

        // Classes with no placed widget instances are skipped, so no broadcast is sent for them.
        if (ids.isNotEmpty()) {
            // Explicit intent to the provider class with the standard update action and id array,
            // which makes that provider handle an update for exactly those widgets.
            val intent = Intent(this, clazz).apply {
                action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            }

            sendBroadcast(intent)
        }
    }
}

fun Context.updateComplimentsWidget() {
}

fun Context.updateWidgetsAll() {
}
