/*
 * Fills one chat line binding from a PairedItemsData and wires its taps to the subjects on the
 * line's root DeliveryOrderChatView. The first product always fills the main row. A second product
 * with a ref_id also fills the reference card and supplies the photo; otherwise the first
 * product's photo is used. Both rows share one pricing rule and one image rule with ic_zero as
 * fallback.
 */
package com.callerix.android.shopping.uicases.delivery.chat

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.callerix.android.shopping.models.v2.delivery.APIOrderProduct

import io.reactivex.subjects.PublishSubject
import android.graphics.Color
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.ViewDeliveryOrderChatLineBinding
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.extensions.getPrice
import com.callerix.android.shopping.extensions.quantityStyle
import com.callerix.android.shopping.extensions.roundTo0p01
import com.callerix.android.shopping.extensions.setChatDeviationTitle
import com.callerix.android.shopping.extensions.setTextOrHide
import com.callerix.android.shopping.extensions.toColor
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.invisible
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.uicases.delivery.orderinfo.PairedItemsData
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource

class DeliveryOrderChatView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = -1) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Emits the bitmap currently drawn in a line's product photo when that photo is tapped.
     */
    val fullSizePhoto = PublishSubject.create<Bitmap>()

    /**
     * Emits the product of the tapped row: the main row sends pair[0], the reference card sends
     * pair[1].
     */
    val lineTap = PublishSubject.create<APIOrderProduct>()

}

fun PairedItemsData.applyTo(
    view: ViewDeliveryOrderChatLineBinding?,
    context: Context
) {

    // Takes the bitmap from the drawable already on screen, so a tap emits nothing while the image
    // view has no drawable.
    view?.uiProductPhotoView?.setOnClickListener {
        view?.uiProductPhotoView?.drawable?.toBitmap()?.let {
            view?.root?.fullSizePhoto?.onNext(it)
        }
    }

    view?.ReferenceCard?.setOnClickListener {
        view?.root?.lineTap?.onNext(pair[1])
    }

    view?.constraintLayout7?.setOnClickListener {
        view?.root?.lineTap?.onNext(pair[0])
    }


    if (pair.size > 1) {
        // A second product counts as a reference only when its ref_id is non-null. Without one,
        // only the first product is drawn, using its own photo.
        if ((pair[1] as APIOrderProduct).ref_id?.toInt() != null) {
            (pair[0] as APIOrderProduct).setItemParams(view, context)
            (pair[1] as APIOrderProduct).setReferenceItemParams(view, context)
            (pair[1] as APIOrderProduct).checkProductPhoto(view)
        } else {
            (pair[0] as APIOrderProduct).setItemParams(view, context)
            (pair[0] as APIOrderProduct).checkProductPhoto(view)
        }
    } else if (pair.size == 1) {
        (pair[0] as APIOrderProduct).setItemParams(view, context)
        (pair[0] as APIOrderProduct).checkProductPhoto(view)
    }

    view?.uiTitle?.setChatDeviationTitle((pair[0] as APIOrderProduct).state)

    view?.uiBtnAccept?.setOnClickListener {
        // Only local view state changes: the tapped button is relabelled and the other collapsed
        // to zero height, and nothing is emitted.
        view?.uiBtnAccept?.text = "Подтверждено"
        // Collapse the opposite button
        view?.uiBtnCancel?.apply {
            (layoutParams as? ViewGroup.LayoutParams)?.let {
                it.height = 0
                layoutParams = it
            }
        }
    }

    view?.uiBtnCancel?.setOnClickListener {
        view?.uiBtnCancel?.text = "Отменено"
        // Unlike accept, cancel also recolors itself, with white text on the red rounded
        // background.
        view?.uiBtnCancel?.textColor = context.getColorCompat(R.color.white)
        view?.uiBtnCancel?.background = ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.shape_fill_red_rounded,
            null
        )
        // Collapse the opposite button
        view?.uiBtnAccept?.apply {
            (layoutParams as? ViewGroup.LayoutParams)?.let {
                it.height = 0
                layoutParams = it
            }
        }
    }
}

