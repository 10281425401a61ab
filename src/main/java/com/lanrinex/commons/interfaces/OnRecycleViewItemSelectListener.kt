/*
 * Callback for a list item selection, giving its position and a view that may be null.
 */
package com.lanrinex.commons.interfaces

import android.view.View

interface OnRecycleViewItemSelectListener {
    fun onItemSelect(position: Int, view: View?)
}
