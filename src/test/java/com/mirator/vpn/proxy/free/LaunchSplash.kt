package com.mirator.vpn.proxy.free

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.RequestServer

/**
 * Starts the request-server stand-in and the manifest's launcher activity under Robolectric, then
 * prints what the splash shows. Run: mvn -q test -Dtest=LaunchSplash
 */
@RunWith(RobolectricTestRunner::class)
class LaunchSplash {
    @Test
    fun start() {
        val server = RequestServer(RuntimeEnvironment.getApplication().getString(R.string.requestUrl))
        try {
            val splash = launch()
            // Throws here if the splash has set no button by the end of setup.
            val button = splash.button!!
            // Waits at most five seconds, so the line below may still report a button that is not
            // shown.
            idleUntil { button.isShown || splash.isFinishing }
            println(if (splash.isFinishing) "Moved on to " + shadowOf(splash).nextStartedActivity.component!!.className
                else "Splash shows button \"${button.text}\", shown: ${button.isShown}")
        } finally {
            // Frees the port for the next RequestServer, since binding a port already in use
            // throws.
            server.stop()
        }
    }

    companion object {
        fun launch(): SplashActivity {
            val app = RuntimeEnvironment.getApplication()
            // A manifest without a launcher activity gives null here, and the test throws.
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(intent.component!!.className) as Class<SplashActivity>
            return Robolectric.buildActivity(launcher, intent).setup().get()
        }

        /** Volley answers on its own threads and delivers on the main looper: idle it meanwhile. */
        fun idleUntil(done: () -> Boolean) {
            // The loop ends after five seconds even if done() never holds, so callers must check
            // again.
            val end = System.currentTimeMillis() + 5000
            while (!done() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
    }
}
