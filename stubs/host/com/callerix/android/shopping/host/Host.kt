/*
 * The host's part under Robolectric, for the start and the tests: it points the app at the backend stand-in before the
 * application starts, launches the app from its manifest, follows the screens it starts, and reads what a person sees
 * (texts, a screenshot). It plays the host (the device and the launcher) and replaces none of the app's classes.
 */
package com.callerix.android.shopping.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.callerix.android.shopping.backend.Backend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

object Host {
    /** The system property that points the app's base URL at a server (read before the application starts). */
    const val SERVER_URL_PROPERTY = "violet.server.url"

    /** One stand-in backend for the JVM; started on first use. */
    val backend: Backend by lazy { Backend().also { System.setProperty(SERVER_URL_PROPERTY, it.start()) } }

    /** Launches the app the way the launcher does: the manifest's MAIN/LAUNCHER activity, then follows it. */
    fun launch(): Activity {
        backend
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return follow(start(intent))
    }

    /** Builds and shows the activity an intent names, as the system would. */
    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return activity
    }

    /** Lets time pass on the main thread (posted and delayed work runs, background answers arrive). */
    fun idle(millis: Long = 500) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /** Follows the activities the current one starts until none is started any more; returns the last one. */
    fun follow(from: Activity, waitMillis: Long = 1500): Activity {
        var current = from
        while (true) {
            idle(waitMillis)
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return current
            // A permission request names no component: the system's dialog, left unanswered.
            if (next.component != null) current = start(next)
        }
    }

    /** The texts a person sees on the screen, in layout order. */
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView) {
                val t = v.text?.toString()?.takeIf { it.isNotBlank() } ?: v.hint?.toString()?.takeIf { it.isNotBlank() }?.let { "[$it]" }
                t?.let { out.add(it) }
            }
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        return out
    }

    /** Draws the screen (native graphics) into a PNG under target/ and returns the file. */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val w = root.width.takeIf { it > 0 } ?: 720
        val h = root.height.takeIf { it > 0 } ?: 1280
        if (root.width <= 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, w, h)
        }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("shot.dir", "target"), "$name.png")
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
