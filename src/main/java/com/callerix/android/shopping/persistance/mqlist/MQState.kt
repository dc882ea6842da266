package com.callerix.android.shopping.persistance.mqlist

/**
 * States of a queued row; the value is what the state column stores. A new row starts as
 * ADDED (0).
 */
enum class MQState(val value: Int) {
    ADDED(0),
    WIP(1),
    SENDED(2),
    DONE(3),
    FAILED(4)
}
