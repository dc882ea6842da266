/*
 * Downloads an image over HttpURLConnection and decodes it into a Bitmap, blocking the calling
 * thread.
 */
package com.callerix.android.shopping.extensions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.callerix.android.shopping.utils.logError
import java.net.HttpURLConnection
import java.net.URL

fun getBitmapfromUrl(imageUrl: String): Bitmap? {
    val url: URL
    var bitmap: Bitmap? = null

    try {
        url = URL(imageUrl)
        val connection = url.openConnection() as HttpURLConnection
        connection.doInput = true
        connection.connect()

        connection.inputStream.use {
            bitmap = BitmapFactory.decodeStream(it)
        }
    } catch (e: Exception) {
        // Any failure, such as a malformed URL or an I/O error, is logged and null is returned;
        // decodeStream also yields null for undecodable data.
        Unit.logError(throwable = e)
    }

    return bitmap
}
