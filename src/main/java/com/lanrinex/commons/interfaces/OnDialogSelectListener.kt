/*
 * Callback reporting whether a dialog was answered positively, with a message string.
 */
package com.lanrinex.commons.interfaces

interface OnDialogSelectListener {
    fun onResult(positive: Boolean, message: String)
}
