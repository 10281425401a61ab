/*
 * Checks runtime permissions for network state, storage and camera against the activity passed to
 * the constructor. When they are missing, it asks the system to show the permission dialog. Each
 * check returns true only in the branch that sends no request. After a request, the user's answer
 * arrives later in that activity's onRequestPermissionsResult, tagged with the request code that
 * was passed.
 */
package com.lanrinex.commons.utils

import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.support.v4.content.ContextCompat

class Permissions {
    /**
     * Set by the only constructor, and dereferenced with !! in every check.
     */
    var activity: Activity? = null

    constructor(activity: Activity) {
        this.activity = activity
    }

    fun checkNetworkControlPermission(): Boolean {
        var granted = false
        if (Build.VERSION.SDK_INT >= 23) {
            // Requests only when both permissions are missing
            if (ContextCompat.checkSelfPermission(activity!!.applicationContext, android.Manifest.permission.ACCESS_NETWORK_STATE) != PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity!!.applicationContext, android.Manifest.permission.ACCESS_WIFI_STATE) != PERMISSION_GRANTED) {
                // This request uses request code 1 rather than a companion constant, so its result
                // must be matched on 1.
                activity!!.requestPermissions(arrayOf(android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE), 1)
            } else {
                granted = true
            }
        }
        return granted
    }

    fun checkStoragePermission(): Boolean {
        var granted = false
        if (Build.VERSION.SDK_INT >= 23) {
            // Requests only when both permissions are missing
            if (ContextCompat.checkSelfPermission(activity!!.applicationContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity!!.applicationContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
                activity!!.requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_REQUEST)
            } else {
                granted = true
            }
        }
        return granted
    }

    fun checkCameraPermission(): Boolean {
        var granted = false
        if (Build.VERSION.SDK_INT >= 23) {
            // Camera is a single permission, so the request fires whenever it alone is missing.
            if (ContextCompat.checkSelfPermission(activity!!.applicationContext, android.Manifest.permission.CAMERA) != PERMISSION_GRANTED) {
                activity!!.requestPermissions(arrayOf(android.Manifest.permission.CAMERA), CAMERA_REQUEST)
            } else {
                granted = true
            }
        }
        return granted
    }

    companion object {
        /**
         * Request codes that callers compare against in onRequestPermissionsResult to tell the
         * storage and camera answers apart.
         */
        const val STORAGE_REQUEST = 1001
        const val CAMERA_REQUEST = 1002
    }
}
