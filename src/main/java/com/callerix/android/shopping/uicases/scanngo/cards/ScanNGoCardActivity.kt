/*
 * Screen that lists the user's saved cards and starts a scan-and-go payment through its presenter.
 * Payment can start in three ways: tapping a card, the purchase button, or the Google Pay button.
 * The Google Pay result comes back through onActivityResult and is handed to the presenter as a
 * Base64 token. When the presenter answers with onOpenPayments, the screen either confirms the
 * payment at once or asks for new card details. A successful confirmation closes the screen with
 * RESULT_OK. Refresh and lock callbacks from the presenter drive the spinner, the dialog lock and
 * the empty-state stub.
 */
package com.callerix.android.shopping.uicases.scanngo.cards

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Base64
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.wallet.PaymentsClient
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.createPaymentsClient
import com.callerix.android.shopping.extensions.dp
import com.callerix.android.shopping.extensions.finishWithResult
import com.callerix.android.shopping.extensions.onPaymentDataRequestResult
import com.callerix.android.shopping.extensions.possiblyShowGooglePayButton
import com.callerix.android.shopping.extensions.requestPayment
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoPayment
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.ui.adapters.Space
import com.callerix.android.shopping.ui.adapters.SpaceDecorator
import com.callerix.android.shopping.ui.adapters.v2.AppSimpleAdapter
import com.callerix.android.shopping.ui.component.StubView

class ScanNGoCardActivity : BasePresenterActivity<ScanNGoCardPresenter>(), ScanNGoCardView {

    override fun layoutId(): Int = R.layout.activity_scanngo_cards

    private val uiToolbar: Toolbar by bindView(R.id.uiToolbar)
    private val uiRefresher: SwipeRefreshLayout by bindView(R.id.uiRefresher)
    private val uiRecycler: RecyclerView by bindView(R.id.uiRecycler)
    private val uiStub: StubView by bindView(R.id.uiStub)
    private val uiBtnPurchase: AppCompatTextView by bindView(R.id.uiBtnPurchase)

    private val uiBtnGPay: View by bindView(R.id.googlePayButton)
    /**
     * Assigned in onCreate, before the Google Pay button's click listener can use it.
     */
    private lateinit var paymentsClient: PaymentsClient

    /**
     * Tapping a card row pays with that card's idCard. The purchase button instead calls the same
     * method with no argument.
     */
    private val adapter: AppSimpleAdapter<Any> by lazy {
                AppSimpleAdapter(SpaceDecorator(), ScanNGoCardDecorator { presenter.doRequestPayment(it.idCard) }) }

    override fun createPresenter(arguments: Bundle?, saveInstance: Bundle?): ScanNGoCardPresenter = instanceScanNGoCardPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        paymentsClient = this.createPaymentsClient()
        // The Google Pay button stays hidden unless the check reports true.
        this.possiblyShowGooglePayButton(paymentsClient) {
            uiBtnGPay.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
        window.setBackgroundDrawableResource(R.color.white)

        setSupportActionBar(uiToolbar)
        displayMenuButton()
        uiToolbar.setNavigationOnClickListener { onBackPressed() }
        uiRecycler.adapter = adapter
        uiRecycler.layoutManager = LinearLayoutManager(this)

        uiBtnPurchase.setOnClickListener { presenter.doRequestPayment() }
        uiBtnGPay.setOnClickListener {
            // The button is disabled here and made clickable again only when request code 631
            // returns in onActivityResult, which blocks repeated requests.
            uiBtnGPay.isClickable = false
            val currentcost = presenter.paymentManager.products_final_amount
            // A missing final amount is sent as 0F.
            requestPayment(paymentsClient, currentcost ?: 0F)
        }

        uiRefresher.setOnRefreshListener { presenter.fetch() }

        // Cards the presenter already holds are drawn at once instead of waiting for the next
        // fetch.
        presenter.cards?.let {
            onCards(it)
            updateUI()
        }
    }

    override fun onCards(cards: List<Parcelable>) {
        // Spacers are passed only along with real cards. The empty case therefore gives the
        // adapter no items, and updateUI shows the stub.
        if (cards.isEmpty()) {
            adapter.setData(emptyList())
        } else {
            adapter.setData(cards, 0 to Space(12.dp), Int.MAX_VALUE to Space(12.dp))
        }
    }

    override fun onRefreshing() {
        uiRefresher.isRefreshing = true
    }

    override fun onRefreshFinished() {
        uiRefresher.isRefreshing = false
        // The list may have changed during a refresh or a lock, so the stub state is recomputed
        // after each.
        updateUI()
    }

    override fun onLock() { lockWithDialog() }
    override fun onUnlock() {
        unlockWithDialog()
        updateUI()
    }

    private fun updateUI() {
        // itemCount includes the 12 dp spacer rows as well as the cards.
        if (adapter.itemCount != 0) {
            uiStub.gone()
        } else {
            val text = getString(R.string.msg_cards_none)
            uiStub.setPrimaryText(text)
            uiStub.visible()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Google Pay payment data request
            631 -> {
                // The button is re-enabled for every result, including a cancelled one.
                uiBtnGPay.isClickable = true
                // The payment data is encoded as single-line Base64 (NO_WRAP) and passed with null
                // as the second argument.
                onPaymentDataRequestResult(resultCode, data) { paymentInformation ->
                    presenter.doRequestPaymentGPay(Base64.encodeToString(paymentInformation.toByteArray(), Base64.NO_WRAP), null)
                }
            }
        }
    }

    /**
     * Asks for the new card's data; the server pays this payment with it and binds the card.
     */
    private fun onOpenNewCard(data: ScanNGoPayment) {
        // There are four inputs, in this order: card number, expiry, CVC as a masked number, and
        // cardholder name in capitals.
        val fields = listOf(
            "Номер карты" to InputType.TYPE_CLASS_NUMBER,
            "ММ/ГГ" to InputType.TYPE_CLASS_DATETIME,
            "CVC" to (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD),
            "Имя на карте" to (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
        ).map { (hint, type) -> EditText(this).apply { this.hint = hint; inputType = type } }
        AlertDialog.Builder(this)
            .setTitle("Новая карта")
            .setView(LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(24.dp, 8.dp, 24.dp, 0)
                fields.forEach { addView(it) }
            })
            .setPositiveButton(R.string.cards_purchase) { _, _ ->
                val (pan, expiry, cvc, name) = fields.map { it.text.toString().trim() }
                presenter.doNewCardPayment(data, pan, expiry, cvc, name)
            }
            .setNegativeButton(R.string.common_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun onOpenPayments(payment: ScanNGoPayment) {
        // A bound card (or a Google Pay token) pays at once; without one the new card is asked for.
        if (presenter.paymentManager.bindingId != null || payment.formUrl == "googlepay_success") {
            presenter.confirmPayment()
        } else {
            onOpenNewCard(payment)
        }
    }

    override fun onSuccessfullyConfirmed(orderId: Int, orderType: Int?) {
        // The caller receives only RESULT_OK. orderId and orderType are not passed on.
        finishWithResult(Activity.RESULT_OK)
    }
}
