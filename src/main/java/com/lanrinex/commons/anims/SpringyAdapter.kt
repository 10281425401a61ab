/*
 * Gives each item view its own rebound spring, and every update of that spring becomes the view's
 * translation or scale. onSpringItemCreate must come first for a view: it makes the spring and
 * parks the view at progress 0. onSpringItemBind later restarts that spring only when the position
 * changes. Both maps hold their views weakly.
 */
package com.lanrinex.commons.anims

import android.support.v7.widget.RecyclerView
import android.view.View
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem
import java.util.WeakHashMap

/**
 * Springs list items into place: a spring runs each item from the start of the animation type
 * (0) to its place (1). An item bound again at the position it already holds stays put.
 */
class SpringyAdapter(private val recyclerView: RecyclerView) {
    private val springSystem = SpringSystem.create()
    private val springs = WeakHashMap<View, Spring>()
    private val positions = WeakHashMap<View, Int>()
    private var type = SpringyAnimationType.SLIDE_FROM_BOTTOM
    private var config = SpringConfig.defaultConfig

    fun setSpringAnimationType(type: SpringyAnimationType) {
        this.type = type
    }

    fun addConfig(tension: Int, friction: Int) {
        config = SpringConfig.fromOrigamiTensionAndFriction(tension.toDouble(), friction.toDouble())
    }

    fun onSpringItemCreate(view: View) {
        springs[view] = springSystem.createSpring().addListener(object : SimpleSpringListener() {
            override fun onSpringUpdate(spring: Spring) {
                place(view, spring.currentValue.toFloat())
            }
        })
        place(view, 0f)
    }

    fun onSpringItemBind(view: View, position: Int) {
        // put returns the old position or null, so a first bind or a move from 0 to 1 animates,
        // while binding 0 again over 0 does not.
        if (positions.put(view, position) != position) {
            springs[view]?.setSpringConfig(config)?.setCurrentValue(0.0)?.setEndValue(1.0)
        }
    }

    private fun place(view: View, progress: Float) {
        // With a height of 800, progress 0 gives translationY 800 and progress 1 gives 0; slide
        // from left mirrors this to -400 on a 400-wide list.
        val away = 1 - progress
        when (type) {
            SpringyAnimationType.SLIDE_FROM_BOTTOM -> view.translationY = away * recyclerView.height
            SpringyAnimationType.SLIDE_FROM_RIGHT -> view.translationX = away * recyclerView.width
            SpringyAnimationType.SLIDE_FROM_LEFT -> view.translationX = (progress - 1) * recyclerView.width
            SpringyAnimationType.SCALE -> {
                view.scaleX = progress
                view.scaleY = progress
            }
        }
    }
}
