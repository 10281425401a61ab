/*
 * Application subclass; onCreate adds nothing beyond calling the superclass implementation.
 */
package com.lanrinex.commons

import android.app.Application

class App: Application(){
    override fun onCreate() {
        super.onCreate()
    }
}
