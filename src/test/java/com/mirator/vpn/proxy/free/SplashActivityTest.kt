/*
 * Drives the launcher splash under Robolectric against a local RequestServer and stubbed ads,
 * checking what each launch leaves behind: posted forms, the `th_first` and `country` preferences,
 * stored profiles, button visibility and the next started activity. Each test starts from
 * `launch()` and idles the main looper until the splash reaches the state it checks. `@Before`
 * opens the server. `@After` closes it and clears the shared stub state, so one test's ad error or
 * profiles cannot leak into the next.
 */
package com.mirator.vpn.proxy.free

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.github.shadowsocks.database.PrivateDatabase
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.mirator.vpn.proxy.free.LaunchSplash.Companion.idleUntil
import com.mirator.vpn.proxy.free.LaunchSplash.Companion.launch
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.RequestServer

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
    /**
     * Process-wide list inside the `PrivateDatabase` stub object, so it outlives each activity.
     */
    private val profiles = PrivateDatabase.profileDao.profiles
    private lateinit var server: RequestServer

    @Before
    fun startServer() {
        server = RequestServer(app.getString(R.string.requestUrl))
    }

    @After
    fun reset() {
        server.stop()
        // `loadError` lives in a companion object; left set, every later ad load would fail too.
        InterstitialAd.loadError = null
        profiles.clear()
    }

    /**
     * `idleUntil` gives up after five seconds without failing, so a splash that never shows the
     * button is caught by the assertions that follow.
     */
    private fun launchUntilButtonShows() = launch().also { idleUntil { it.button!!.visibility == View.VISIBLE } }

    private fun assertMovedOnToMain(splash: SplashActivity) {
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstLaunchRegistersReadsListAndTapLeadsToMain() {
        val splash = launchUntilButtonShows()
        // Exactly one form is expected, with the app name string mapped to the package name.
        assertEquals(listOf(mapOf(app.getString(R.string.app_name) to app.packageName)), server.forms)
        assertEquals("Start VPN", splash.button!!.text.toString())
        assertEquals(1, prefs.getInt("th_first", 0))
        assertEquals("Germany,Netherlands", prefs.getString("country", null))
        assertEquals(listOf("de.example.net", "nl.example.net"), profiles.map { it.host })
        splash.button!!.performClick()
        assertMovedOnToMain(splash)
    }

    @Test
    fun laterLaunchSkipsListButLoadsAd() {
        // `commit` writes synchronously, so the flag is stored before `launch()` runs.
        prefs.edit().putInt("th_first", 1).commit()
        assertEquals(View.VISIBLE, launchUntilButtonShows().button!!.visibility)
        assertNull(prefs.getString("country", null))
        assertTrue(profiles.isEmpty())
    }

    @Test
    fun failedAdLoadGoesStraightToMain() {
        // With this set, the stub's `load` reports failure instead of handing over an ad.
        InterstitialAd.loadError = LoadAdError(3, "No fill")
        val splash = launch()
        idleUntil { splash.isFinishing }
        assertMovedOnToMain(splash)
        // No ad ever loaded, so the button is never made visible.
        assertEquals(View.INVISIBLE, splash.button!!.visibility)
    }

    @Test
    fun serverDownStillReadsListAndLoadsAd() {
        // Stopped before launch, so the registration post has nothing listening.
        server.stop()
        assertEquals(View.VISIBLE, launchUntilButtonShows().button!!.visibility)
        assertEquals(1, prefs.getInt("th_first", 0))
    }

    @Test
    fun adFailingToShowStillLeadsToMain() {
        val splash = launchUntilButtonShows()
        // The stub's `show` never fails, so this failure path is reached by calling the callback
        // directly.
        SplashInterstitialCallback(splash).onAdFailedToShowFullScreenContent(AdError(0, "Not ready"))
        assertMovedOnToMain(splash)
    }

    @Test
    fun resumeOffersUpdateAboveVersionOneAndLoadsAdOtherwise() {
        val splash = launchUntilButtonShows()
        // A version above 1 makes resume hide the button and offer an update dialog; profiles stay
        // at 2.
        splash.latestAppVersion = 2
        splash.resumeActivity()
        assertEquals(View.INVISIBLE, splash.button!!.visibility)
        assertEquals(2, profiles.size)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("New version available", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the button click queued before the started intent is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Uri.parse("market://details?id=" + app.packageName), shadowOf(splash).nextStartedActivity.data)

        splash.latestAppVersion = 1
        splash.resumeActivity()
        assertEquals(View.VISIBLE, splash.button!!.visibility)
    }
}
