/*
 * Holds an order's type, time, address and extra details; all four fields are nullable and can be
 * reassigned.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrderInfo(
        var type: Int?,
        var time: APIOrderTime?,
        var address: APIOrderAddress?,
        var extra: APIOrderExtra?
)
