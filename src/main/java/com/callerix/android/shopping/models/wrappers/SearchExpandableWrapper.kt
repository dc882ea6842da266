/*
 * Holds one typed expandable search section: its label, its child items, whether it is expanded,
 * and countCollapsedVisibility.
 */
package com.callerix.android.shopping.models.wrappers

import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.models.Typed

class SearchExpandableWrapper(
    override var type: Int,
    var isExpanded: Boolean = false,
    var text: LazyString,
    var data: List<Typed>,
    var countCollapsedVisibility: Int = 0
) : Typed
