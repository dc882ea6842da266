/*
 * Normalises the opening hours of stores and availabilities through timeFix, and shows or hides an
 * action label according to a local state.
 */
package com.callerix.android.shopping.extensions

import android.widget.TextView

import com.callerix.android.shopping.models.api.APIAvailability
import com.callerix.android.shopping.models.api.APILocalState
import com.callerix.android.shopping.models.api.APIStore
import com.callerix.android.shopping.ui.invisible
import com.callerix.android.shopping.ui.visible

/**
 * Both ends are converted; a null time stays null.
 */
fun APIAvailability.doTimeFix()  {
    work_from = work_from?.timeFix()
    work_to = work_to?.timeFix()
}

fun APIStore.doTimeFix()  {
    work_from = work_from?.timeFix()
    work_to = work_to?.timeFix()
}

fun refreshActionStateImpl(state: APILocalState?, uiAction: TextView) {
    state?.also {
        uiAction.setText(it.strDesc)
        uiAction.setTextColor(uiAction.context.getColorCompat(it.color))
        uiAction.visible()
    }.also {
        if (it == null) uiAction.invisible()
    }
}
