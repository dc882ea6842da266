/*
 * Shows the signed-in worker's profile screen, with photo, name, app version, document links, a
 * wages entry, profile editing and logout. onInit wires the click actions and then subscribes to
 * the presenter's streams. The loading stream drives the pull-to-refresh spinner and re-checks the
 * role rows when loading ends. The user stream fills the photo and name, loadingSync locks the
 * screen behind a dialog, and error is passed to onHandleError. Logout runs from the tap through
 * ExitDialog, onLogoutClicked and presenter.doLogout to the logout stream, which finishes the
 * screen with a result.
 */
package com.callerix.android.shopping.uicases.worker.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.extensions.finishWithResult
import com.callerix.android.shopping.extensions.vStartActivityForResult
import com.callerix.android.shopping.interractors.base.onHandleError
import com.callerix.android.shopping.models.api.fullname
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.presenters.MessagebleView
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.intentOpenLink
import com.callerix.android.shopping.ui.setListenerToViews
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.ui.component.VioletImageView
import com.callerix.android.shopping.uicases.HomeHighlight
import com.callerix.android.shopping.uicases.home.authorized.ExitDialog
import com.callerix.android.shopping.uicases.profileedit.ProfileEditActivity
import com.callerix.android.shopping.uicases.webview.WebViewActivity
import com.callerix.android.shopping.uicases.worker.profile.wages.ProfileWagesActivity

import org.koin.android.ext.android.inject
import com.callerix.android.shopping.ui.UIRequestCode

