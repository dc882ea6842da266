/*
 * Declares three Retrofit endpoints: one posts the push token and app version as a form, and two
 * read setup data and the city list. Each call returns an Observable of the raw Response, so
 * callers can check the HTTP status as well as the body.
 */
package com.callerix.android.shopping.network.services

import com.callerix.android.shopping.models.api.APICities
import com.callerix.android.shopping.network.models.APISetup
import io.reactivex.Observable
import kotlin.Unit
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface SetupService {

    /**
     * FormUrlEncoded sends the two Field values as a form-encoded request body, not as JSON.
     */
    @FormUrlEncoded
    @POST("api/setup/")
    fun set(
        @Field("push_token") push_token: String,
        @Field("app_version") app_version: String
    ): Observable<Response<Unit>>

    @GET("api/setup/")
    fun get(): Observable<Response<APISetup>>

    @GET("api/cities/")
    fun getCities(): Observable<Response<APICities>>
}
