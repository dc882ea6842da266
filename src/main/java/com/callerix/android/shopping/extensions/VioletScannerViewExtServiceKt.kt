/*
 * Runs ML Kit barcode detection on one NV21 camera frame and reports the outcome through the
 * success or fail callback. Each call builds a new scanner client for the requested formats and
 * closes it once the task completes, after either callback has run.
 */
package com.callerix.android.shopping.extensions

import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.callerix.android.shopping.utils.scanner.VioletScannerView

fun VioletScannerView.mlScanner(
    data: ByteArray,
    width: Int,
    height: Int,
    onlyQR: Boolean = false,
    success: (List<Barcode>) -> Unit,
    fail: () -> Unit
) {
    // Rotation is passed as 0, so the frame is analysed exactly as laid out in the buffer.
    val image = InputImage.fromByteArray(data, width, height, 0, InputImage.IMAGE_FORMAT_NV21)

    val options = if (onlyQR) {
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
    } else {
        // Linear and 2D formats other than QR; QR codes are detected only when onlyQR is true.
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                Barcode.FORMAT_CODE_128,
                Barcode.FORMAT_CODE_39,
                Barcode.FORMAT_CODE_93,
                Barcode.FORMAT_CODABAR,
                Barcode.FORMAT_EAN_8,
                Barcode.FORMAT_EAN_13,
                Barcode.FORMAT_ITF,
                Barcode.FORMAT_UPC_A,
                Barcode.FORMAT_UPC_E,
                Barcode.FORMAT_DATA_MATRIX,
                Barcode.FORMAT_PDF417,
                Barcode.FORMAT_AZTEC
            )
            .build()
    }

    val scanner = BarcodeScanning.getClient(options)

    // Listeners added without an executor run on the main thread; success can receive an empty
    // list when no barcode is found.
    scanner.process(image).addOnSuccessListener { barcodes ->
        success(barcodes)
    }.addOnFailureListener {
        fail()
    }.addOnCompleteListener {
        scanner.close()
    }
}
