/*
 * Bundles service, account, device, loyalty, permission and role contexts; only roles is a var, so
 * it can be reassigned after construction.
 */
package com.callerix.android.shopping.network.models

class APISetup(

    val service: APIServiceContext? = null,
    val account: APIAccountContext? = null,
    val device: APIDeviceContext? = null,
    val loyalty: APILoyaltyContext? = null,
    val permissions: List<String>? = null,
    var roles: APIRolesContext? = null

)
