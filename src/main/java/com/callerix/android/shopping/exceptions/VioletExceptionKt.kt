/*
 * Reports whether a throwable is an EmptyCacheException or an RxJava CompositeException that
 * directly contains one.
 */
package com.callerix.android.shopping.exceptions

import io.reactivex.exceptions.CompositeException

fun Throwable.isEmptyCacheException(): Boolean {
    return (this is EmptyCacheException) || ((this as? CompositeException)?.exceptions?.any { it is EmptyCacheException }
            ?: false)
}
