/*
 * Follows whatever the manifest declares rather than naming classes: the launcher activity comes
 * from the launch intent, and the next one from the intent the splash started. Any permission
 * request the main screen made is granted and answered as the system would answer it. Each screen
 * is then drawn from its decor view into a PNG.
 */
package com.lanrinex.filemanager

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/**
 * The app's start on its host, Robolectric: launches the launcher as Android would, lets the splash
 * pass, opens the activity it sent, allows the storage permission and saves each screen under target/.
 * It lists the folder given by -Dstorage, else the host's empty storage. Not a test: run it with
 * mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // absoluteFile resolves a relative -Dstorage against the working directory.
        System.getProperty("storage")?.let { ShadowEnvironment.setExternalStorageDirectory(File(it).absoluteFile.toPath()) }
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        save(splash, "splash")
        // Advances the looper clock 1.5 s so the splash's delayed start fires; before that,
        // nothing has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val next = shadowOf(splash).nextStartedActivity
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        val request = shadowOf(main).lastRequestedPermission
        // Null when the main screen asked for no permission; the screen is then left as it is.
        if (request != null) {
            shadowOf(context).grantPermissions(*request.requestedPermissions)
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        save(main, "main")
    }

    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        // NATIVE graphics mode makes the drawing produce real pixels; the bitmap takes the decor
        // view's laid-out size.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // target/ resolves against the working directory.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/$name.png")
    }
}
