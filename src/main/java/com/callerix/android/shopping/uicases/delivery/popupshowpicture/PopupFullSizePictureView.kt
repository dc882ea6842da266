/*
 * An overlay view that shows a bitmap full size and removes itself from the parent passed to its
 * constructor when its overlay button is tapped or long-pressed. The parent is used both for that
 * removal and for building the pinch-to-zoom touch helper. The delegate and the helper are created
 * lazily, on first access.
 */
package com.callerix.android.shopping.uicases.delivery.popupshowpicture

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.callerix.android.shopping.R
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.delegates.PinchToZoomDelegate
import com.callerix.android.shopping.ui.component.delegates.PinchToZoomTouchHelper

@SuppressLint("ViewConstructor")
class PopupFullSizePictureView @JvmOverloads constructor(
    viewGroup: ViewGroup,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr), PinchToZoomDelegate.OnResetListener {

    private val uiPic by bindView<ImageView>(R.id.uiPicture)
    private val uiOverlayBtn by bindView<View>(R.id.overlayBtn)
    /**
     * The delegate gets this view as its reset listener, so onPinchToZoomFinished is the callback
     * it reaches.
     */
    private val delegate: PinchToZoomDelegate by lazy { PinchToZoomDelegate(resources, this) }
    /**
     * The helper needs the delegate, so reading this property also creates the delegate.
     */
    private val pinchToZoomTouchHelper: PinchToZoomTouchHelper by lazy { PinchToZoomTouchHelper(viewGroup, delegate) }

    init {
        // Inflating with this view as root attaches the layout's children here, so the ids bound
        // above are found inside this view.
        View.inflate(context, R.layout.fragment_popup_show_fullsize_picture, this)

        uiOverlayBtn.setOnClickListener {
            viewGroup.removeView(this)
        }
        // Returning true consumes the long press, so no ordinary click follows and the view is not
        // removed a second time.
        uiOverlayBtn.setOnLongClickListener {
            viewGroup.removeView(this)
            true
        }
    }

    fun setImage(bitmap: Bitmap) {
        uiPic.setImageBitmap(bitmap)
    }

    override fun onPinchToZoomFinished() {
        TODO("Not yet implemented")
    }
}
