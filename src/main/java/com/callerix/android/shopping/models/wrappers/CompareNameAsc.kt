/*
 * Orders goods wrappers by name ignoring case, taking the item name or else the free text; equal
 * names fall back to descending sort order when both are personal wrappers, otherwise to ascending
 * item category order.
 */
package com.callerix.android.shopping.models.wrappers

import java.util.Comparator

/**
 * Compare by name, ignoring case. Equal names go by descending sort order for personal
 * items, otherwise by item category.
 */
object CompareNameAsc : Comparator<GoodsWrapper> {
    override fun compare(wrapper1: GoodsWrapper, wrapper2: GoodsWrapper): Int {
        val name1 = wrapper1.apiItem()?.name ?: wrapper1.apiFreeText()?.text ?: ""
        val name2 = wrapper2.apiItem()?.name ?: wrapper2.apiFreeText()?.text ?: ""
        val nameresult = name1.compareTo(name2, ignoreCase = true)

        return if (nameresult != 0) {
            nameresult
        } else {
            val p1 = wrapper1 as? PersonalGoodsWrapper
            val p2 = wrapper2 as? PersonalGoodsWrapper

            if (p1 != null && p2 != null) {
                // The arguments are swapped to get descending order, so 5.0 sorts before 2.0.
                p2.item.sort_order.compareTo(p1.item.sort_order)
            } else {
                // The free text's metadata is not read here, so a wrapper without an item counts
                // as 0.
                val cat1: Float = wrapper1.apiItem()?.category_order ?: 0F
                val cat2: Float = wrapper2.apiItem()?.category_order ?: 0F
                cat1.compareTo(cat2)
            }
        }
    }
}
