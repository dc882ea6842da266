/*
 * A ConstraintLayout that exposes a subject for passing a tapped suggestion's data on to whoever
 * subscribes.
 */
package com.callerix.android.shopping.uicases.delivery.showinfoforcollector

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import io.reactivex.subjects.PublishSubject

class SuggestionsForCollectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : ConstraintLayout(context,
    attrs,
    defStyleAttr) {
        /**
         * A PublishSubject does not replay, so a suggestion emitted before anyone subscribes is
         * lost.
         */
        var itemTap: PublishSubject<SuggestionForCollectorData> = PublishSubject.create()
}
