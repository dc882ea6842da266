package com.callerix.android.shopping.network.services

import com.callerix.android.shopping.models.api.APIAuth
import com.callerix.android.shopping.models.api.AuthInfo
import com.callerix.android.shopping.network.models.APIAccountContext
import com.callerix.android.shopping.network.models.APICodeResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Login, registration and the account itself.
 */
interface AccountService {

    /**
     * Requests an SMS code for a phone or a loyalty card; register is 1 for a registration. Null
     * fields are left out of the form.
     */
    @FormUrlEncoded
    @POST("api/auth/code/")
    fun getCode(
        @Field("phone") phone: String? = null,
        @Field("card") card: String? = null,
        @Field("register") register: Int? = null
    ): Observable<Response<APICodeResponse>>

    @FormUrlEncoded
    @POST("api/auth/")
    fun auth(
        @Field("phone") phone: String,
        @Field("card") card: String?,
        @Field("code") code: String,
        @Field("device_name") deviceName: String
    ): Observable<Response<APIAuth>>

    @FormUrlEncoded
    @POST("api/auth/register/")
    fun register(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("first_name") firstName: String,
        @Field("last_name") lastName: String,
        @Field("gender") gender: Int,
        @Field("city_id") cityId: Int,
        @Field("birth_date") birthDate: String,
        @Field("device_name") deviceName: String
    ): Observable<Response<AuthInfo>>

    @POST("api/auth/logout/")
    fun logout(): Observable<Response<Unit>>

    @POST("api/auth/refresh/")
    fun refreshToken(): Observable<Response<AuthInfo>>

    @GET("api/account/")
    fun getAccount(): Observable<Response<APIAccountContext>>

    @DELETE("api/account/")
    fun deleteAllUserData(): Observable<Response<Unit>>

    /**
     * The part name embeds a quoted filename, so the Content-Disposition header carries
     * filename="avatar.jpg". A null avatar is left out.
     */
    @Multipart
    @POST("api/account/")
    fun update(
        @Part("first_name") firstName: RequestBody,
        @Part("last_name") lastName: RequestBody,
        @Part("img\"; filename=\"avatar.jpg\" ") img: RequestBody?
    ): Observable<Response<APIAccountContext>>
}
