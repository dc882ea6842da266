/*
 * Defines integer codes for delivery order states as compile-time constants in a companion object,
 * so callers read them without an instance.
 */
package com.callerix.android.shopping.models.v2.delivery

// <editor-fold desc="DeliveryOrderState">
class DeliveryOrderState {
    companion object {
        const val draft = -999

        /**
         * Negative codes cover error and cancellation cases; draft sits apart at -999.
         */
        const val error = -1
        const val autoCancelled = -2
        const val cancelledByAdmin = -3

        const val new_ = 0
        const val accepted = 1
        const val collecting = 2
        const val collected = 3
        const val payed = 4
        const val readyToDelivery = 5
        const val delivery = 6
        const val done = 7
        const val cancelled = 8
        const val payment = 9
        const val userActionWaiting = 10
        const val deliveryPickedUp = 11
    }
}
// </editor-fold>
