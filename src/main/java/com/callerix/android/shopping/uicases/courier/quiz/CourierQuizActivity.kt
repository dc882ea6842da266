/*
 * Screen where a courier types feedback about an order and submits it through
 * CourierQuizViewModel. Clicking the close-order button reads the text field: blank text shows a
 * toast, and any other text goes to doPostReview. In onInit the activity subscribes to the
 * presenter's loading and error subjects. Loading true locks the UI behind a dialog. False unlocks
 * it and leaves the screen. Errors are passed to onHandleError.
 */
package com.callerix.android.shopping.uicases.courier.quiz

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
import com.callerix.android.shopping.ui.toast

class CourierQuizActivity : BasePresenterActivity<CourierQuizViewModel>(), View.OnClickListener,
    MessagebleView {

    private val uiToolbar: androidx.appcompat.widget.Toolbar by bindView(R.id.toolbar)
    private val uiCloseOrder by bindView<View>(R.id.closeOrderBtn)
    private val uiFeedback by bindView<EditText>(R.id.feedback)

    override fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?) =
        instanceCourierQuizViewModel()

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
        window.setBackgroundDrawableResource(R.color.primary)
        setSupportActionBar(uiToolbar)
        displayMenuButton()
        uiToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        setListenerToViews(uiCloseOrder)

        // The presenter emits false after both success and failure, so the screen closes either
        // way. On failure, false arrives before the error, so back navigation runs before
        // onHandleError gets the throwable.
        subscribe(presenter.loading) { withWait ->
            if (withWait) {
                lockWithDialog()
            } else {
                unlockWithDialog()
                onBackPressed()
            }
        }

        subscribe(presenter.error) { err -> presenter.onHandleError(err, this) }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.closeOrderBtn -> {
                // isNotBlank also rejects whitespace-only input such as "  ", so only text with at
                // least one visible character is posted.
                if (message.isNotBlank()) {
                    presenter.doPostReview(message)
                } else {
                    toast("Комментарий не может быть пустым")
                }
            }
        }
    }

    /**
     * Read from the EditText on each access rather than stored.
     */
    val message: String
        get() = uiFeedback.text.toString()


    fun onReviewPosted() {
        onBackPressed()
    }


    companion object {
        /**
         * Key for the order id in the Bundle that CourierQuizViewModel.onInit reads.
         */
        const val EXTRA_ORDER_ID = "extra_order_id"
    }

    override fun layoutId(): Int = R.layout.activity_tcourier_quiz

}
