/*
 * Renders one row of the delivery order table from a PairedItemsData whose pair holds an ordered
 * product and, optionally, a second product shown in a reference card. applyTo wires tap listeners
 * that push into the row's two PublishSubjects, hides the reference parts, then fills the main and
 * reference sections. The fill helpers set names, colours and quantities, work out line totals and
 * price colours, and show or hide the photo slot. The row only emits into its subjects and never
 * subscribes to them.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.callerix.android.shopping.models.v2.delivery.APIOrderProduct
import io.reactivex.subjects.PublishSubject
import android.graphics.Color
import androidx.core.graphics.drawable.toBitmap
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.DeliveryOrderInfoItemViewBinding
import com.callerix.android.shopping.extensions.getPrice
import com.callerix.android.shopping.extensions.quantityStyle
import com.callerix.android.shopping.extensions.roundTo0p01
import com.callerix.android.shopping.extensions.toColor
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.invisible
import com.callerix.android.shopping.ui.visible
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColorResource

class DeliveryOrderLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * Emits the bitmap of the product photo when it is tapped. A PublishSubject drops anything
     * emitted before a subscriber is attached.
     */
    val fullSizePhoto = PublishSubject.create<Bitmap>()
    /**
     * Emits the product whose row area or reference card was tapped.
     */
    val lineTap = PublishSubject.create<APIOrderProduct>()
}

fun PairedItemsData.applyTo(view: DeliveryOrderInfoItemViewBinding?,context:Context) {

    view?.uiProductPhotoView?.setOnClickListener {
        val photo = view?.uiProductPhotoView?.drawable
        if (photo!=null) {
            view?.root?.fullSizePhoto?.onNext(photo.toBitmap())
        }
    }
    view?.ReferenceCard?.setOnClickListener{
        // The reference card emits the second product only when the pair has one, and getOrNull
        // keeps a single-item pair from throwing.
        pair.getOrNull(1)?.let { view?.root?.lineTap?.onNext(it) }
    }
    view?.constraintLayout7?.setOnClickListener{
        // pair[0] is read at tap time, so this listener needs a non-empty pair.
        view?.root?.lineTap?.onNext(pair[0])
    }


    // The reference parts start hidden on every bind, so a row that is bound again does not keep a
    // card from its previous pair. Only setReferenceItemParams shows them again.
    view?.overlay?.gone()
    view?.uiCellSeparator?.gone()
    view?.ReferenceCard?.gone()

    if (pair.size>1) {
        // The second product becomes a reference card only when it has a ref_id, and then the
        // photo slot shows the reference product's photo instead of the main one's. Without a
        // ref_id the second item is not shown, and the row looks like a single-item row.
        if (pair[1].ref_id!=null) {
            pair[0].setItemParams(view,context)
            pair[1].setReferenceItemParams(view, context)
            pair[1].checkProductPhoto(view)
        }
        else {
            pair[0].setItemParams(view,context)
            pair[0].checkProductPhoto(view)

        }

    }
    else if (pair.size==1) {
        // An empty pair fills nothing, leaving every view except the hidden reference parts as it
        // was.
        pair[0].setItemParams(view,context)
        pair[0].checkProductPhoto(view)

    }

}

  private fun APIOrderProduct.checkProductPhoto(view: DeliveryOrderInfoItemViewBinding?) {
    // With an image, the photo container and spacer are shown and the image is loaded through
    // requestAPIImage with ic_zero passed along. Without one, both are gone and ic_zero is set
    // directly.
    if (img!=null) {
            view?.photoView?.visible()
            view?.uiSpace?.visible()
            view?.uiProductPhotoView?.requestAPIImage(img!!,false,null, R.drawable.ic_zero)
    }
    else {
        view?.photoView?.gone()
        view?.uiSpace?.gone()
        view?.uiProductPhotoView?.imageResource = R.drawable.ic_zero
    }
}

