/*
 * Launches the camera to capture a full-size photo into a temporary file, and then resolves a Uri
 * for the result. takePhoto or getTakePhotoIntent must run first, because they create the file
 * that onActivityResult later checks. The save/restore pair carries photoFile and photoUri across
 * activity recreation, since without them the result would be dropped. After a successful capture,
 * onActivityResult asks the media scanner to index the file. It then polls the content resolver on
 * a Handler until a media Uri appears, falls back to a file Uri after ten tries, and reports the
 * Uri through the callback.
 */
package com.callerix.android.shopping.extensions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore

import androidx.core.content.FileProvider

import com.callerix.android.shopping.utils.getImgUriByFilePath
import com.callerix.android.shopping.utils.logError

import java.io.File
import java.io.IOException

class TakePhotoUseCase(
    val activity: Activity
) {
    private var photoFile: File? = null
    var photoUri: Uri? = null
        private set
    /**
     * This Handler is bound to the looper of the thread that constructs the object; the polling
     * runs on it.
     */
    private val handle = Handler()

    fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            val path = it.getString(KEY_PATH)
            if (path != null) photoFile = File(path)
            val uri = it.getParcelable<Uri>(KEY_URI)
            if (uri != null) photoUri = uri
        }
    }

    fun onSaveInstanceState(
        args: Bundle
    ) {
        photoFile?.let { args.putString(KEY_PATH, it.absolutePath) }
        photoUri?.let { args.putParcelable(KEY_URI, it) }
    }

    fun takePhoto(
        callback: ((success: Boolean) -> Unit)? = null
    ) {
        try {
            // A null intent throws here, so it is reported through the same false callback as a
            // failed activity launch.
            val intent = getTakePhotoIntent()!!
            activity.startActivityForResult(intent, RC_GET_IMG)
            callback?.invoke(true)
        } catch (ex: Exception) {
            callback?.invoke(false)
            logError("", ex)
        }
    }

    fun getTakePhotoIntent(): Intent? {
        try {
            val file = try {
                createTempPhotoFile()
            } catch (ex: IOException) {
                // then try to create file in other directory
                createTempPhotoFile(Environment.DIRECTORY_DOWNLOADS)
            }
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(activity, "com.example.worker.fileprovider", file)
            } else {
                Uri.fromFile(file)
            }
            // The file is recorded only after a Uri was built. On any failure the method returns
            // null and photoFile keeps its previous value.
            photoFile = file
            return getTakeImage(uri)
        } catch (ex: Exception) {
            logError("", throwable = ex)
        }
        return null
    }

    fun reset() {
        photoFile = null
        photoUri = null
    }

    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        targetRCode: Int = RC_GET_IMG,
        success: (Uri) -> Unit
    ): Boolean {
        // This returns true only for the matching request code with an existing file and
        // RESULT_OK; success then runs later, not before returning. Any other result for the
        // request code deletes the file.
        if (requestCode == targetRCode && photoFile != null && photoFile?.exists() == true) {
            if (resultCode == Activity.RESULT_OK) {
                val file = photoFile!!
                val uri = Uri.fromFile(file)

                // notify system image is added
                val scaleScan = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                scaleScan.data = uri
                activity.sendBroadcast(scaleScan)

                // required to retrieve scanned Uri
                handle.post(object : Runnable {

                    // The first try runs at once. Each miss re-posts after 50 ms, so after ten
                    // misses (about 500 ms) the file Uri is used instead. If the activity is
                    // finishing, the loop stops and success is never called.
                    var readCounter = 10

                    override fun run() {
                        if (activity.isFinishing) {
                            return
                        }
                        if (readCounter > 0) {
                            readCounter--
                            val imgUri = activity.contentResolver.getImgUriByFilePath(file)
                            if (imgUri != null) {
                                photoUri = imgUri
                                success(imgUri)
                            } else {
                                handle.postDelayed(this, 50L) // next loop
                            }
                        } else {
                            photoUri = uri
                            success(uri)
                        }
                    }
                })
                return true
            }
            if (photoFile?.exists() == true) {
                photoFile?.delete()
            }
        }
        return false
    }

    /**
     * The camera writes the full-size photo to uri; the grant flags let it write through the
     * FileProvider uri.
     */
    private fun getTakeImage(uri: Uri): Intent =
        Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)

    private fun createTempPhotoFile(
        type: String = Environment.DIRECTORY_PICTURES,
        prefix: String = "IMG_",
        ext: String = "jpg"
    ): File {
        // createTempFile adds its own unique part to the name, such as "IMG_<millis>…jpg", in the
        // shared public directory of the given type.
        return File.createTempFile(
            "$prefix${System.currentTimeMillis()}",
            ".$ext",
            Environment.getExternalStoragePublicDirectory(type)
        )
    }

    companion object {
        /**
         * This is the default request code that takePhoto and onActivityResult pair on.
         */
        const val RC_GET_IMG = 5099
        private var KEY_PATH = "key.take_photo.filepath"
        private var KEY_URI = "key.take_photo.uri"
    }

}
