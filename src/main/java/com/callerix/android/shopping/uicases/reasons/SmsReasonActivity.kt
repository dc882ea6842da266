/*
 * Shows an SMS reason screen whose change-number button can hand a request back to the caller.
 * When the screen is launched with ACTION_PHONE, tapping the button finishes it with RESULT_OK and
 * a result that carries the same action.
 */
package com.callerix.android.shopping.uicases.reasons

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.finishWithResult
import com.callerix.android.shopping.ui.BasePreviewActivity
import com.callerix.android.shopping.ui.bindView

class SmsReasonActivity : BasePreviewActivity() {
  private val uiToolbar: Toolbar by bindView(R.id.toolbar)
  private val uiBtnChangeNumber: View by bindView(R.id.btn_phone)

  override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
    setSupportActionBar(uiToolbar)
    displayMenuButton()
    uiToolbar.setNavigationOnClickListener { onBackPressed() }
    // The button only gets a listener for this action. Launched any other way, tapping it does
    // nothing here.
    if (intent.action == ACTION_PHONE) {
      uiBtnChangeNumber.setOnClickListener {
        // The result intent's action is set to ACTION_PHONE, so the caller can recognise a
        // change-number request.
        finishWithResult(Activity.RESULT_OK) { action = ACTION_PHONE }
      }
    }
    when (intent.getIntExtra(EXTRA_TYPE, TYPE_DEFAULT)) {
      TYPE_OK_RESTORE -> {

      }
      else -> {

      }
    }
  }

  override fun layoutId(): Int = R.layout.activity_reasons_sms

  companion object {
    /**
     * Used both as the launching action and as the result action.
     */
    const val ACTION_PHONE = "action_phone"
    const val EXTRA_TYPE = "extra_type"

    const val TYPE_DEFAULT = 0
    const val TYPE_OK_RESTORE = 1
  }
}
