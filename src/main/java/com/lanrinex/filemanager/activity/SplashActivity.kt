/*
 * Stores the base_directory string in Files.OUTPUT, then after 1.5 seconds opens MainActivity and
 * finishes itself so Back cannot return to the splash.
 */
package com.lanrinex.filemanager.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.jalvoto.docukit.files.Files
import com.lanrinex.commons.BaseSplashActivity
import com.lanrinex.filemanager.R

class SplashActivity : BaseSplashActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is assigned before MainActivity starts, so the value is ready when the browser
        // first reads it.
        Files.OUTPUT = resources.getString(R.string.base_directory)
        // The Handler posts to this thread's looper, and the 1500 ms delay counts from onCreate.
        Handler().postDelayed(object: Runnable{
            override fun run() {
                val i = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(i)
                finish()
            }
        }, 1500)
    }

}
