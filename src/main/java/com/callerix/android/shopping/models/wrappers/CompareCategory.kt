/*
 * Sorts goods wrappers by ascending category order, read from the item or else from the free
 * text's metadata, and hands equal orders to GoodsWrapper.COMPARE_DEFAULT.
 */
package com.callerix.android.shopping.models.wrappers

import java.util.Comparator

/**
 * Compare by store category. If that is equal, fall back to the default ordering.
 */
object CompareCategory : Comparator<GoodsWrapper> {
    override fun compare(wrapper1: GoodsWrapper, wrapper2: GoodsWrapper): Int {
        // Missing values become 0, so 0 versus 2.5 gives a negative result and puts the wrapper
        // without a category first.
        val cat1: Float = wrapper1.apiItem()?.category_order
                ?: wrapper1.apiFreeText()?.meta?.category_order
                ?: 0F
        val cat2: Float = wrapper2.apiItem()?.category_order
                ?: wrapper2.apiFreeText()?.meta?.category_order
                ?: 0F
        val catresult = cat1.compareTo(cat2)
        return if (catresult == 0) {
            GoodsWrapper.COMPARE_DEFAULT.compare(wrapper1, wrapper2)
        } else {
            catresult
        }
    }
}
