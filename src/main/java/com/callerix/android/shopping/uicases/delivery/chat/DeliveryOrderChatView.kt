package com.callerix.android.shopping.uicases.delivery.chat

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.callerix.android.shopping.models.v2.delivery.APIOrderProduct

import io.reactivex.subjects.PublishSubject

class DeliveryOrderChatView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = -1) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * PublishSubjects don't replay, so taps and photos emitted before anything subscribes are
     * lost.
     */
    val fullSizePhoto = PublishSubject.create<Bitmap>()

    val lineTap = PublishSubject.create<APIOrderProduct>()

}
