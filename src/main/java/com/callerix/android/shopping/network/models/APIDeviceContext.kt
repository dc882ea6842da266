/*
 * Device context pairing a nullable secret with its device configuration.
 */
package com.callerix.android.shopping.network.models

class APIDeviceContext(
    val secret: String? = null,
    val config: APIDeviceConfig? = null
)
