package com.lanrinex.commons.anims

/**
 * Four springy animation variants: three slide directions and a scale.
 */
enum class SpringyAnimationType{
    SLIDE_FROM_BOTTOM,
    SLIDE_FROM_RIGHT,
    SLIDE_FROM_LEFT,
    SCALE
}
