// Stand-in for the floating action menu library's OptionsFabLayout, which no reachable registry serves:
// a main button over mini buttons, one for each item of the menu named by the layout's options_fab_menu.
package com.github.ag.floatingactionmenu

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MenuItem
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupMenu

class OptionsFabLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    interface OnMiniFabSelectedListener {
        fun onMiniFabSelected(fabItem: MenuItem)
    }

    private val miniFabs = LinearLayout(context)
    private var mainFabOnClickListener: OnClickListener? = null
    private var miniFabSelectedListener: OnMiniFabSelectedListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.END
        miniFabs.orientation = VERTICAL
        miniFabs.visibility = GONE
        val popup = PopupMenu(context, this)
        val menuAttribute = (0 until attrs.attributeCount).firstOrNull { attrs.getAttributeName(it) == "options_fab_menu" }
        if (menuAttribute != null) popup.inflate(attrs.getAttributeResourceValue(menuAttribute, 0))
        for (i in 0 until popup.menu.size()) {
            val item = popup.menu.getItem(i)
            val miniFab = Button(context)
            miniFab.id = item.itemId
            miniFab.text = item.title
            miniFab.setOnClickListener { miniFabSelectedListener?.onMiniFabSelected(item) }
            miniFabs.addView(miniFab)
        }
        val mainFab = Button(context)
        mainFab.text = "Menu"
        mainFab.setTextColor(Color.WHITE)
        mainFab.setBackgroundColor(Color.rgb(233, 30, 99))
        // Closed, the main button opens the mini buttons; open, the tap goes to the listener.
        mainFab.setOnClickListener {
            if (isOptionsMenuOpened()) mainFabOnClickListener?.onClick(it) else miniFabs.visibility = VISIBLE
        }
        addView(miniFabs)
        addView(mainFab)
    }

    fun setMainFabOnClickListener(listener: OnClickListener) {
        mainFabOnClickListener = listener
    }

    fun setMiniFabSelectedListener(listener: OnMiniFabSelectedListener) {
        miniFabSelectedListener = listener
    }

    fun isOptionsMenuOpened() = miniFabs.visibility == VISIBLE

    fun closeOptionsMenu() {
        miniFabs.visibility = GONE
    }
}
