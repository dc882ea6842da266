/*
 * Shows a screen where the user rates a delivery with stars and written feedback, which go to the
 * view model when the close button is tapped. The activity watches the view model's loading
 * stream. A true value locks the screen behind a dialog, and a false value removes the dialog and
 * leaves the screen. Errors from the view model go through the shared error handler, with this
 * activity as the message view.
 */
package com.callerix.android.shopping.uicases.delivery.servicerate

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.callerix.android.shopping.R
import com.callerix.android.shopping.interractors.base.onHandleError
import com.callerix.android.shopping.presenters.MessagebleView
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.setListenerToViews
import com.callerix.android.shopping.ui.component.VioletRatingBarView

class DeliveryServiceRateActivity : BasePresenterActivity<DeliveryServiceRateViewModel>(), View.OnClickListener,
    MessagebleView {

    private val uiToolbar by bindView<Toolbar>(R.id.toolbar)
    private val uiCloseOrder by bindView<View>(R.id.closeOrderBtn)
    private val uiRatingBar by bindView<VioletRatingBarView>(R.id.rating_bar)
    private val uiFeedback by bindView<EditText>(R.id.feedback)

    override fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?): DeliveryServiceRateViewModel {
        return instanceDeliveryServiceRateViewModel()
    }

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
        window.setBackgroundDrawableResource(R.color.primary)
        setSupportActionBar(uiToolbar)
        displayMenuButton()
        uiToolbar.setNavigationOnClickListener { onBackPressed() }
        setListenerToViews(uiCloseOrder)

        // Each false value both unlocks and leaves the screen, so leaving does not depend on
        // onReviewPosted being called.
        subscribe(presenter.loading) { if (it) lockWithDialog() else { unlockWithDialog(); onBackPressed() } }
        subscribe(presenter.error) {
            presenter.onHandleError(it, this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Stars and text are read at tap time, so the values sent are the ones on screen at
            // that moment.
            R.id.closeOrderBtn -> presenter.doPostReview(getStars(), getMessage())
        }
    }


    fun getStars() = uiRatingBar.rating
    fun getMessage() = uiFeedback.text.toString()

    override fun layoutId(): Int = R.layout.activity_delivery_service_rate

    fun onReviewPosted() {
        onBackPressed()
    }

    companion object {
        /**
         * Intent extra key under which the order id for this screen is passed.
         */
        const val EXTRA_DELIVERY_SERVICE_RATE_ORDER_ID = "extra_delivery_service_rate_order_id"
    }
}
