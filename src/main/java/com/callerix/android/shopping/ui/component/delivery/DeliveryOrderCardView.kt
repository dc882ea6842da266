/*
 * Shows one delivery order as a card. The constructor inflates the card layout into the view
 * itself, and updateUI fills the bound child views. The order-based updateUI turns the model into
 * display strings and passes them to the parameter-based updateUI, which writes each view.
 */
package com.callerix.android.shopping.ui.component.delivery

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.setTextOrHide
import com.callerix.android.shopping.models.api.APIIcon
import com.callerix.android.shopping.models.v2.delivery.APIDeliveryOrderShort
import com.callerix.android.shopping.models.v2.delivery.APIOrderTime
import com.callerix.android.shopping.models.v2.delivery.setDeliveryStatus
import com.callerix.android.shopping.models.v2.delivery.toDeliveryTimeSlot
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.VioletImageView
import java.text.DateFormat
import java.text.NumberFormat

class DeliveryOrderCardView : CardView {

    companion object {
        const val TYPE = 1088
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.cardViewStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflates with this card as the parent, so the layout's views become its children, which
        // the bindView properties below look up by id.
        View.inflate(context, R.layout.view_delivery_order_card, this@DeliveryOrderCardView)
    }

    private val uiPlacePic: VioletImageView  by bindView(R.id.uiPlacePic)
    private val uiOrderNumber: TextView by bindView(R.id.uiOrderNumber)
    private val uiPrice: TextView by bindView(R.id.uiPrice)
    private val uiAddress: TextView by bindView(R.id.uiAddress)
    private val uiDeliveryTime: TextView by bindView(R.id.uiDeliveryTime)
    private val uiOverlay: View by bindView(R.id.overlay)
    private val uiStatusTextView: TextView by bindView(R.id.uiStatusTextView)

    private val numberFormatter: NumberFormat by lazy { NumberFormat.getNumberInstance() }
    private val dateTimeFormat: DateFormat by lazy { DateFormat.getDateTimeInstance() }

    /**
     * The amount uses the default-locale number format plus a ruble sign, so 1500 gives "1,500 ₽"
     * in an English locale; a null amount becomes an empty string. The time slot comes from the
     * order's dt and tm together with its type.
     */
    fun updateUI(order: APIDeliveryOrderShort) = updateUI(
        state = order.state,
        orderNumber = order.id,
        address = order.address,
        time = APIOrderTime(order.dt, order.tm, null).toDeliveryTimeSlot(order.type),
        amount = order.amount?.let { "${numberFormatter.format(it)} ₽" }.orEmpty(),
        type = order.type,
        icon = order.store?.icon)

    fun updateUI(
            state: Int?,
            orderNumber: Int?,
            address: String?,
            time: String?,
            amount: String,
            type: Int?,
            icon: APIIcon?
    ) {
        uiStatusTextView.setDeliveryStatus(state)
        uiAddress.setTextOrHide(address)
        // Type 0 is labelled as delivery and any other non-null type as pickup. A null type leaves
        // the previous text, which on a reused card belongs to the last order shown.
        when(type) {
            null -> Unit
            0 -> uiDeliveryTime.text = "Доставка: $time"
            else -> uiDeliveryTime.text = "Самовывоз: $time"
        }
        uiPrice.setTextOrHide(amount)
        // A null number skips the call, so the view keeps its earlier text and visibility.
        orderNumber?.let { uiOrderNumber.setTextOrHide("№$it") }
        // Without an icon, the card shows a local home-address drawable.
        if (icon != null) uiPlacePic.requestAPIIcon(icon)
        else uiPlacePic.setImageResource(R.drawable.ic_home_addressxxxhdpi)
    }
}
