/*
 * Copies streams into files and compresses bitmaps into files.
 */
package com.callerix.android.shopping.utils

import android.graphics.Bitmap

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

fun writeToStream(ist: InputStream, ost: OutputStream) {
    // Closes the input but leaves the output open; writeToFile closes its own file stream.
    ist.use {
        it.copyTo(ost)
    }
}
fun writeToFile(ist: InputStream, file: File) {
    FileOutputStream(file).use {
        writeToStream(ist, it)
    }
}

fun writeToFile(ist: InputStream, file: String) {
    writeToFile(ist, File(file))
}

/**
 * Defaults to WEBP at quality 75.
 */
fun Bitmap.writeToFile(
    f: File,
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.WEBP,
    q: Int = 75,
) {
    FileOutputStream(f).use {
        compress(format, q, it)
    }
}
