/*
 * Groups Android runtime permissions into named sets, each tied to its own request code. A set
 * counts as granted only when every permission in it is held, and requesting sends the whole set
 * with that code. When the system reports the result, the companion matches the returned request
 * code back to its set and decides whether the whole set was granted.
 */
package com.callerix.android.shopping.models

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.callerix.android.shopping.ui.UIRequestCode

enum class AppPermission(
    val code: Int,
    val permissions: Array<String>
) {
    DIAL(
        UIRequestCode.RC_PERM_DIAL,
        arrayOf(
            Manifest.permission.CALL_PHONE
        )
    ),
    CAMERA(
        UIRequestCode.RC_PERM_CAMERA,
        arrayOf(
            Manifest.permission.CAMERA
        )
    ),
    STORAGE_READ(
        UIRequestCode.RC_PERM_READ_STORAGE,
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    ),
    LOCATION(
        UIRequestCode.RC_PERM_LOCATION,
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    ),
    LOCATION_STORAGE_WRITE(
        UIRequestCode.RC_PERM_LOCATION_AND_STORAGE,
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    ),
    CONTACTS(
        UIRequestCode.RC_PERM_CONTACTS,
        arrayOf(
            Manifest.permission.READ_CONTACTS
        )
    );

    fun checkPermissionGranted(context: Context) = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The request code is what lets onPermissionGranted find this set again when the result
     * arrives.
     */
    fun requestPermission(activity: Activity) = ActivityCompat.requestPermissions(activity, permissions, code)

    companion object {

        fun onPermissionGranted(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
            // An unknown request code means the result belongs to some other request, so it is
            // reported as not granted.
            val permission = values().find { it.code == requestCode } ?: return false
            var grantedCount = 0
            // Walks the results in order, counting only entries that belong to the set; any denied
            // member returns false at once. For LOCATION with both entries granted, the count
            // reaches 2 on the second entry and the method returns true.
            for (i in permissions.indices) {
                if (permission.permissions.contains(permissions[i])) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) return false
                    grantedCount++
                }
                // all permissions of this request were granted
                if (grantedCount == permission.permissions.size) return true
            }
            // Reached when the results end before every member was counted, such as a cancelled
            // request with empty arrays.
            return false
        }
    }

}
