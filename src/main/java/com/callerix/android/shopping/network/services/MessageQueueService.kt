/*
 * Declares message-queue endpoints. Every method POSTs an MQPackage body and decodes an
 * MQResponsePackage wrapped in a Retrofit Response, so the methods differ only in their target
 * path. The paths are relative to the base URL.
 */
package com.callerix.android.shopping.network.services

import com.callerix.android.shopping.network.models.MQPackage
import com.callerix.android.shopping.network.models.MQResponsePackage
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Message Queue
 */
interface MessageQueueService {
    /**
     * Collections
     */
    @POST("api/mq/catalog/collections/")
    fun catalogFave(@Body req: MQPackage): Observable<Response<MQResponsePackage>>

    /**
     * Recipe Fave
     */
    @POST("api/mq/recipe/collections/")
    fun recipeFave(@Body req: MQPackage): Observable<Response<MQResponsePackage>>

    @POST("api/mq/item/rate/")
    fun rate(@Body req: MQPackage): Observable<Response<MQResponsePackage>>

    @POST("api/mq/item/comment/")
    fun comment(@Body req: MQPackage): Observable<Response<MQResponsePackage>>

    @POST("api/mq/vote/")
    fun poll(@Body req: MQPackage): Observable<Response<MQResponsePackage>>

    /**
     * orderRate posts to the bare api/mq/ root rather than to a sub-path like the other methods
     * here.
     */
    @POST("api/mq/")
    fun orderRate(@Body req: MQPackage): Observable<Response<MQResponsePackage>>

    @POST("api/mq/events/")
    fun events(@Body req: MQPackage): Observable<Response<MQResponsePackage>>
}
