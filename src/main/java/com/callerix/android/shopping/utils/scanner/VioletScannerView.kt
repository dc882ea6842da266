/*
 * Scans barcodes through a Urovo hardware scanner or, when that cannot be set up, from camera
 * preview frames. startScan picks the source: a ScanManager with a broadcast receiver for the
 * hardware, otherwise the camera, whose frames go first to mlScanner and then to a ZXing
 * MultiFormatReader, normal and then inverted. Every path posts its result to the main thread,
 * where the handler is read and set to null before it is called. Only the first result reaches it
 * until setResultHandler or resumeCameraPreview installs a handler again. stopScan undoes
 * whichever source startScan chose.
 */
package com.callerix.android.shopping.utils.scanner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.device.ScanManager
import android.graphics.Rect
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.callerix.android.shopping.extensions.mlScanner
import me.dm7.barcodescanner.core.BarcodeScannerView
import me.dm7.barcodescanner.core.DisplayUtils
import java.util.EnumMap

class VioletScannerView : BarcodeScannerView {
    interface ResultHandler {
        fun handleResult(rawResult: Result)
    }
    /**
     * Created in both constructors, so it is non-null afterwards; its hints decide which
     * symbologies ZXing tries.
     */
    private var mMultiFormatReader: MultiFormatReader? = null
    /**
     * Cleared on each delivery; a null value also makes onPreviewFrame skip frames.
     */
    var mResultHandler: ResultHandler? = null
    private var mUrovoScanManager: ScanManager? = null
    // Receives barcodes decoded by the Urovo hardware scanner
    private val mUrovoScanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {

                val byteArrayExtra = getByteArrayExtra("barocode") ?: return@run
                // The length is clamped so the String constructor stays in bounds: length 20 with
                // a 12-byte array reads 12 bytes.
                val intExtra = getIntExtra("length", 0).coerceIn(0, byteArrayExtra.size)
                val barcodeStr = String(byteArrayExtra, 0, intExtra)
                // Delivery is moved to the main thread, and the handler is cleared first so that a
                // second broadcast finds null.
                Handler(Looper.getMainLooper()).post {
                    val handler = mResultHandler
                    mResultHandler = null
                    handler?.handleResult(Result(barcodeStr, ByteArray(0), arrayOf(), BarcodeFormat.AZTEC))
                }
            }
        }
    }
    private var isOnlyQR = false
    /**
     * True only after startScan opened the hardware scanner and registered the receiver without
     * error.
     */
    fun isUrovoScan() = mUrovoScanManager != null

    /**
     * Set while an mlScanner call is pending and cleared by both of its callbacks.
     */
    var isMLScanning = false

    constructor(context: Context) : super(context) {
        initMultiFormatReader()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initMultiFormatReader()
    }

    fun setResultHandler(resultHandler: ResultHandler?) {
        mResultHandler = resultHandler
    }

    private fun initMultiFormatReader() {
        mMultiFormatReader = MultiFormatReader()
        setFormats(DEF_FORMATS)
    }

    /**
     * POSSIBLE_FORMATS restricts the reader to the listed formats for every later decode.
     */
    private fun setFormats(list: List<BarcodeFormat>) {
        val _mHints = mMultiFormatReader
        if (_mHints != null){
            val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
            hints[DecodeHintType.POSSIBLE_FORMATS] = list
            _mHints.setHints(hints)
        }else {
            //error!
        }
    }

    /**
     * Restricts both decoders to QR: the ZXing hints here, and mlScanner through isOnlyQR.
     */
    fun setOnlyQR(){
        isOnlyQR = true
        setFormats(listOf(BarcodeFormat.QR_CODE))
    }


    fun startScan(){
        try {
            // Any Throwable, not only an Exception, leaves the manager null. This includes a
            // failure in registerReceiver after the scanner was opened, and then the camera is
            // used instead.
            mUrovoScanManager = ScanManager()
            mUrovoScanManager?.apply {
                openScanner()
                switchOutputMode(0)
                startDecode()
            }
            context.registerReceiver(mUrovoScanReceiver, IntentFilter(UROVO_RCV_MESSAGE))
        }catch (e: Throwable){
            mUrovoScanManager = null
            Log.d("VioletScanner", "initUrovoScanner> $e")
        }
        if (mUrovoScanManager == null) startCamera()
    }

    /**
     * This mirrors the choice made in startScan: the camera is stopped, or the receiver is
     * unregistered and hardware decoding is stopped.
     */
    fun stopScan() {
        if (mUrovoScanManager == null) {
            stopCamera()
        } else {
            context.unregisterReceiver(mUrovoScanReceiver)
            mUrovoScanManager?.stopDecode()
        }
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        // The camera is kept before the handler check so that setManualFocus works even while no
        // result is wanted.
        mCamera = camera
        if (mResultHandler == null) return

        try {
            val parameters = camera.parameters
            val size = parameters.previewSize
            var width = size.width
            var height = size.height

            var _data: ByteArray? = data
            if (DisplayUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                val rotationCount = rotationCount
                // getRotatedData turns the frame in portrait, so for a quarter or three-quarter
                // turn the dimensions swap: 640x480 becomes 480x640.
                if (rotationCount == 1 || rotationCount == 3) {
                    val tmp = width
                    width = height
                    height = tmp
                }
                _data = getRotatedData(data, camera)
            }
            if (_data != null) {
                isMLScanning = true
                // The ML result is posted like the others. The first posted delivery clears the
                // handler, so if ZXing also succeeds on this frame, its later post finds null.
                mlScanner(_data, width, height, isOnlyQR, { l ->
                    l.firstOrNull()?.rawValue?.also { rawValue ->
                        Log.d("VioletScanner", rawValue)
                        Handler(Looper.getMainLooper()).post {
                            val handler = mResultHandler
                            mResultHandler = null
                            stopCameraPreview()
                            handler?.handleResult(Result(rawValue, ByteArray(0), arrayOf(), BarcodeFormat.AZTEC))
                        }
                    }
                    isMLScanning = false
                }, {isMLScanning = false})
            }
            // ZXing is skipped once a result has already been delivered.
            if (mResultHandler == null) return
            var rawResult: Result? = null

            val source = buildLuminanceSource(_data, width, height)
            if (source != null) {
                val bitmap = BinaryBitmap(HybridBinarizer(source))
                try {
                    rawResult = mMultiFormatReader!!.decodeWithState(bitmap)
                } catch (re: ReaderException) {
                    // continue
                } catch (npe: NullPointerException) {
                    // This is terrible
                } catch (aoe: ArrayIndexOutOfBoundsException) {
                    // This is terrible
                } finally {
                    mMultiFormatReader!!.reset()
                }
                // A second pass on the inverted image catches light-on-dark codes; reset clears
                // reader state after each attempt.
                if (rawResult == null) {
                    val invertedSource = source.invert()
                    val invertedBitmap = BinaryBitmap(HybridBinarizer(invertedSource))
                    try {
                        rawResult = mMultiFormatReader!!.decodeWithState(invertedBitmap)
                    } catch (e: NotFoundException) {
                        // continue
                    } finally {
                        mMultiFormatReader!!.reset()
                    }
                }
            }
            val finalRawResult = rawResult
            if (finalRawResult != null) {
                Handler(Looper.getMainLooper()).post {
                    val handler = mResultHandler
                    mResultHandler = null
                    stopCameraPreview()
                    handler?.handleResult(finalRawResult)
                }
            } else {
                // Without a result the next frame is requested. After a result no callback is set,
                // so frames stop until the preview resumes.
                camera.setOneShotPreviewCallback(this)
            }
        } catch (e: RuntimeException) {
            // A RuntimeException before the line above leaves the one-shot callback unset, so no
            // further frames arrive from this call.
            Log.e(TAG, e.toString(), e)
        }

    }

    // The camera last seen in onPreviewFrame, for setManualFocus
    private var mCamera: Camera? = null

    /**
     * Focuses the camera on the touched rectangle (view coordinates) where the camera supports
     * focus areas. Camera.Area spans -1000..1000 on both axes across the preview.
     */
    fun setManualFocus(rect: Rect) {
        val camera = mCamera ?: return
        // The zero check avoids division by zero in the mapping below.
        if (width == 0 || height == 0) return
        try {
            val parameters = camera.parameters
            if (parameters.maxNumFocusAreas > 0) {
                // Integer mapping from view pixels: in a view 1000 wide, left 250 gives
                // 250*2000/1000-1000 = -500, clamped into range.
                val area = Rect(
                        (rect.left * 2000 / width - 1000).coerceIn(-1000, 1000),
                        (rect.top * 2000 / height - 1000).coerceIn(-1000, 1000),
                        (rect.right * 2000 / width - 1000).coerceIn(-1000, 1000),
                        (rect.bottom * 2000 / height - 1000).coerceIn(-1000, 1000))
                // Weight 1000 is the maximum Camera.Area weight; autoFocus(null) then runs one
                // focus pass with no callback.
                parameters.focusAreas = listOf(Camera.Area(area, 1000))
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                camera.parameters = parameters
                camera.autoFocus(null)
            }
        } catch (e: Throwable) {
            Log.d("VioletScanner", "setManualFocus> $e")
        }
    }

    /**
     * Installs a handler again after a delivery cleared it, and resumes the camera preview.
     */
    fun resumeCameraPreview(resultHandler: ResultHandler?) {
        mResultHandler = resultHandler
        super.resumeCameraPreview()
        val _mUrovoScanManager = mUrovoScanManager
        // For the hardware scanner, decoding is stopped and started again with a 100 ms pause, and
        // the sleep blocks the calling thread.
        if (_mUrovoScanManager != null) {
            _mUrovoScanManager?.stopDecode()
            try {
                Thread.sleep(100)
            } catch (e: Throwable) {
            }
            mUrovoScanManager?.startDecode()
        }
    }

    /**
     * Crops the frame to the framing rectangle. It returns null when there is no rectangle or the
     * constructor throws, and then ZXing is skipped for that frame.
     */
    fun buildLuminanceSource(data: ByteArray?, width: Int, height: Int): PlanarYUVLuminanceSource? {
        val rect = getFramingRectInPreview(width, height)
        var source: PlanarYUVLuminanceSource? = null
        if (rect != null) {
            try {
                source = PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false)
            } catch (e: Exception) {
            }
        }
        return source
    }

    companion object {
        private val TAG = "ZXingScannerView"

        /**
         * Broadcast action that the hardware receiver listens for.
         */
        private val UROVO_RCV_MESSAGE = "urovo.rcv.message"

        /**
         * Default ZXing formats, sixteen of them. QR_CODE is not among them, so the ZXing path
         * decodes QR only after setOnlyQR.
         */
        val DEF_FORMATS = mutableListOf<BarcodeFormat>().apply {
            add(BarcodeFormat.AZTEC); add(BarcodeFormat.CODABAR); add(BarcodeFormat.CODE_39); add(BarcodeFormat.CODE_93); add(BarcodeFormat.CODE_128); add(BarcodeFormat.DATA_MATRIX)
            add(BarcodeFormat.EAN_8); add(BarcodeFormat.EAN_13); add(BarcodeFormat.ITF); add(BarcodeFormat.MAXICODE); add(BarcodeFormat.PDF_417); add(BarcodeFormat.RSS_14)
            add(BarcodeFormat.RSS_EXPANDED); add(BarcodeFormat.UPC_A); add(BarcodeFormat.UPC_E); add(BarcodeFormat.UPC_EAN_EXTENSION)
        }
    }
}
