/*
 * All three calls take the catalog item id in the path and wrap the body in a Retrofit Response,
 * so a non-2xx status still arrives through onNext rather than onError.
 */
package com.callerix.android.shopping.network.services

import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIMappingHolder
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * One catalog item: its card, attributes and details. A null storeId leaves the parameter out.
 */
interface DetailsService {
    @GET("api/catalog/items/{itemId}/")
    fun getInfo(
        @Path("itemId") itemId: Int,
        @Query(value = "store_id") storeId: Int? = null
    ): Observable<Response<APIItemExtended>>

    /**
     * getAttrs and getGoodsDetails both parse into APIMappingHolder and differ only in the last
     * path segment.
     */
    @GET("api/catalog/items/{itemId}/attrs/")
    fun getAttrs(@Path("itemId") itemId: Int): Observable<Response<APIMappingHolder>>

    @GET("api/catalog/items/{itemId}/details/")
    fun getGoodsDetails(@Path("itemId") itemId: Int): Observable<Response<APIMappingHolder>>
}
