/*
 * Runs BaseActivity's setup first, then fills the window with activity_splash; it keeps no state
 * and starts nothing itself.
 */
package com.lanrinex.commons

import android.os.Bundle
import com.lanrinex.commons.bases.BaseActivity

/**
 * Shows the plain splash screen of commons; the subclass decides when and where to go next.
 */
open class BaseSplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }
}
