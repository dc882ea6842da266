package com.callerix.android.shopping.network.services

import com.callerix.android.shopping.models.api.APIProductSnapshotHolder
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The catalog snapshot (categories and products). since is in seconds; null asks for all of it.
 */
interface ProductSnapshotService {
    @GET("api/catalog/snapshot/")
    fun getSnapshot(@Query(value = "since") since: Double? = null): Observable<Response<APIProductSnapshotHolder>>
}
