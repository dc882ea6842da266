/*
 * Lists the sort orders a screen can offer, each with a string resource for its label, and maps an
 * order to a comparator for goods or for products. Each mapper handles only some orders and sends
 * the rest to one fallback comparator.
 */
package com.callerix.android.shopping.models

import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.wrappers.AProductWrapper
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import java.util.Comparator

enum class SortType(val nameRes: Int) {
    DEFAULT(R.string.sort_by_default),
    DISCOUNT(R.string.sort_by_discount),
    NAME_A_Z(R.string.sort_by_name_a_z),
    NAME_Z_A(R.string.sort_by_name_z_a),
    UNIT_PRICE_ASC(R.string.sort_by_unit_price_ascending),
    UNIT_PRICE_DESC(R.string.sort_by_unit_price_descending),
    PRICE_ASC(R.string.sort_by_price_ascending),
    PRICE_DESC(R.string.sort_by_price_descending),
    CATEGORY(R.string.sort_by_categories),
    SHORT_PATH(R.string.sort_by_short_path),
    RATING(R.string.sort_by_rating),
    TITLE(R.string.sort_by_title),
    TIME_COOKING(R.string.sort_by_cooktime),
    CALORIES(R.string.sort_by_calories),
    COST_ASC(R.string.sort_by_cost_asc),
    COST_DESC(R.string.sort_by_cost_desc),
    POPULAR(R.string.sort_by_popular);

    companion object {
        /**
         * Only NAME_A_Z, SHORT_PATH and CATEGORY get their own goods comparator; any other order,
         * for example DISCOUNT or PRICE_ASC, falls back to COMPARE_DEFAULT.
         */
        fun getGoodsSortFor(sortType: SortType): Comparator<GoodsWrapper> = when (sortType) {
            NAME_A_Z -> GoodsWrapper.COMPARE_NAME_ASC
            SHORT_PATH -> GoodsWrapper.COMPARE_SHORT_PATH
            CATEGORY -> GoodsWrapper.COMPARE_CATEGORY
            else -> GoodsWrapper.COMPARE_DEFAULT
        }

        /**
         * Only the two name and two price orders are mapped for products; for example RATING or
         * CATEGORY falls back to COMPARE_NONE.
         */
        fun getProdSortFor(sortType: SortType): Comparator<AProductWrapper> = when (sortType) {
            NAME_A_Z -> AProductWrapper.COMPARE_NAME_ASC
            NAME_Z_A -> AProductWrapper.COMPARE_NAME_DESC
            PRICE_ASC -> AProductWrapper.COMPARE_PRICE_ASC
            PRICE_DESC -> AProductWrapper.COMPARE_PRICE_DESC
            else -> AProductWrapper.COMPARE_NONE
        }
    }
}
