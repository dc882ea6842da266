/*
 * Holds one read-only value of any type, covariant in T.
 */
package com.callerix.android.shopping.models.wrappers

class DataWrapper<out T>(val data: T)
