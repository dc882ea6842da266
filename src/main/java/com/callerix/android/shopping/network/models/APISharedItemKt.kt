/*
 * Checks that a shared item can be used: owner, link and tenantId must all be non-null, while name
 * may be null.
 */
@file:JvmName("APISharedItemKt")

package com.callerix.android.shopping.network.models

fun APISharedItem.isValidRequest() = owner != null && link != null && tenantId != null
