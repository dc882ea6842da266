/*
 * Carries a collector's store id, push flag and two order counts, each nullable.
 */
package com.callerix.android.shopping.network.models

class APIRolesCollectorContext(

    val store_id: Int? = null,
    val is_push_enabled: Boolean? = null,
    val orders_count: Int? = null,
    val new_orders: Int? = null

)
