/*
 * Declares one Retrofit GET call that fetches a page of items for one health indicator code,
 * returned as an RxJava Observable of the raw Response.
 */
package com.callerix.android.shopping.network.services

import com.callerix.android.shopping.models.api.APIListHolder
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Items filed under one health indicator, page by page.
 */
interface HealthService {
    /**
     * code fills the path segment; page and perPage are sent as the p[page] and p[per_page] query
     * parameters.
     */
    @GET("api/catalog/health/{code}/items/")
    fun getHealthIndicator(
        @Path(value = "code") code: String,
        @Query(value = "p[page]") page: Int, @Query(value = "p[per_page]") perPage: Int
    ): Observable<Response<APIListHolder>>
}
