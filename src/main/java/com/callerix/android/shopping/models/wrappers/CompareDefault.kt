package com.callerix.android.shopping.models.wrappers

import java.util.Comparator
import kotlin.math.abs

/**
 * Free text without a product first, then free text linked to a product, then items.
 * Within the same group, two personal items with different sort orders go by descending
 * sort order; otherwise by name, ignoring case.
 */
object CompareDefault : Comparator<GoodsWrapper> {
    override fun compare(
        wrapper1: GoodsWrapper,
        wrapper2: GoodsWrapper
    ): Int {
        val u1 =
            when {
                // Rank 1 is free text without product_id, rank 2 is free text with one, rank 3 is
                // anything with an item.
                wrapper1.apiFreeText() != null && wrapper1.apiItem() == null -> if (wrapper1.apiFreeText()?.meta?.product_id != null) 2 else 1
                else -> 3
            }
        val u2 =
            when {
                wrapper2.apiFreeText() != null && wrapper2.apiItem() == null -> if (wrapper2.apiFreeText()?.meta?.product_id != null) 2 else 1
                else -> 3
            }
        val unknownresult = u1.compareTo(u2)
        return if (unknownresult != 0) {
            unknownresult
        } else {
            val p1 = wrapper1 as? PersonalGoodsWrapper
            val p2 = wrapper2 as? PersonalGoodsWrapper
            // Sort orders within 0.001 count as equal and fall through to the name, e.g. 2.0 and
            // 2.0005.
            if (p1 != null && p2 != null &&
                abs(p2.item.sort_order - p1.item.sort_order) > 0.001
            ) {
                p2.item.sort_order.compareTo(p1.item.sort_order)
            } else {
                // A wrapper with neither name nor text compares as empty and sorts first.
                val name1 = wrapper1.apiItem()?.name
                        ?: wrapper1.apiFreeText()?.text
                        ?: ""
                val name2 =
                    wrapper2.apiItem()?.name ?: wrapper2.apiFreeText()?.text ?: ""
                name1.compareTo(name2, ignoreCase = true)
            }
        }
    }
}
