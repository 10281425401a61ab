/*
 * Exercises BaseActivity's dialog and permission helpers under Robolectric, with the shadow
 * activity standing in for the system's permission prompts. Each test gets a new class instance,
 * so it gets a freshly set-up activity and an empty answers list. Both listeners record pairs into
 * that list in the order they arrive. The tests pin down which request codes map to which
 * permissions and how grant results travel back to the listener by key.
 */
package com.lanrinex.commons

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import com.lanrinex.commons.bases.BaseActivity
import com.lanrinex.commons.interfaces.OnDialogSelectListener
import com.lanrinex.commons.interfaces.OnPermissionSelectListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    /**
     * setup() carries the activity through create, start and resume, so its helpers run as they
     * would on a visible screen.
     */
    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    private val answers = mutableListOf<Any>()
    private val permissionListener = object : OnPermissionSelectListener {
        override fun onResult(allowed: Boolean, key: Int) {
            answers.add(allowed to key)
        }
    }

    @Test
    fun dialogReportsOkOrCancel() {
        for (button in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
            activity.showDialogAlert("Title", "Message", object : OnDialogSelectListener {
                override fun onResult(positive: Boolean, message: String) {
                    answers.add(positive to message)
                }
            })
            (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            // Runs what the click left queued on the main looper, so this dialog's answer is
            // recorded before the next dialog opens.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(true to "Ok", false to "Cancel"), answers)
    }

    @Test
    fun getPermissionAsksForStorageOrCameraUntilGranted() {
        assertFalse(activity.getPermission(1001, permissionListener))
        var request = shadowOf(activity).lastRequestedPermission
        assertEquals(1001, request.requestCode)
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        assertFalse(activity.getPermission(1002, permissionListener))
        request = shadowOf(activity).lastRequestedPermission
        assertEquals(1002, request.requestCode)
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())

        // Only read storage is granted, yet key 1001 then counts as allowed; 1003 maps to no
        // permission and stays false.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        assertTrue(activity.getPermission(1001, permissionListener))
        assertTrue(activity.getPermission(1002, permissionListener))
        assertFalse(activity.getPermission(1003, permissionListener))
    }

    @Test
    fun permissionAnswersReachTheListenerWithTheirKey() {
        activity.getPermission(1001, permissionListener)
        // The listener set with key 1001 also gets the answers for 1002, each with its own request
        // code; an empty result array counts as refused.
        activity.onRequestPermissionsResult(1001, arrayOf(), intArrayOf(PackageManager.PERMISSION_GRANTED))
        activity.onRequestPermissionsResult(1001, arrayOf(), intArrayOf())
        activity.onRequestPermissionsResult(1002, arrayOf(), intArrayOf(PackageManager.PERMISSION_DENIED))
        activity.onRequestPermissionsResult(1002, arrayOf(), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(true to 1001, false to 1001, false to 1002, true to 1002), answers)
    }

    @Test
    fun networkControlAsksWithCodeOneUntilGranted() {
        // The network check asks with request code 1 for both network permissions, but holding the
        // Wi-Fi one alone is enough for true.
        assertFalse(activity.permission!!.checkNetworkControlPermission())
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1, request.requestCode)
        assertEquals(listOf(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE), request.requestedPermissions.toList())
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE)
        assertTrue(activity.permission!!.checkNetworkControlPermission())
    }
}