private fun APIOrderProduct.setItemParams(view: DeliveryOrderInfoItemViewBinding?,context: Context) {

    view?.name?.setText(name ?: "")
    view?.colorState?.backgroundColor = color?.toColor() ?: Color.WHITE

    val orderMeasureUnit = measure_unit ?: ""

    // In state 2 the amount shows fact_quantity and amountOld shows plan_quantity beside it. Any
    // other state shows only quantity and hides amountOld.
    if (state!=2) {
        if (quantity!=null) {
            view?.amount?.setText(quantity!!.quantityStyle(orderMeasureUnit))
            view?.amount?.visible()
        }
        else {
            view?.amount?.gone()
        }

            view?.amountOld?.gone()

    }
    else {
            if (fact_quantity!=null) {
                view?.amount?.setText(fact_quantity!!.quantityStyle(orderMeasureUnit))
                view?.amount?.visible()
            }
            else {
                view?.amount?.gone()
            }

            if (plan_quantity!=null) {
                view?.amountOld?.setText(plan_quantity!!.quantityStyle(orderMeasureUnit))
                view?.amountOld?.visible()
            }
            else {
                view?.amountOld?.gone()
            }

    }
    // Totals are unit price times the ordered quantity, even in state 2, rounded by roundTo0p01,
    // and a null price or quantity counts as 0. For example, a result_price of 45.5 with a
    // quantity of 2 gives 91.
    val resultPrice =
        ((result_price ?: 0f) * (quantity ?: 0f)).roundTo0p01()
    val usualPrice =
        ((price ?: 0f) * (quantity ?: 0f)).roundTo0p01()

    // A result total below 0.001 hides both prices, so lines with no price or no quantity show
    // none. When the result is lower than the regular total, say 91 against 100, the regular total
    // appears too and the result turns red.
    if (resultPrice < 0.001f) {
        view?.priceResult?.invisible()
        view?.priceRegular?.invisible()
    }
    else {
        view?.priceResult?.text = context.getPrice(resultPrice)
        view?.priceResult?.visible()
        if (resultPrice<usualPrice) {
            view?.priceRegular?.text = context.getPrice(usualPrice)
            view?.priceRegular?.visible()
            view?.priceResult?.textColorResource = R.color.red
        }
        else {
            view?.priceRegular?.invisible()
            view?.priceResult?.textColorResource = R.color.text_main
        }
    }
    
    if (item_img!=null && view?.pic!=null) { view?.pic?.requestAPIImage(item_img!!,false,null,R.drawable.ic_zero)} else view?.pic?.imageResource =
        R.drawable.ic_zero

    // Lines without an id are shown as the delivery itself
    if (id==null) {
        // The truck icon replaces whatever pic received above, and the amount is hidden even when
        // a quantity was set.
        view?.pic?.imageResource = R.drawable.ic_delivery_truck
        view?.amount?.gone()
    }
}

private fun APIOrderProduct.setReferenceItemParams(view:DeliveryOrderInfoItemViewBinding?,context:Context) {
        // Shows the reference card, its separator and a white overlay that applyTo had hidden just
        // before.
        view?.overlay?.visible()
        view?.uiCellSeparator?.visible()
        view?.ReferenceCard?.visible()

        view?.overlay?.setBackgroundColor(context.getColorCompat(R.color.white))
        view?.nameRef?.setText(name ?: "")
        view?.colorStateRef?.backgroundColor = color?.toColor() ?: Color.WHITE
        // Unlike the main item, the reference card ignores state and always shows quantity, never
        // fact_quantity.
        if (quantity!=null) {view?.amountRef?.setText(quantity!!.quantityStyle(measure_unit ?: "")); view?.amountRef?.visible()}
        else
        {view?.amountRef?.gone()}

        // The same total and colour rules as in setItemParams, written to the Ref views.
        val resultPrice =
                ((result_price ?: 0f) * (quantity ?: 0f)).roundTo0p01()
        val usualPrice =
                ((price ?: 0f) * (quantity ?: 0f)).roundTo0p01()

        if (resultPrice < 0.001f) {
            view?.priceResultRef?.invisible()
            view?.priceRegularRef?.invisible()
        }
        else {
            view?.priceResultRef?.text = context.getPrice(resultPrice)
            view?.priceResultRef?.visible()
            if (resultPrice < usualPrice) {
                view?.priceRegularRef?.text = context.getPrice(usualPrice)
                view?.priceRegularRef?.visible()
                view?.priceResultRef?.textColorResource = R.color.red
            } else {
                view?.priceRegularRef?.invisible()
                view?.priceResultRef?.textColorResource = R.color.text_main
            }
        }


    if (item_img!=null && view?.picRef!=null) { view?.picRef?.requestAPIImage(item_img!!,false,null,R.drawable.ic_zero)}
    else view?.picRef?.imageResource = R.drawable.ic_zero

}
