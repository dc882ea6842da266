package com.callerix.android.shopping.uicases.delivery.orderinfo

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.callerix.android.shopping.models.v2.delivery.APIOrderProduct
import io.reactivex.subjects.PublishSubject

class DeliveryOrderLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * PublishSubject: events sent before the section binder subscribes are lost.
     */
    val fullSizePhoto = PublishSubject.create<Bitmap>()
    /**
     * Emits the tapped product for the binder's info overlay.
     */
    val lineTap = PublishSubject.create<APIOrderProduct>()
}
