/*
 * A shared callback that accepts a nullable Boolean and ignores it.
 */
package com.callerix.android.shopping.uicases.courier.orderdetails

object NoOpBooleanCallback : (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) = Unit
}
