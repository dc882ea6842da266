/*
 * Exercises the worker profile screens under native graphics: editing name and photo, the wages
 * page, and logout. The companion adds three workers and four orders for store 2 to Host.backend.
 * It does so only when the editor is missing, which keeps repeat calls in one process from adding
 * duplicates. Each test logs in as its own worker and reaches ProfileActivity through openProfile.
 * It then checks both the screen and the backend's stored state.
 */
package com.callerix.android.shopping.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.callerix.android.shopping.Login
import com.callerix.android.shopping.R
import com.callerix.android.shopping.backend.Backend
import com.callerix.android.shopping.extensions.getAppId
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.network.rest.RestStore
import com.callerix.android.shopping.uicases.home.authorized.ExitDialog
import com.callerix.android.shopping.uicases.home.notouthorized.HomeUnauthorizedActivity
import com.callerix.android.shopping.uicases.profileedit.ProfileEditActivity
import com.callerix.android.shopping.uicases.worker.MainActivity
import com.callerix.android.shopping.uicases.worker.profile.ProfileActivity
import com.callerix.android.shopping.uicases.worker.profile.wages.ProfileWagesActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProfileTest {
    companion object {
        /**
         * Each constant is the phone of one seeded worker, so each test changes only its own
         * worker's data.
         */
        const val EDITOR = "9990000061"
        const val EARNER = "9990000062"
        const val LEAVER = "9990000063"

        /** Own seed rows (store 2, which no seeded worker serves): three workers and the earner's orders. */
        @BeforeClass @JvmStatic
        fun backend() {
            val backend = Host.backend
            // The check and the adds run under one lock, so two callers can't both find the editor
            // missing and seed twice.
            synchronized(backend) {
                if (backend.workers.none { it.phone == EDITOR }) {
                    // The earner, id 62, is set as the collector of the orders below. The leaver
                    // is only a courier for store 2.
                    backend.workers.add(Backend.Worker(61, EDITOR, "Ольга", "Правкина", collectorStore = 2, courierStore = null))
                    backend.workers.add(Backend.Worker(62, EARNER, "Семён", "Зарплатов", collectorStore = 2, courierStore = null))
                    backend.workers.add(Backend.Worker(63, LEAVER, "Нина", "Уходова", collectorStore = null, courierStore = 2))
                    // Collected (3), paid (4), in collection (1), canceled (8): two count as completed.
                    listOf(9061 to 3, 9062 to 4, 9063 to 1, 9064 to 8).forEach { (id, state) ->
                        backend.orders.add(Backend.Order(id, 2, state, mutableListOf(Backend.Line(backend.catalog[0], 1f)),
                            "ул. Лесная, 5", "Клиент $id", "999200$id", 3f).apply { collectorId = 62 })
                    }
                }
            }
        }
    }

    @After
    fun tearDown() { GlobalContext.stop() }

    /** From home, the profile menu item opens the profile screen. */
    private fun openProfile(main: MainActivity): ProfileActivity {
        // clickMenuItem calls the menu handler directly, and Host.follow returns the activity that
        // click started.
        shadowOf(main).clickMenuItem(R.id.btn_profile)
        val profile = Host.follow(main)
        assertTrue("menu led to ${profile.javaClass.simpleName}", profile is ProfileActivity)
        return profile as ProfileActivity
    }

    /** The name and photo are changed on the edit screen; the stand-in stores them and the profile shows the new name. */
    @Test
    fun nameChangedAndShownBack() {
        // Storage permissions are granted first so the edit screen can read the picked image.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Login.worker(EDITOR)
        val profile = openProfile(main)
        assertTrue(Host.texts(profile).toString(), "Ольга Правкина" in Host.texts(profile))

        profile.findViewById<View>(R.id.edit).performClick()
        val edit = Host.follow(profile)
        assertTrue(edit is ProfileEditActivity)
        assertEquals("Ольга", edit.findViewById<EditText>(R.id.name_first).text.toString())

        // The chooser: the host's gallery returns an image by a content URI.
        edit.findViewById<View>(R.id.open_pics).performClick()
        // Robolectric records the chooser instead of showing it, so the test answers it itself
        // below.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A7")
        // A 64×48 red PNG made in memory serves as the picked picture's bytes.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // The resolver serves those bytes for the photo URI, and receiveResult hands the URI back
        // as the chooser's answer.
        shadowOf(edit.contentResolver).registerInputStreamSupplier(photo) { png.inputStream() }
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(photo))

        edit.findViewById<EditText>(R.id.name_first).setText("Ольга-Мария")
        edit.findViewById<EditText>(R.id.name_last).setText("Новикова")
        edit.findViewById<View>(R.id.confirm).performClick()
        Host.idle(1500)
        // A finishing edit screen shows that the save went through. If it did not, the message
        // lists the screen's texts.
        assertTrue("the edit screen stays: ${Host.texts(edit)}", edit.isFinishing)
        val worker = Host.backend.worker(EDITOR)
        assertEquals("Ольга-Мария Новикова", "${worker.firstName} ${worker.lastName}")
        // The photo went up as a JPEG the app made from the picked image.
        assertEquals(listOf(0xFF, 0xD8), worker.photo!!.take(2).map { it.toInt() and 0xFF })

        // The first profile is finished, so the next menu click builds a new one that must show
        // the saved name.
        profile.finish()
        val again = openProfile(main)
        assertTrue(Host.texts(again).toString(), "Ольга-Мария Новикова" in Host.texts(again))
        // The placeholder is hidden once the profile has a photo to show.
        assertEquals(View.GONE, again.findViewById<View>(R.id.pic_placeholder).visibility)
    }

    /** The wages row shows the collector's wages from the orders the stand-in has as completed by them. */
    @Test
    fun wagesFromCompletedOrders() {
        val profile = openProfile(Login.worker(EARNER))
        profile.findViewById<View>(R.id.zp).performClick()
        val wages = Host.follow(profile)
        assertTrue(wages is ProfileWagesActivity)
        // Both values come from the wages screen's request to the backend. The count covers only
        // the seeded orders in states 3 and 4 collected by worker 62.
        assertEquals("2", wages.findViewById<TextView>(R.id.uiOrder).text.toString())
        assertEquals("300 ₽", wages.findViewById<TextView>(R.id.uiAmount).text.toString())
    }

    /** Logout through the exit dialog: the stand-in drops the token, the app forgets it and lands on the login screen. */
    @Test
    fun logoutReturnsToLogin() {
        val main = Login.worker(LEAVER)
        val app = RuntimeEnvironment.getApplication()
        // The token is captured before logout so that the same header can be replayed afterwards.
        val token = GlobalContext.get().koin.get<RestTokenUtil>().authToken
        // Calls the setup endpoint with a plain OkHttp client, outside the app's own client. The
        // status then depends only on whether the backend accepts this token. use closes the
        // response.
        fun setupWithOldToken() = OkHttpClient().newCall(Request.Builder()
            .url(System.getProperty(Host.SERVER_URL_PROPERTY) + "api/setup/")
            .header("X-Auth-Token", token).header("X-Device-Id", app.getAppId()).build()).execute().use { it.code() }
        assertEquals(200, setupWithOldToken())

        val profile = openProfile(main)
        profile.findViewById<View>(R.id.logout).performClick()
        Host.idle()
        // The exit dialog is found as a fragment by its tag. The idle before it lets the fragment
        // transaction run so the dialog has a view.
        val dialog = profile.supportFragmentManager.findFragmentByTag("ex_tag") as ExitDialog
        dialog.requireView().findViewById<View>(R.id.btn_yes).performClick()
        Host.idle(1500)
        assertTrue(profile.isFinishing)
        // The profile must finish with result code 5030, and that same code is fed to home below.
        assertEquals(5030, shadowOf(profile).resultCode)

        // The system hands the profile's result to home, which started it for a result.
        shadowOf(main).receiveResult(Intent(main, ProfileActivity::class.java), 5030, null)
        // Robolectric does not pass the result on by itself, hence the receiveResult call above.
        // Host.follow then returns what home started in answer.
        val login = Host.follow(main)
        assertTrue(main.isFinishing)
        assertTrue("logout led to ${login.javaClass.simpleName}", login is HomeUnauthorizedActivity)
        assertTrue(login.findViewById<View>(R.id.fld_phone).isShown)
        // Logout must clear local auth, and the backend must now refuse the old token with the
        // same 999 a call without auth gets.
        assertFalse(GlobalContext.get().koin.get<RestStore>().isAuthorized())
        assertEquals(999, setupWithOldToken())
    }
}
