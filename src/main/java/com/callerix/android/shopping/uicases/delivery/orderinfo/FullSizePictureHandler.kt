/*
 * Shows a bitmap at full size by adding a popup view on top of the order info layout.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.callerix.android.shopping.R
import com.callerix.android.shopping.uicases.delivery.popupshowpicture.PopupFullSizePictureView

internal class FullSizePictureHandler(private val activity: DeliveryOrderInfoActivity) : (Bitmap) -> Unit {
	override fun invoke(bitmap: Bitmap) {
		(activity.findViewById<View>(R.id.deliveryOrderInfoView) as ViewGroup).apply {
			// The popup fills its container with MATCH_PARENT params, and each call adds another
			// popup.
			addView(PopupFullSizePictureView(this, activity).apply {
				setImage(bitmap)
			}, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
		}
	}
}
