/*
 * Shows a screen explaining why a login was rejected. It picks between a card message and a phone
 * message based on the integer EXTRA_TYPE in the launching intent. The toolbar's navigation icon
 * acts as back.
 */
package com.callerix.android.shopping.uicases.reasons

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.callerix.android.shopping.R
import com.callerix.android.shopping.ui.BasePreviewActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.InfoReasonView

class LoginReasonActivity : BasePreviewActivity() {
  private val uiToolbar: Toolbar by bindView(R.id.toolbar)
  private val uiReasonView: InfoReasonView by bindView(R.id.wrong_input)

  override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
    setSupportActionBar(uiToolbar)
    displayMenuButton()
    uiToolbar.setNavigationOnClickListener { onBackPressed() }
    // A missing extra reads as TYPE_DEFAULT. Every value except TYPE_CARD (for example 0 or 5)
    // shows the phone message.
    when (intent.getIntExtra(EXTRA_TYPE, TYPE_DEFAULT)) {
      TYPE_CARD -> {
        val string = getString(R.string.reasons_wrong_card)
        uiReasonView.setText(string, true)
      }
      else -> {
        val string = getString(R.string.reasons_wrong_phone)
        uiReasonView.setText(string, true)
      }
    }
  }

  override fun layoutId(): Int = R.layout.activity_reasons_login

  companion object {
    /**
     * Intent extra key. Callers put TYPE_CARD here for the card message; anything else gives the
     * phone message.
     */
    const val EXTRA_TYPE = "extra_type"

    const val TYPE_DEFAULT = 0
    const val TYPE_CARD = 1
  }
}
