/*
 * A ConstraintLayout used as a reference cell root, whose itemTap subject receives the
 * ReferenceData of the cell when the applyTo extension's click listener fires.
 */
package com.callerix.android.shopping.uicases.delivery.showreferenceview

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import io.reactivex.subjects.PublishSubject

class ReferencesForCollectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : ConstraintLayout(context,
    attrs,
    defStyleAttr) {
        var itemTap: PublishSubject<ReferenceData> = PublishSubject.create()
}
