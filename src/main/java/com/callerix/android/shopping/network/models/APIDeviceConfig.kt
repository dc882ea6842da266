/*
 * Device configuration with a nullable push_enabled flag, keyed by its property name.
 */
package com.callerix.android.shopping.network.models

class APIDeviceConfig(
    val push_enabled: Boolean? = null
)
