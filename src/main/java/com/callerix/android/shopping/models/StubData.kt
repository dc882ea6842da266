/*
 * Pairs a title and description with a settable type, 1118 by default.
 */
package com.callerix.android.shopping.models

data class StubData(val title: CharSequence,
                    val desc: CharSequence,
                    override var type: Int = 1118) : Typed
