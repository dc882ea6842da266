/*
 * Security role context holding only an optional store id, null by default.
 */
package com.callerix.android.shopping.network.models

class APIRolesSecurityContext (

    val store_id: Int? = null

)
