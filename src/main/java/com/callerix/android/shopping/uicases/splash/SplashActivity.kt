/*
 * Launch screen that quits if a drawable cannot be loaded, runs the SSL check through sslFix, and
 * then sends the user to the authorized or the unauthorized home screen. On success, sslFix's done
 * callback posts this activity as a Runnable to the container view with a 200 ms delay, and run()
 * then calls guiEntryPoint() and finishes. On failure, tryResolve receives the error code. When
 * mRetryProviderInstall is set, either there or by onActivityResult for request code 1,
 * onPostResume calls checkSsl again.
 */
package com.callerix.android.shopping.uicases.splash

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.extensions.setTintCompatRes
import com.callerix.android.shopping.extensions.sslFix
import com.callerix.android.shopping.extensions.tryResolve
import com.callerix.android.shopping.managers.NavigationManager
import com.callerix.android.shopping.network.rest.RestStore
import com.callerix.android.shopping.push.pushUrl
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.uicases.home.notouthorized.HomeUnauthorizedActivity
import com.callerix.android.shopping.uicases.worker.MainActivity
import org.koin.android.ext.android.get

class SplashActivity : AppCompatActivity(), Runnable {

    /**
     * Read in onPostResume to repeat the check. Nothing in this class sets it back to false, so
     * once it is true every later resume calls checkSsl again.
     */
    private var mRetryProviderInstall = false
    private val uiContainer: View by bindView(com.beyondviolet.worker.R.id.container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // close right away if app resources cannot be loaded
        val canGetIcon = try {
            ResourcesCompat.getDrawable(resources,
                R.drawable.ic_home_2, null) != null
        } catch (e: Exception) {
            false
        }

        if (!canGetIcon) {
            finish()
            return
        }


        // On API 21 and above, content is laid out behind a transparent status bar. The stable
        // flag keeps the insets fixed as the system bars show or hide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<View?>(android.R.id.content)?.setPadding(0, 0, 0, 0)
        }

        setContentView(R.layout.activity_splash)

        findViewById<ImageView>(R.id.container).apply {
            setTintCompatRes(R.color.white)
        }

        checkSsl()
    }

    private fun checkSsl() {

        // The done callback queues run() on the container's message queue 200 ms later, so
        // navigation does not happen inside the callback itself.
        sslFix(this, done = {
            uiContainer.postDelayed(this, 200)

        }, e = { code, intent ->

            tryResolve(this, code) {
                mRetryProviderInstall = true
            }
        })
    }

    override fun run() {
        // The delayed post can fire after the activity has started finishing, for example after
        // the user backed out. Navigation is skipped in that case.
        if (isFinishing)
            return

        guiEntryPoint()
        finish()
    }

    fun guiEntryPoint() {
        // Opened from a push: its url becomes the navigation task that the next screen runs on
        // resume.
        intent.pushUrl?.let { get<NavigationManager>().setTask(it) }
        // Which screen opens depends only on RestStore's authorization state at this moment.
        val authorized = get<RestStore>().isAuthorized()

        if (authorized) {
            appStartActivity(MainActivity::class.java)
        } else {
            appStartActivity(HomeUnauthorizedActivity::class.java)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 1 triggers a retry. Any other result is ignored.
        when (requestCode) {
            1 -> {
                mRetryProviderInstall = true
            }

            else -> {

            }
        }
    }

    override fun onPostResume() {
        super.onPostResume()

        // onPostResume runs once the activity is fully resumed, including on the return from a
        // resolution screen, so the retry starts after the user is back here.
        if (mRetryProviderInstall) {
            checkSsl()
        }
    }
}
