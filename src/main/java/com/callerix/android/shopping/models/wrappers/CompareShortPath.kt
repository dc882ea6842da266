package com.callerix.android.shopping.models.wrappers

import java.util.Comparator
import kotlin.math.abs

/**
 * Personal items with different variable sort values go by ascending variable sort;
 * everything else by name, ignoring case.
 */
object CompareShortPath : Comparator<GoodsWrapper> {
    override fun compare(wrapper1: GoodsWrapper, wrapper2: GoodsWrapper): Int {
        val p1 = wrapper1 as? PersonalGoodsWrapper
        val p2 = wrapper2 as? PersonalGoodsWrapper

        // Values within 0.001 count as equal and fall through to the name; otherwise lower comes
        // first, e.g. 1.5 before 2.0.
        return if (p1 != null && p2 != null &&
            abs(p1.item.variable_sort - p2.item.variable_sort) > 0.001
        ) {
            p1.item.variable_sort.compareTo(p2.item.variable_sort)
        } else {
            val name1 = wrapper1.apiItem()?.name ?: wrapper1.apiFreeText()?.text ?: ""
            val name2 = wrapper2.apiItem()?.name ?: wrapper2.apiFreeText()?.text ?: ""
            name1.compareTo(name2, ignoreCase = true)
        }
    }
}
