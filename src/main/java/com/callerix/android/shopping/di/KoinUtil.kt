/*
 * Supplies one shared Gson, set up with the scan-and-go receipt adapters, to Koin scopes, server
 * exceptions and the personal goods wrapper. It is held only weakly, and the getter builds a new
 * instance whenever the old one has been collected, so callers may get different instances over
 * time.
 */
package com.callerix.android.shopping.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.callerix.android.shopping.exceptions.VioletServerException
import com.callerix.android.shopping.extensions.weak
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceipt
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptDetails
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptDetailsMapper
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptLine
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptLineMapper
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptMapper
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptsHistory
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptsHistoryMapper
import com.callerix.android.shopping.models.wrappers.PersonalGoodsWrapper
import java.lang.ref.WeakReference
import org.koin.core.scope.Scope

private object KoinUtil {
    /**
     * Built as soon as the object is first used, so the first read normally finds it still
     * reachable.
     */
    private var _gson: WeakReference<Gson> = gson().weak()
    val gson: Gson
        get() {
            // Rebuild the instance when the weakly held one has been collected
            return _gson.get() ?: gson().apply { _gson = weak() }
        }

    /**
     * Each call builds a new Gson that maps the four receipt types to their own adapters.
     */
    fun gson(): Gson {
        return GsonBuilder()
                .registerTypeAdapter(ScanNGoReceiptsHistory::class.java, ScanNGoReceiptsHistoryMapper())
                .registerTypeAdapter(ScanNGoReceipt::class.java, ScanNGoReceiptMapper())
                .registerTypeAdapter(ScanNGoReceiptDetails::class.java, ScanNGoReceiptDetailsMapper())
                .registerTypeAdapter(ScanNGoReceiptLine::class.java, ScanNGoReceiptLineMapper())
                .create()
    }
}

/**
 * Lets the Koin module reach the shared instance through its Scope receiver.
 */
val Scope.gson: Gson
    get() {
        return KoinUtil.gson
    }

val VioletServerException.gson: Gson
    get() {
        return KoinUtil.gson
    }

val PersonalGoodsWrapper.gson: Gson
    get() {
        return KoinUtil.gson
    }
