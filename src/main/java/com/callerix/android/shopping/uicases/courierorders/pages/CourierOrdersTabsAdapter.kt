/*
 * Supplies three courier order tab pages to a view pager, with matching titles. Each page is a
 * CourierOrdersTabFragment told its page number, and only the visible page's fragment is resumed.
 */
package com.callerix.android.shopping.uicases.courierorders.pages

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * адаптер таб вью для заказов курьера
 */
class CourierOrdersTabsAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int = 3

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for a position. Positions
     * past 2 fall back to page 0.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                CourierOrdersTabFragment().apply {
                    pageNumber = 0
                }
            }

            1 -> {
                CourierOrdersTabFragment().apply {
                    pageNumber = 1
                }
            }

            2 -> {
                CourierOrdersTabFragment().apply {
                    pageNumber = 2
                }
            }

            else -> CourierOrdersTabFragment().apply {
                pageNumber = 0
            }
        }
    }

    /**
     * Positions outside 0 to 2 get an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "Новые"
            1 -> "Текущие"
            2 -> "Выполненные"
            else -> ""
        }
    }
}
