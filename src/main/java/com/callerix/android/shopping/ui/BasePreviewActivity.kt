/*
 * Shows two full-screen overlays over the activity by adding them directly onto the window's decor
 * view: a goods preview and a count/weight view. The preview fades in when shown and is removed
 * only when its fade-out ends. isPreviewShown flips at the start of each, and it decides where
 * touches go: while the preview is up it takes every touch, and releasing a touch hides it. The
 * count/weight view is filled from an item and faded in the same way as the preview.
 */
package com.callerix.android.shopping.ui

import android.app.AlertDialog
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.isContainsView
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.ui.component.goods.GoodsPreviewView
import com.callerix.android.shopping.ui.views.CountWeightView

abstract class BasePreviewActivity : BaseActivity() {
    /**
     * Set on show and cleared on hide before the animations finish, so touch routing switches at
     * once.
     */
    private var isPreviewShown: Boolean = false
    private var pushInfoDialog: AlertDialog? = null

    /**
     * Built lazily once and reused for every show; -1 for width and height is MATCH_PARENT, so it
     * covers the whole window.
     */
    val previewView by lazy {
        GoodsPreviewView(this).apply {
            this.setBackgroundResource(R.color.black_a50)
            this.layoutParams = ViewGroup.LayoutParams(-1, -1)
        }
    }

    val countWeightView by lazy {
        CountWeightView(getDecorViewAsViewGroup(), this@BasePreviewActivity)
            .apply {
                this.layoutParams = ViewGroup.LayoutParams(-1, -1)
            }
    }

    fun showGoodsPreview(goods: GoodsWrapper) {
        previewView.goods = goods
        getDecorViewAsViewGroup()?.also { decor ->
            previewView.clearAnimation()
            if (decor.isContainsView(previewView).not()) {
                decor.addView(previewView)
            }
            AnimationUtils.loadAnimation(this, android.R.anim.fade_in).also {
                it.duration = 300
                previewView.startAnimation(it)
            }
            isPreviewShown = true
        }
    }

    fun hideGoodsPreview() {
        getDecorViewAsViewGroup()?.also { decor ->
            AnimationUtils.loadAnimation(this, android.R.anim.fade_out).also {
                it.duration = 200
                it.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {
                    }


                    override fun onAnimationEnd(animation: Animation) {
                        // Removal waits for the 200 ms fade-out to end, and the view's data is
                        // reset only once it is off screen.
                        decor.removeView(previewView)
                        previewView.resetViewData()
                    }


                    override fun onAnimationStart(animation: Animation) {
                    }
                })
                previewView.startAnimation(it)
            }
            isPreviewShown = false
        }
    }

    /**
     * Requires the decor view to already exist and be a FrameLayout; otherwise the cast throws.
     */
    private fun getDecorViewAsViewGroup(): ViewGroup = getWindow().peekDecorView() as FrameLayout

    // Releasing the touch closes the preview; while it is shown it receives all touches
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Trace for a release while shown: the preview gets the up event, hideGoodsPreview clears
        // the flag, and the check below then also sends the same event through the normal activity
        // dispatch.
        if (ev?.actionMasked == MotionEvent.ACTION_UP) {
            if (isPreviewShown) {
                previewView.dispatchTouchEvent(ev)
                hideGoodsPreview()
            }
            // Cleared on every release, whether or not the preview was shown.
            previewView.goods = null
        }
        return if (isPreviewShown) {
            previewView.dispatchTouchEvent(ev)
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    fun showCountWeight(item: APIItemExtended) {
        // Missing values fall back to defaults: quantity 1 when the tenant or its quantity is
        // absent, measure step 1, prices 0, empty strings for units, and item.name when
        // product_name is null.
        getDecorViewAsViewGroup()?.also { decor ->
            countWeightView.setData(
                _itemId = item.id,
                _counter = item.tenant?.quantity ?: 1f,
                _quantityType = item.measure_unit ?: "",
                _isWeight = item.is_weight,
                _isPiece = item.is_piece,
                _measureStep = item.measure_step?.toFloat() ?: 1f,
                _consumptionQuantity = item.consumption_quantity,
                _consumptionUnit = item.consumption_unit ?: "",
                _priority = item.tenant?.prefer_piece_quantity,
                _img = item.img,
                _name = item.product_name?.toString() ?: item.name,
                _price = item.current_store_data?.price ?: 0f,
                _discountPrice = item.current_store_data?.discount_price ?: 0f,
                _currency = item.currency
            )
            // Same show sequence as the preview: cancel any running animation, add the view only
            // once, then fade in over 300 ms.
            countWeightView.clearAnimation()
            if (!decor.isContainsView(countWeightView)) {
                decor.addView(countWeightView)
            }
            AnimationUtils.loadAnimation(this, android.R.anim.fade_in).also {
                it.duration = 300
                countWeightView.startAnimation(it)
            }
        }
    }
}