class ProfileActivity : BasePresenterActivity<ProfileViewModel>(),
    MessagebleView,
    View.OnClickListener,
    ExitDialog.OnExitListener {

    /**
     * Holds the one logout dialog so that repeated taps reuse it instead of stacking new
     * instances.
     */
    private var exitDialog: ExitDialog? = null
    /**
     * Resolved lazily through Koin, so the repository is first fetched when initActions reads the
     * worker's roles.
     */
    private val profileRepository by inject<ProfileRepository>()

    override fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?): ProfileViewModel {
        return instanceProfileViewModel()
    }

    override fun layoutId(): Int {
        return R.layout.activity_worker_profile
    }

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
        // After the activity is recreated, the fragment manager may already hold a shown dialog
        // under this tag; picking it up here lets a later tap reuse it.
        exitDialog = supportFragmentManager.findFragmentByTag(EXIT_TAG) as? ExitDialog
        initActions()
        // Result code reported to the caller after logout
        subscribe(presenter.logout) {
            finishWithResult(UIRequestCode.RC_LOGOUT)
        }
        // A true value shows the spinner; a false value hides it and re-applies the role-row
        // visibility, because a finished load may have changed the stored roles.
        subscribe(presenter.loading) {
            uiRefresher.isRefreshing = it
            if (!it) {
                updateUI()
            }
        }
        subscribe(presenter.user) {
            // The photo is requested and the placeholder hidden only when the user has an image;
            // otherwise the placeholder stays as the layout sets it.
            presenter.userData?.also {
                if (it.img != null) {
                    uiPic.requestAPIImage(it.img!!)
                    uiPicPlaceholder.gone()
                }
            }

            // The name becomes null, and so shows empty, when there is no user data yet.
            uiName.text = presenter.userData?.let { data ->
                data.fullname
            }
        }

        uiRefresher.setColorSchemeResources(R.color.accent)
        // This is a blocking dialog lock for synchronous work, separate from the pull-to-refresh
        // spinner.
        subscribe(presenter.loadingSync) {
            if (it) {
                lockWithDialog()
            } else {
                unlockWithDialog()
            }
        }

        subscribe(presenter.error) {
            presenter.onHandleError(it, this)
        }

        uiRefresher.setOnRefreshListener {
            presenter.doRequest(true)
        }

        uiAppVersion.text = getString(R.string.common_app_version, "0.0.7")
    }

    @Suppress("PrivatePropertyName")
    private val EXIT_TAG = "ex_tag"

    private val uiRefresher by bindView<SwipeRefreshLayout>(R.id.refresher)

    private fun updateUI() {
        // Re-reads the roles stored by the last setup: the role rows show only while one is held.
        if (profileRepository.collector != null || profileRepository.courier != null) {
            uiInstructions.visible()
            uiRule.visible()
        } else {
            uiInstructions.gone()
            uiRule.gone()
        }
    }

    private val uiLogout by bindView<ConstraintLayout>(R.id.logout)
    private val uiEmployment by bindView<ConstraintLayout>(R.id.employment)
    private val uiInstructions by bindView<ConstraintLayout>(R.id.instructions)
    private val uiRule by bindView<ConstraintLayout>(R.id.rule)
    private val uiPolicy by bindView<ConstraintLayout>(R.id.policy)
    private val uiZp by bindView<ConstraintLayout>(R.id.zp)

    private val uiAppVersion by bindView<TextView>(R.id.app_version_worker)

    private val uiTitle by bindView<TextView>(R.id.title)

    private val uiPic by bindView<VioletImageView>(R.id.img)
    private val uiPicPlaceholder by bindView<ImageView>(R.id.pic_placeholder)

    private val uiName by bindView<TextView>(R.id.name)
    private val uiEdit by bindView<ImageView>(R.id.edit)

    /**
     * Runs once from onInit, so each role-dependent link is chosen from the roles stored at that
     * moment.
     */
    private fun initActions() {
        uiEmployment.setOnClickListener {
            val intent = intentOpenLink("https://docs.example/document/employment")
            // The link opens only if some installed app can handle the intent; otherwise the tap
            // does nothing.
            if (intent.resolveActivity(this.packageManager) != null) {
                startActivity(intent)
            }
        }

        // Collector is checked before courier, so a worker holding both roles gets the collector
        // instructions.
        if (profileRepository.collector != null) {
            uiInstructions.setOnClickListener {
                val intent = intentOpenLink("https://docs.example/document/instructions-collector")
                if (intent.resolveActivity(this.packageManager) != null) {
                    startActivity(intent)
                }
            }
        } else if (profileRepository.courier != null) {
            uiInstructions.setOnClickListener {
                val intent = intentOpenLink("https://docs.example/document/instructions-courier")
                if (intent.resolveActivity(this.packageManager) != null) {
                    startActivity(intent)
                }
            }
        } else {
            // With neither role there is no instructions document to open, so the row is hidden.
            uiInstructions.gone()
        }
        // The same collector-first order applies to the rules link.
        if (profileRepository.collector != null) {
            uiRule.setOnClickListener {
                val intent = intentOpenLink("https://docs.example/document/rules-collector")
                if (intent.resolveActivity(this.packageManager) != null) {
                    startActivity(intent)
                }
            }
        } else if (profileRepository.courier != null) {
            uiRule.setOnClickListener {
                val intent = intentOpenLink("https://docs.example/document/rules-courier")
                if (intent.resolveActivity(this.packageManager) != null) {
                    startActivity(intent)
                }
            }
        } else {
            uiRule.gone()
        }

        uiPolicy.setOnClickListener {
            WebViewActivity.openLink(this, "https://shop.example/docs/privacy_shopping.html", getString(R.string.app_agreement_policies), false)
        }
        uiZp.setOnClickListener {
            appStartActivity(ProfileWagesActivity::class.java)
        }

        // The listener is assigned on every tap so that a dialog recovered in onInit also reports
        // back to this activity.
        uiLogout.setOnClickListener {
            val exitDialog = exitDialog ?: ExitDialog()
            this.exitDialog = exitDialog
            exitDialog.exitListener = this
            exitDialog.show(supportFragmentManager, EXIT_TAG)
        }

        // These five views match the ids that onClick handles.
        setListenerToViews(*arrayOf<View>(uiEdit, uiName, uiPic, uiPicPlaceholder, uiTitle))
    }

    /**
     * Called back by ExitDialog once the user confirms; the screen closes only after the presenter
     * emits on its logout stream.
     */
    override fun onLogoutClicked() {
        presenter.doLogout()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tapping the edit icon, photo, placeholder, title or name all open the same edit
            // screen under request code 5011, with clear-top and the profile highlight.
            R.id.edit, R.id.img, R.id.pic_placeholder, R.id.title, R.id.name ->
                vStartActivityForResult(
                    ProfileEditActivity::class.java,
                    5011,
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP,
                    highlight = HomeHighlight.PROFILE
                )
        }
    }
}
