/*
 * Courier role settings: a store id and a push flag, both optional.
 */
package com.callerix.android.shopping.network.models

class APIRolesCourierContext(

    val store_id: Int? = null,
    val is_push_enabled: Boolean? = null

)
