/*
 * Supplies an RxDataSource for order table sections that inflates
 * view_delivery_order_table_section for each row and starts with no items; every call returns a
 * new, empty source.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import com.minimize.android.rxrecycleradapter.RxDataSource
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.ViewDeliveryOrderTableSectionBinding
import com.callerix.android.shopping.uicases.delivery.orderinfo.OrderTableSectionData

object RxDataSourceProvider : () -> RxDataSource<ViewDeliveryOrderTableSectionBinding, OrderTableSectionData> {
    override fun invoke(): RxDataSource<ViewDeliveryOrderTableSectionBinding, OrderTableSectionData> {
        return RxDataSource(R.layout.view_delivery_order_table_section, emptyList())
    }
}
