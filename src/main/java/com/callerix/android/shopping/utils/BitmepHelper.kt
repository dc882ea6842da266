/*
 * Decodes images from content URIs or file paths into ARGB_8888 bitmaps and maps between
 * MediaStore rows, file paths and content URIs. The readers decode only the bounds first, pass
 * them to calculateScale, then decode again with that power-of-two sample size. readBitmapRotated
 * builds on readBitmap and applies the MediaStore orientation.
 */
package com.callerix.android.shopping.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore

import java.io.File

/**
 * Returns the DATA column of the first row as a path, or null when there is no cursor or no row.
 */
fun getBitmapPath(context: Context, uri: Uri): String? {
    val projection = arrayOf(MediaStore.Images.Media.DATA)
    return context.contentResolver.query(uri, projection, null, null, null)?.use {
        if (it.moveToFirst()) it.getString(it.getColumnIndex(projection[0])) else null
    }
}

fun readBitmap(context: Context, uri: Uri, preferSize: Int): Bitmap? {
    // The bounds-only pass fills outWidth and outHeight without pixels but consumes the stream, so
    // the URI is opened again below.
    val options = context.contentResolver.openInputStream(uri)?.use { inputStream ->
        BitmapFactory.Options().apply {
            inJustDecodeBounds = true
            BitmapFactory.decodeStream(inputStream, null, this)
        }
    }
    return context.contentResolver.openInputStream(uri)?.use { inputStream ->
        BitmapFactory.Options().apply {
            if (preferSize > 0) {
                // Falls back to 1 when the first stream could not be opened.
                inSampleSize = options?.let { calculateScale(it, preferSize) } ?: 1
            }
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }.let {
            BitmapFactory.decodeStream(
                inputStream,
                null,
                it
            )
        }
    }
}

fun readBitmapRotated(context: Context, uri: Uri, preferSize: Int): Bitmap? {
    val bitmap = readBitmap(context, uri, preferSize) ?: return null
    return try {
        // With no row, no ORIENTATION column or an angle of 0 the decoded bitmap is returned
        // unchanged; a thrown query also falls back to it.
        MediaStore.Images.Media.query(context.contentResolver, uri, null, null, null).use {
            if (it.moveToFirst()) {
                val orientationColumnIndex = it.getColumnIndex(MediaStore.Images.Media.ORIENTATION)
                if (orientationColumnIndex != -1) {
                    val orientation = it.getInt(orientationColumnIndex)
                    if (orientation != 0) {
                        val rotaionMatrix = Matrix().apply { postRotate(orientation.toFloat()) }
                        // Returns from readBitmapRotated itself with a new rotated, filtered copy.
                        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, rotaionMatrix, true)
                    }
                }
            }
            bitmap
        }
    } catch (err: Exception) {
        bitmap.logError("Try to rotate", err)
        bitmap
    }
}

fun readBitmapWithPreferSize(path: String, preferSize: Int): Bitmap? {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, options)
    val decodeOptions = BitmapFactory.Options().apply {
        if (preferSize > 0) {
            inSampleSize = calculateScale(options, preferSize)
        }
        inPreferredConfig = Bitmap.Config.ARGB_8888
    }
    return BitmapFactory.decodeFile(path, decodeOptions)
}

/**
 * Doubles the divisor until both sides fit: 4000x3000 with 1000 gives 2000x1500 at 2, then
 * 1000x750 at 4, so 4. Zero or negative bounds give 1.
 */
fun calculateScale(options: BitmapFactory.Options, preferSize: Int): Int {
    var inSampleSize = 1
    while (options.outHeight / inSampleSize > preferSize || options.outWidth / inSampleSize > preferSize) {
        inSampleSize *= 2
    }
    return inSampleSize

}

/**
 * Matches the row whose DATA equals the absolute path and appends its _ID to the external images
 * URI; null when no row or no column.
 */
fun ContentResolver.getImgUriByFilePath(file: File): Uri? {
    val projection = arrayOf(MediaStore.Images.Media._ID)
    val selection = "${MediaStore.Images.Media.DATA} = ?"
    return MediaStore.Images.Media.query(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, arrayOf(file.absolutePath), null).use {
        if (it.moveToFirst()) {
            val columnIndexID = it.getColumnIndex(MediaStore.Images.Media._ID)
            if (columnIndexID != -1) {
                val id = it.getInt(columnIndexID)
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(
                    id.toString()
                ).build()
            } else null
        } else null
    }
}
