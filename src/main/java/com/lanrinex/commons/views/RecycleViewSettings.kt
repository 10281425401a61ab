/*
 * Prepares a RecyclerView with fixed size, a five-view cache and drawing cache. It then attaches
 * either a vertical list or a grid layout manager with the given column count.
 */
package com.lanrinex.commons.views

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

class RecycleViewSettings {
    fun applyLinearLayout(recycleView: RecyclerView) {
        // This tells RecyclerView that adapter changes won't alter its own size, so it can skip
        // relayout of the parent.
        recycleView.setHasFixedSize(true)
        // Keeps up to five off-screen item views ready for reuse without rebinding.
        recycleView.setItemViewCacheSize(5)
        recycleView.isDrawingCacheEnabled = true
        val layoutManager = LinearLayoutManager(recycleView.context)
        recycleView.layoutManager = layoutManager
    }

    fun applyGridLayout(recycleView: RecyclerView, columns: Int) {
        recycleView.setHasFixedSize(true)
        recycleView.setItemViewCacheSize(5)
        recycleView.isDrawingCacheEnabled = true
        val layoutManager = GridLayoutManager(recycleView.context, columns)
        recycleView.layoutManager = layoutManager
    }
}
