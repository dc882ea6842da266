/*
 * Fetches a product snapshot from the snapshot service, optionally limited to changes since a
 * date, and unwraps the response with mapOutputData.
 */
package com.callerix.android.shopping.interractors

import com.callerix.android.shopping.extensions.toVioletTime
import com.callerix.android.shopping.interractors.base.mapOutputData
import com.callerix.android.shopping.models.api.APIProductSnapshotHolder
import com.callerix.android.shopping.network.services.ProductSnapshotService

import io.reactivex.Observable

import java.util.Date

class SnapshotInteractor internal constructor(
    private val productSnapshotService: ProductSnapshotService
) {
    fun getSnapshot(since: Date? = null): Observable<APIProductSnapshotHolder> {
        // A null date passes null through, otherwise its millisecond timestamp is formatted with
        // toVioletTime.
        val sinceStr = since?.time?.toVioletTime()
        return productSnapshotService.getSnapshot(sinceStr).mapOutputData()
    }
}
