/*
 * Host screen for unauthorized users. It puts a LoginFragment into its container once, forwarding
 * the launch intent's extras as the fragment's arguments, and makes the toolbar navigation icon
 * act as back. The presenter comes from the instanceHomeUnauthorizedresenter extension.
 */
package com.callerix.android.shopping.uicases.home.notouthorized

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.callerix.android.shopping.R
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.uicases.login.LoginFragment

class HomeUnauthorizedActivity : BasePresenterActivity<HomeUnauthorizedPresenter>(), HomeUnauthorizedView {

    /*
        Life cycle.
     */

    override fun layoutId() = R.layout.activity_home_unauthorized

    override fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?): HomeUnauthorizedPresenter {
        return instanceHomeUnauthorizedresenter()
    }

    /*
        Variable.
     */

    private val uiToolbar: Toolbar by bindView(R.id.toolbar)

    /**
     * Tag used to find an already attached login fragment after recreation.
     */
    private val FTAG = "ftag"

    /*
        Implement Methods.
     */

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
        val fragment: Fragment = supportFragmentManager.findFragmentByTag(FTAG) ?: LoginFragment()
        fragment.retainInstance = true
        // With instance retention, a recreated activity finds the same fragment by FTAG, sees that
        // it is already added and skips a second transaction. Only a fresh fragment receives
        // intent.extras.
        if (!fragment.isAdded) {
            fragment.arguments = intent.extras
            supportFragmentManager
                    .beginTransaction()
                    .replace(com.beyondviolet.worker.R.id.container, fragment, FTAG)
                    .commit()
        }

        uiToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }
}
