/*
 * Binds an APIItemExtended product to a checkable list row, sending its image, name and parsed
 * color to the row's views, while the checked flag lives in pChecked. Setting isChecked changes
 * only that flag, and a CompoundButton shows it only after refreshCheckedState is called.
 */
package com.callerix.android.shopping.models.wrappers

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.parseColor
import com.callerix.android.shopping.ui.component.VioletImageView

/**
 * A convenient medium object to wrap goods object
 */
class GoodsCheckableWrapper(
    override var type: Int,
    var pChecked: Boolean,
    val product: APIItemExtended
) : CheckableItemWrapper {
    /**
     * The cast is unchecked, so passing any ImageView other than a VioletImageView throws
     * ClassCastException. When the product has no img, the logo drawable is shown instead.
     */
    override fun setToImagePrimary(image: ImageView) {
        val view = image as VioletImageView
        product.img?.run {
            view.requestAPIImage(this)
        }?:kotlin.run {
            image.setImageResource(R.drawable.ic_logo)
        }
    }

    override fun setToImageSecondary(image: ImageView) = Unit


    /**
     * Paints the whole row in the product's parsed color.
     */
    override fun setToWholeView(view: View) {
        view.setBackgroundColor(product.parseColor())
    }

    override fun setToMainText(context: Context, text: TextView) {
        text.text = product.name
    }

    override fun setToSecondaryText(context: Context, text: TextView) = Unit

    override var isChecked: Boolean get() = pChecked

        set(state) {
        pChecked = state
    }

    /**
     * Setting isChecked touches no view, so this call is what copies pChecked into the button.
     */
    override fun refreshCheckedState(uiCompoundButton: CompoundButton) {
        uiCompoundButton.isChecked = pChecked
    }

    override fun setToNotificationText(context: Context, text: TextView, constraint: ConstraintLayout) {
        super.setToNotificationText(context, text, constraint)
    }
}
