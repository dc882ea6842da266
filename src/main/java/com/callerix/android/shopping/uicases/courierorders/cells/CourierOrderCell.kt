/*
 * Row view for a courier order. It holds only two tap callbacks: applyTo fires them, and the list
 * screen assigns them.
 */
package com.callerix.android.shopping.uicases.courierorders.cells

import android.content.Context
import android.util.AttributeSet

import com.callerix.android.shopping.models.v2.delivery.APIDeliveryOrderShort
import com.callerix.android.shopping.ui.BaseRxConstraintLayout

class CourierOrderCell
  @JvmOverloads
  constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1,
  ) : BaseRxConstraintLayout(
    context,
    attrs,
    defStyleAttr,
  ) {
    // Read when the tap happens, so a null value makes the tap do nothing.
    var cellTap: ((APIDeliveryOrderShort) -> Unit)? = null
    var takeRouteBtnTap: ((APIDeliveryOrderShort) -> Unit)? = null
  }
