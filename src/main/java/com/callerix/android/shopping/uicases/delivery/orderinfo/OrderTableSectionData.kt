/*
 * Holds one table section: a state code and its paired lines.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

data class OrderTableSectionData(var sectionState: Int? = null, var lines: List<PairedItemsData> = mutableListOf())
