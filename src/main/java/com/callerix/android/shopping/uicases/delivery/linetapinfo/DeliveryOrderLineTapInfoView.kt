/*
 * Shows a product picture, title and SKU as a tap-info overlay for a delivery order line,
 * inflating its own layout into itself. It removes itself from the parent group passed at
 * construction when its overlay button is tapped or long-pressed. Callers add it to that group and
 * then call the setters, in any order.
 */
package com.callerix.android.shopping.uicases.delivery.linetapinfo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.setTextOrHide
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.ui.BaseRxConstraintLayout
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.VioletImageView

/**
 * The group is used only by the overlay listeners to remove this view.
 */
class DeliveryOrderLineTapInfoView @JvmOverloads constructor(group: ViewGroup, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1): BaseRxConstraintLayout(context, attrs, defStyleAttr) {

    private val uiMainPicture: VioletImageView by bindView(R.id.pic)
    private val uiOverlayBtn: View by bindView(R.id.overlayBtn)
    private val uiTitle: TextView by bindView(R.id.title)
    private val uiSKU: TextView by bindView(R.id.sku)

    init {
        // Inflation must come before the bindView fields are first read, since they find the
        // children added here.
        ConstraintLayout.inflate(context, R.layout.view_delivery_order_info_line_tap, this)

        // Tapping or long-pressing the overlay dismisses this view from its parent
        uiOverlayBtn.setOnClickListener { group.removeView(this) }
        uiOverlayBtn.setOnLongClickListener {
            group.removeView(this)
            // Returning true consumes the long press.
            return@setOnLongClickListener true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Image
     */
    fun setImage(image: APIImage?) {
        // A null image leaves the picture unchanged rather than clearing it.
        image?.let { uiMainPicture.requestAPIImage(it) }
    }

    /**
     * Title
     */
    fun setTitle(title: String?) {
        uiTitle.setTextOrHide(title)
    }

    /**
     * SKU
     */
    fun setSKU(sku: String?) {
        uiSKU.setTextOrHide(sku)
    }
}
