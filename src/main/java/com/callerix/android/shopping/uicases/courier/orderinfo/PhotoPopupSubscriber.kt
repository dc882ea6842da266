/*
 * Shows a tapped product photo full size by wrapping the bitmap in a PopupFullSizePictureView and
 * adding it over the order info container.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.callerix.android.shopping.R
import com.callerix.android.shopping.uicases.delivery.popupshowpicture.PopupFullSizePictureView

internal class PhotoPopupSubscriber(private val activity: TCourierOrderInfoActivity) : Function1<Bitmap, Unit> {
    override fun invoke(image: Bitmap) {
        val group = activity.findViewById<View>(R.id.deliveryOrderInfoView) as ViewGroup
        val popupFullSizePicture = PopupFullSizePictureView(
            group,
            activity
        )
        popupFullSizePicture.setImage(image)
        // Each call adds a new popup sized to the container, on top of earlier ones; nothing here
        // removes it.
        group.addView(
            popupFullSizePicture,
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }
}
