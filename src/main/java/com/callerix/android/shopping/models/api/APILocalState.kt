/*
 * Lists the local merge states. Each pairs a label string resource with a color resource, and
 * parcels store the state by its ordinal.
 */
package com.callerix.android.shopping.models.api

import com.callerix.android.shopping.R

enum class APILocalState(val strDesc: Int, val color: Int) {

    REMOVED(R.string.merge_removed, R.color.red),
    CHANGE_AMOUNT(R.string.merge_amount_changed, R.color.blue),
    ADDED(R.string.common_added, R.color.red),
    ADDED_TO_FAVES(R.string.merge_fave, R.color.purple),
    CROSSED(R.string.merge_crossing, R.color.grey)
}
