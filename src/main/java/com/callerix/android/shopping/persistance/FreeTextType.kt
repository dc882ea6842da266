package com.callerix.android.shopping.persistance

/**
 * Kind of a free-text entry; value is what a parcel stores (1 for PRODUCT).
 */
enum class FreeTextType(val value: Int) {
    SIMPLE(0),
    PRODUCT(1)
}
