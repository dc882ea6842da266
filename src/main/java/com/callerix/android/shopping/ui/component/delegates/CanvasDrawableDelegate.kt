package com.callerix.android.shopping.ui.component.delegates

import android.graphics.Canvas
import android.view.View

/**
 * Draws over the foreground of the view it is set to.
 */
interface CanvasDrawableDelegate {

    fun onDrawForeground(canvas: Canvas?)

    fun setView(view: View?)
}
