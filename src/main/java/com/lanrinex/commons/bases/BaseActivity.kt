/*
 * Base activity for the app's screens. On creation it reads the debug and portrait-only flags from
 * resources, registers the Material icon font with Iconify and creates a Permissions helper bound
 * to this activity. getPermission stores the caller's listener and asks the helper to check
 * storage or camera access. onRequestPermissionsResult later reports the outcome to that stored
 * listener, so getPermission must run first or the !! dereference throws. Subclasses can override
 * the drawer, FAB and springy-list hooks.
 */
package com.lanrinex.commons.bases

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.widget.Toast

import com.github.ag.floatingactionmenu.OptionsFabLayout
import com.joanzapata.iconify.Iconify
import com.joanzapata.iconify.fonts.MaterialModule
import com.lanrinex.commons.R
import com.lanrinex.commons.anims.SpringyAdapter
import com.lanrinex.commons.interfaces.OnDialogSelectListener
import com.lanrinex.commons.interfaces.OnPermissionSelectListener
import com.lanrinex.commons.utils.Permissions

import org.jetbrains.anko.alert

open class BaseActivity : AppCompatActivity() {
    companion object {
        /**
         * Shared by every instance, and overwritten from R.bool.debug each time any subclass runs
         * onCreate.
         */
        var DEBUG_MODE = false
    }
    var permissionSelectListener: OnPermissionSelectListener? = null
    var permission: Permissions? = null

    lateinit var navigationView: NavigationView
    lateinit var fabButton: OptionsFabLayout
    lateinit var drawerLayout: DrawerLayout
    lateinit var actionBarDrawerToggle: ActionBarDrawerToggle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DEBUG_MODE = resources.getBoolean(R.bool.debug)

        if(resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        Iconify.with(MaterialModule())
        // Until this runs, permission is null and getPermission returns false for any key.
        permission = Permissions(this)
    }

    open fun setupDrawer() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
    }

    open fun setupFAB() {}

    open fun addSpringy(recyclerView: RecyclerView): SpringyAdapter {
        return SpringyAdapter(recyclerView)
    }

    fun WALANG_GANON() {
        Toast.makeText(this, "Walang ganon!", Toast.LENGTH_SHORT).show()
    }

    /**
     * Each button reports a boolean and its own label, so Ok gives (true, "Ok") and Cancel gives
     * (false, "Cancel").
     */
    fun showDialogAlert(title: String, message: String, dialogSelectListener: OnDialogSelectListener) {
        alert(message, title) {
            positiveButton("Ok", {
                dialogSelectListener.onResult(true, "Ok")
            })
            negativeButton("Cancel") {
                dialogSelectListener.onResult(false, "Cancel")
            }
        }.show()
    }

    /**
     * Returns the helper's check for STORAGE_REQUEST or CAMERA_REQUEST, and false for any other
     * key. The listener is kept even when the check answers at once, and each call replaces it, so
     * only the latest caller hears the result.
     */
    fun getPermission(key: Int, onPermissionSelectListener: OnPermissionSelectListener): Boolean {
        permissionSelectListener = onPermissionSelectListener
        var ret = false
        if(permission != null) {
            when(key) {
                Permissions.STORAGE_REQUEST -> {
                    ret = permission!!.checkStoragePermission()
                }

                Permissions.CAMERA_REQUEST -> {
                    ret = permission!!.checkCameraPermission()
                }
            }
        }

        return ret
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray ) {
        // An empty result means the request was cancelled and is treated as denied
        when (requestCode) {
            // Only grantResults[0] decides, so if one request asked for several permissions, the
            // rest are ignored. Request codes other than these two are dropped silently.
            Permissions.STORAGE_REQUEST -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED) {
                    permissionSelectListener!!.onResult(true, Permissions.STORAGE_REQUEST)
                } else {
                    permissionSelectListener!!.onResult(false, Permissions.STORAGE_REQUEST)
                }
            }

            Permissions.CAMERA_REQUEST -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED) {
                    permissionSelectListener!!.onResult(true, Permissions.CAMERA_REQUEST)
                } else {
                    permissionSelectListener!!.onResult(false, Permissions.CAMERA_REQUEST)
                }
            }
        }
    }
}
