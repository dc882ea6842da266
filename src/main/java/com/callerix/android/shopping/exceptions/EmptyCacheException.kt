package com.callerix.android.shopping.exceptions

/**
 *  Marks a cache request that failed or returned an empty result,
 *  so that callers can tell it apart from other errors.
 */
class EmptyCacheException(exception: Throwable? = null) : RuntimeException(exception)
