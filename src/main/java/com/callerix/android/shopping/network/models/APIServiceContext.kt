/*
 * Service-level values: a critical update flag, a timestamp, a snapshot version and a text field,
 * all nullable.
 */
package com.callerix.android.shopping.network.models

class APIServiceContext(

    val critical_update: Boolean? = null,
    val ts: Double? = null,
    val product_snapshot_version: Double? = null,
    val people_say: String? = null
)