private fun APIOrderProduct.setItemParams(
    view: ViewDeliveryOrderChatLineBinding?,
    context: Context
) {
    view?.name?.text = name ?: ""
    view?.colorState?.backgroundColor = color?.toColor() ?: Color.WHITE

    // State 2 shows the actual quantity next to the planned one, while any other state shows only
    // quantity; setTextOrHide receives null when the quantity is null.
    if (state == 2) {
        view?.amount?.setTextOrHide(fact_quantity?.quantityStyle(measure_unit ?: ""))
        view?.amountOld?.setTextOrHide(plan_quantity?.quantityStyle(measure_unit ?: ""))
    } else {
        view?.amount?.setTextOrHide(quantity?.quantityStyle(measure_unit ?: ""))
    }

    // Totals treat a null price, result_price or quantity as 0. For example, price 10 with
    // quantity 3 gives 30.00, and result_price 8 gives 24.00.
    val priceDetail = ((price ?: 0f) * (quantity ?: 0f)).roundTo0p01()

    val priceResultDetail = ((result_price ?: 0f) * (quantity ?: 0f)).roundTo0p01()

    // A total under 0.001 hides both prices, so a result price of 0 shows nothing. With 24.00
    // against 30.00, the regular total appears beside a red result; an equal or higher result uses
    // the main text color.
    if (priceResultDetail < 0.001f) {
        view?.priceResult?.invisible()
        view?.priceRegular?.invisible()
    } else {
        view?.priceResult?.text = context.getPrice(priceResultDetail)
        view?.priceResult?.visible()
        if (priceResultDetail < priceDetail) {
            view?.priceRegular?.text = context.getPrice(priceDetail)
            view?.priceRegular?.visible()
            view?.priceResult?.textColorResource = R.color.red
        } else {
            view?.priceResult?.textColorResource = R.color.text_main
        }
    }

    // The early return stops the placeholder assignment below from overriding the requested image.
    item_img?.let {
        view?.pic?.requestAPIImage(it, alternativeRes = R.drawable.ic_zero)
        return
    }
    view?.pic?.imageResource = R.drawable.ic_zero
}

private fun APIOrderProduct.checkProductPhoto(
    view: ViewDeliveryOrderChatLineBinding?
){
    // With a photo, the photo area and its spacer are shown and loaded. Without one, both are gone
    // so the row leaves no gap, and the photo view holds the placeholder.
    img?.let {
        view?.photoView?.visible()
        view?.uiSpace?.visible()
        view?.uiProductPhotoView?.requestAPIImage(it, alternativeRes = R.drawable.ic_zero)
        return
    }
    view?.photoView?.gone()
    view?.uiSpace?.gone()
    view?.uiProductPhotoView?.imageResource = R.drawable.ic_zero
}

private fun APIOrderProduct.setReferenceItemParams(
    view: ViewDeliveryOrderChatLineBinding?,
    context: Context
) {
    // Makes the overlay, separator and reference card visible, and paints the overlay white before
    // the card is filled.
    view?.overlay?.visible()
    view?.uiCellSeparator?.visible()
    view?.ReferenceCard?.visible()
    view?.overlay?.setBackgroundColor(context.getColorCompat(R.color.white))
    view?.nameRef?.text = name ?: ""
    view?.colorStateRef?.backgroundColor = color?.toColor() ?: Color.WHITE
    // Unlike the main row, the reference row always shows quantity, whatever its state.
    view?.amountRef?.setTextOrHide(quantity?.quantityStyle(measure_unit ?: ""))

    // Same pricing rule as the main row, applied to the reference product and its Ref views.
    val priceDetail = ((price ?: 0f) * (quantity ?: 0f)).roundTo0p01()

    val priceResultDetail = ((result_price ?: 0f) * (quantity ?: 0f)).roundTo0p01()

    if (priceResultDetail < 0.001f) {
        view?.priceResultRef?.invisible()
        view?.priceRegularRef?.invisible()
    } else {
        view?.priceResultRef?.text = context.getPrice(priceResultDetail)
        view?.priceResultRef?.visible()
        if (priceResultDetail < priceDetail) {
            view?.priceRegularRef?.text = context.getPrice(priceDetail)
            view?.priceRegularRef?.visible()
            view?.priceResultRef?.textColorResource = R.color.red
        } else {
            view?.priceResultRef?.textColorResource = R.color.text_main
        }
    }

    item_img?.let {
        view?.picRef?.requestAPIImage(it, alternativeRes = R.drawable.ic_zero)
        return
    }
    view?.picRef?.imageResource = R.drawable.ic_zero
}
