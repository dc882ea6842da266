/*
 * Models the user record the API returns, read by Gson from snake_case JSON keys into typed fields
 * such as nested images, tenants and stores. The raw gender number stays private and is exposed
 * only through a derived Gender value.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.callerix.android.shopping.models.Gender
import java.util.Date

data class APIUser(
        
        @Expose
        @SerializedName("id")
        val id: Long,
        
        @Expose
        @SerializedName("first_name")
        val firstName: String? = null,
        
        @Expose
        @SerializedName("last_name")
        val lastName: String? = null,
        
        @Expose
        @SerializedName("country_code")
        val countryCode: String? = null,
        
        @Expose
        @SerializedName("img")
        val img: APIImage? = null,
        
        @Expose
        @SerializedName("phone")
        val phone: String? = null,
        
        @Expose
        @SerializedName("uuid")
        val uuid: String? = null,
        
        @Expose
        @SerializedName("sso_id")
        val ssoId: String? = null,
        
        @Expose
        @SerializedName("birth_date")
        val birthDate: Date? = null,
        
        @Expose
        @SerializedName("gender")
        private val genderApi: Int? = null,
        
        @Expose
        @SerializedName("tenant")
        val tenant: APITenant? = null,
        
        @Expose
        @SerializedName("tenants")
        val tenants: List<APITenant>? = null,
        
        @Expose
        @SerializedName("store")
        val store: APIStoreShortBase? = null,
        
        @Expose
        @SerializedName("fav_stores")
        val favStores: List<APIStoreShortBase>? = null
) {
        // The API sends the gender as an ordinal; unknown or missing values map to NONE
        val gender: Gender get() = genderApi?.let { Gender.values().getOrNull(it) } ?: Gender.NONE
}
