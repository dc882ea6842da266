/*
 * Authentication response model. Its derived properties flatten the nested loyalty, account and
 * device contexts into plain values, with defaults when parts are missing.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.callerix.android.shopping.network.models.APIAccountContext
import com.callerix.android.shopping.network.models.APIDeviceContext
import com.callerix.android.shopping.network.models.APILoyaltyContext

class APIAuth(
    @SerializedName("device_secret") @Expose val deviceSecret: String? = null,
    @SerializedName("loyalty") @Expose val loyalty: APILoyaltyContext? = null,
    @SerializedName("account") @Expose val account: APIAccountContext? = null,
    @SerializedName("device") @Expose val device: APIDeviceContext? = null,
    @SerializedName("card") @Expose val card: APILoyaltyCard? = null
) {
    /**
     * Gives false both when loyalty is null and when its flag is not true.
     */
    val isLoyaltyAuthenticated: Boolean
        get() = loyalty?.isAuthenticated == true

    val isLoyaltyCompletedRegister: Boolean
        get() = loyalty?.isCompletedRegister == true

    /**
     * Gives an empty string instead of null when there is no loyalty context or no phone.
     */
    val loyaltyPhone: String
        get() = loyalty?.phone ?: ""

    val user: APIUser?
        get() = account?.user

    val userId: Long?
        get() = user?.id

    /**
     * Uses the top-level device_secret first and falls back to the device context's secret; the
     * result is null only when both are absent.
     */
    val secret: String?
        get() = deviceSecret ?: (device?.secret ?: null)
}
