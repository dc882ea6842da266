/*
 * Renders a loyalty card's number as a barcode bitmap and stores it as a file under the app's
 * files directory. writeBarcodeToFile drives the flow: it takes a fresh path from buildFilePath,
 * deletes the card's previous image, points the card's path at the new file and saves the bitmap
 * from generateBitmap through writeToFile with q = 95.
 */
package com.callerix.android.shopping.models.personalcards

import android.content.Context
import android.graphics.Bitmap

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.callerix.android.shopping.R
import com.callerix.android.shopping.utils.writeToFile

import java.io.File

object LoyaltyBarcodeUtils {

    private var DIRS_BARCODE = "storecard/barcode"

    val DEFAULT_BARCODE = BarcodeFormat.CODE_128

    fun writeBarcodeToFile(context: Context, card: LoyaltyCard) {
        val file = buildFilePath(context)
        // The card's path is reassigned just below, so the old image would otherwise be left on
        // disk with nothing pointing to it.
        File(card.path)
                .takeIf(File::exists)
                ?.delete()
        card.path = file.absolutePath
        generateBitmap(context, card)
                ?.let { it.writeToFile(file, q = 95) }
    }

    fun buildFilePath(context: Context): File {
        // The millisecond timestamp gives calls made in different milliseconds distinct file
        // names.
        val file = File(context.filesDir, "$DIRS_BARCODE/bcode_${System.currentTimeMillis()}.webp")
        // Creates the barcode directory on first use so the later write has a folder to land in.
        file.parentFile
                .takeIf { !it.exists() }
                ?.mkdirs()
        return file
    }

    /**
     * Encodes card.number in the card's own format, sized by the barcode_w and barcode_h dimension
     * resources, with the margin hint set to zero.
     */
    fun generateBitmap(context: Context, card: LoyaltyCard): Bitmap {
        val barcodeEncoder = BarcodeEncoder()
        return barcodeEncoder.encodeBitmap(card.number, card.bcodeFormat,
                context.resources.getDimensionPixelSize(R.dimen.barcode_w),
                context.resources.getDimensionPixelSize(R.dimen.barcode_h),
                mapOf(EncodeHintType.MARGIN to 0))
    }
}
