package com.callerix.android.shopping.collecting

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.Login
import com.callerix.android.shopping.collector.Collector
import com.callerix.android.shopping.R
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.ui.component.delivery.DeliveryOrderCardView
import com.callerix.android.shopping.uicases.scanngo.scanner.DeliveryCollectorActivity
import com.callerix.android.shopping.utils.scanner.VioletScannerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CollectingTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() {
        android.device.ScanManager.setDevicePresent(true)
        GlobalContext.stop()
    }

    /**
     * On a phone (camera and a keyboard-wedge scanner, no laser), a collector starts order 102 from its screen,
     * scans its goods, changes an amount, deletes a line, enters a code by hand, photographs a line and confirms.
     */
    @Test
    fun scanAndConfirm() {
        android.device.ScanManager.setDevicePresent(false)
        val screen = openCollector(102)
        val events = Host.backend.mqMessages.size

        camera(screen, "4600000000059")                 // kefir: a known good, counted at once
        wedge(screen, "4600000000042")                  // cheese, by the keyboard-wedge scanner
        camera(screen, "4600000000059")                 // kefir again: its amount grows
        assertEquals(listOf("505 4600000000059 2.0/2.0", "504 4600000000042 1.0/1.0"), lines(screen))

        swipe(screen, "Кефир", 0.3f)                    // one step up: 3 of 2
        swipe(screen, "Сыр", -0.3f)                     // one step down to zero: the line goes, its plan line is back
        assertEquals(listOf("505 4600000000059 3.0/2.0", "504  1.0/0.0"), lines(screen))

        screen.findViewById<View>(R.id.uiBtnAdd).performClick()
        Host.idle()
        val manual = shownDialogs().last()
        Login.type(manual.findViewById(R.id.text), "1004")   // the cheese's code, entered by hand
        Login.type(manual.findViewById(R.id.quantity), "1")
        manual.findViewById<View>(R.id.create).performClick()
        Host.idle(1500)
        assertEquals(listOf("505 4600000000059 3.0/2.0", "504 sku: 1004 1.0/1.0"), lines(screen))

        installCameraApp()
        screen.findViewById<View>(R.id.uiBtnTakePicture).performClick()
        cameraApp(screen)
        assertTrue(Host.texts(screen).containsAll(listOf("Кефир 1%", "3 шт из 2 шт", "Сыр российский", "1 шт из 1 шт")))

        screen.findViewById<View>(R.id.uiBtnPurchase).performClick()
        Host.idle()
        answer("Да")
        assertTrue(screen.isFinishing)

        val order = Host.backend.order(102)
        assertEquals(3, order.state)
        assertEquals(mapOf(504 to 1f, 505 to 3f), order.lines.associate { it.item.id to it.fact })
        assertTrue(order.lines.first { it.item.id == 504 }.photo!!.isNotEmpty())
        val queued = Host.backend.mqMessages.drop(events).map { it.payload?.get("event")?.asString }
        assertEquals(3, queued.count { it == "order_add" })
    }

    /**
     * On a device with the laser scanner, codes that match no line of order 103 go their ways: one the catalog
     * knows becomes a line of its own, with its price; one it doesn't know stays unpriced and keeps the order
     * from being confirmed.
     */
    @Test
    fun codeThatMatchesNothing() {
        val screen = openCollector(103)
        assertTrue(Host.texts(screen).contains(screen.getString(R.string.scanner_laser_active)))

        laser(screen, "4600000000042")                  // cheese: in the catalog, not in this order, counted at once
        laser(screen, "4600000009999")                  // no such goods: the screen asks first
        answer("Да")
        assertEquals(listOf("504 4600000000042 1.0/0.0", "0 4600000009999 1.0/0.0", "501  1.0/0.0", "505  1.0/0.0"), lines(screen))
        laser(screen, "{4600000009999}")                // in braces but no smart QR: asked about and taken, no crash
        answer("Да")

        screen.findViewById<View>(R.id.uiBtnPurchase).performClick()
        Host.idle()
        assertTrue(shownDialogs().any { screen.getString(R.string.msg_scanngo_not_have_price) in dialogTexts(it) })
        assertTrue(Host.backend.order(103).state < 3)
        assertTrue(Host.backend.requests.contains("GET /api/catalog/search/"))
    }

    /** The lines the screen holds: item id, code, amount/plan. */
    private fun lines(screen: Activity) = (screen as DeliveryCollectorActivity).presenter.goods.map {
        val b = it as com.callerix.android.shopping.models.wrappers.BarcodeGoodsWrapper
        "${b.item.id} ${b.barcode} ${b.personalQuantity}/${b.quantityPlan}"
    }

    // --- the host's part --------------------------------------------------------------------------------------

    /** Logs the collector in and goes from the orders list to the order's screen, then presses its action until the collector opens. */
    private fun openCollector(orderId: Int): DeliveryCollectorActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        val orders = Collector.orders()
        val card = views(orders.window.decorView).firstOrNull { it is DeliveryOrderCardView && texts(it).any { t -> "№$orderId" == t } }
        checkNotNull(card) { "order $orderId is not in the list: ${Host.texts(orders)}" }
        card.performClick()
        var screen = Host.follow(orders)
        repeat(4) {
            if (screen is DeliveryCollectorActivity) return screen as DeliveryCollectorActivity
            screen.findViewById<View>(R.id.uiBtnDeliveryAction).performClick()
            Host.idle()
            shownDialogs().lastOrNull()?.let { d -> buttons(d).firstOrNull()?.performClick() }
            screen = Host.follow(screen)
        }
        error("the collector screen did not open: ${screen.javaClass.simpleName} ${Host.texts(screen)}")
    }

    /** The camera reads a code: the host plays camera and decoder, handing the decoded text to the view's handler. */
    private fun camera(screen: Activity, code: String) {
        val scanner = screen.findViewById<VioletScannerView>(R.id.uiBarcodeScanner)
        val handler = checkNotNull(scanner.mResultHandler) { "the scanner is not waiting for a code" }
        scanner.mResultHandler = null
        handler.handleResult(Result(code, ByteArray(0), arrayOf(), BarcodeFormat.EAN_13))
        Host.idle(1000)
    }

    /** The laser reads a code: the host hands it to the vendor scanner stand-in, which broadcasts it. */
    private fun laser(screen: Activity, code: String) {
        assertTrue("the laser is not decoding", android.device.ScanManager.deliverCode(screen, code))
        Host.idle(1000)
    }

    /** A keyboard-wedge scanner types the code and Enter into the focused window. */
    private fun wedge(screen: Activity, code: String) {
        val map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
        val events = map.getEvents(code.toCharArray()).toList() +
            listOf(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER), KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        events.forEach { screen.window.decorView.dispatchKeyEvent(it) }
        Host.idle(1000)
    }

    /**
     * A finger swipes a row of the list sideways by [fraction] of its width (right > 0, left < 0), holds it for
     * [holdMs] (the screen's clock) and lifts it; the list is drawn after each move, as the screen is.
     */
    private fun swipe(screen: Activity, rowText: String, fraction: Float, holdMs: Long = 450) {
        val recycler = screen.findViewById<RecyclerView>(R.id.uiRecycler)
        val position = (screen as DeliveryCollectorActivity).presenter.goods.indexOfFirst { rowText in (it.apiItem()?.name ?: "") }
        recycler.scrollToPosition(position)
        Host.idle()
        draw(screen)
        val row = recycler.findViewHolderForAdapterPosition(position)!!.itemView
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        val x0 = at[0] + row.width / 2f
        val y = at[1] + row.height / 2f
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float): Bitmap {
            val ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            screen.window.decorView.dispatchTouchEvent(ev)
            ev.recycle()
            return draw(screen)
        }
        send(MotionEvent.ACTION_DOWN, x0)
        val stripColor = screen.getColor(if (fraction > 0) R.color.accent else R.color.app_red)
        (1..10).forEach {
            val frame = send(MotionEvent.ACTION_MOVE, x0 + row.width * fraction * it / 10)
            // From the swipe's first frame on, the strip the row uncovers shows the count's colour.
            val dx = row.translationX
            if (dx != 0f) assertEquals(stripColor, frame.getPixel((at[0] + (if (dx > 0) 0 else row.width) + dx / 4).toInt(), at[1] + row.height / 8))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs))
        send(MotionEvent.ACTION_MOVE, x0 + row.width * fraction)
        send(MotionEvent.ACTION_UP, x0 + row.width * fraction)
        Host.idle(1000)
        draw(screen)
    }

    private fun draw(screen: Activity): Bitmap {
        val root = screen.window.decorView
        return Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
    }

    /**
     * The camera app: answers the capture intent the screen started by writing a photo to the URI it was given
     * (through the app's FileProvider) and returning RESULT_OK.
     */
    private fun cameraApp(screen: Activity) {
        val started = shadowOf(screen).nextStartedActivityForResult ?: error("no camera intent was started")
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.action)
        @Suppress("DEPRECATION")
        val uri = started.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.YELLOW) }
        val out = screen.contentResolver.openOutputStream(uri)!!
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out)
        out.close()
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        Host.idle(1500)
    }

    /** Installs a camera app for the capture intent (the device has one). */
    private fun installCameraApp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.camera"; name = "com.android.camera.Camera" }
        })
    }

    /** Presses the button with this text on the topmost shown dialog. */
    private fun answer(button: String) {
        val dialog = shownDialogs().lastOrNull { d -> buttons(d).any { it.text.toString() == button } }
            ?: error("no dialog with \"$button\": ${shownDialogs().map { dialogTexts(it) }}")
        buttons(dialog).first { it.text.toString() == button }.performClick()
        Host.idle(1000)
    }

    private fun shownDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }
    private fun buttons(d: Dialog) = views(d.window!!.decorView).filterIsInstance<Button>().filter { it.isShown }
    private fun dialogTexts(d: Dialog) = texts(d.window!!.decorView)

    private fun views(root: View): List<View> = listOf(root) +
        ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(root: View) = views(root).filter { it.isShown }.filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }
}
