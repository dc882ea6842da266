/*
 * Styles a section header binding from OrderTableSectionData. The section state picks the header
 * text, background shape and text colour, and the section's lines are then pushed into the
 * embedded table view. JvmName fixes the class name that Java callers use for this top-level
 * function.
 */
@file:JvmName("DeliveryOrderTableSectionViewKt")

package com.callerix.android.shopping.uicases.delivery.orderinfo

import android.content.Context
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.ViewDeliveryOrderTableSectionBinding
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.extensions.getDrawableCompat
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

/**
 * Every call goes through safe calls, so a null binding makes the whole function do nothing.
 */
fun OrderTableSectionData.applyTo(view: ViewDeliveryOrderTableSectionBinding?, context: Context) {
    // Only states 0, 2, 3 and 4 have their own styling. A null state, 1 or any other value falls
    // through to the final branch.
    if (this.sectionState == 0) {
        view?.uiSectionHeaderTextView?.setText("Несобранные товары")
        view?.uiSectionHeaderTextView?.backgroundDrawable = context.getDrawableCompat(R.drawable.shape_status_light_red_r4)
        view?.uiSectionHeaderTextView?.textColor = context.getColorCompat(R.color.app_red)
    } else if (this.sectionState == 2) {
        view?.uiSectionHeaderTextView?.setText("Изменены по весу/количеству")
        view?.uiSectionHeaderTextView?.backgroundDrawable = context.getDrawableCompat(R.drawable.shape_ligh_turquoise_rounded)
        view?.uiSectionHeaderTextView?.textColor = context.getColorCompat(R.color.delivery_collected_text)
    } else if (this.sectionState == 3) {
        view?.uiSectionHeaderTextView?.setText("Недавно добавленные товары")
        view?.uiSectionHeaderTextView?.backgroundDrawable = context.getDrawableCompat(R.drawable.shape_status_light_orange_r4)
        view?.uiSectionHeaderTextView?.textColor = context.getColorCompat(R.color.delivery_done_text)
    } else if (this.sectionState == 4) {
        view?.uiSectionHeaderTextView?.setText("Замененные товары")
        view?.uiSectionHeaderTextView?.backgroundDrawable = context.getDrawableCompat(R.drawable.shape_status_light_violet_r4)
        view?.uiSectionHeaderTextView?.textColor = context.getColorCompat(R.color.delivery_delivery_text)
    } else {
        view?.uiSectionHeaderTextView?.setText("Собранные товары")
        view?.uiSectionHeaderTextView?.backgroundDrawable = context.getDrawableCompat(R.drawable.shape_status_light_green_r4)
        view?.uiSectionHeaderTextView?.textColor = context.getColorCompat(R.color.delivery_accepted_text)

    }


    // This runs after whichever branch was taken. An empty lines list is ignored by the nested
    // view, which keeps showing its earlier rows.
    view?.uiRoot?.orderItems?.onNext(this.lines)
}
