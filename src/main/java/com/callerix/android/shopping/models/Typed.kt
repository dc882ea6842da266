/*
 * Lets an object carry a mutable int type code.
 */
package com.callerix.android.shopping.models

interface Typed {
    var type: Int
}
