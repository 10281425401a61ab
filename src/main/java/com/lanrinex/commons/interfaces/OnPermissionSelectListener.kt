/*
 * Callback reporting whether a permission was allowed, along with an integer key.
 */
package com.lanrinex.commons.interfaces

interface OnPermissionSelectListener {
    fun onResult(allowed: Boolean, key: Int)
}
