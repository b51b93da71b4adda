/*
 * Shows a splash screen that posts the package name to a configured URL and, once that request
 * answers or fails, parses bundled raw data on the first run and then loads an interstitial ad. If
 * the ad loads, a start button shows it, and SplashInterstitialCallback moves on to MainActivity
 * once the ad closes or fails to show. If the ad fails to load, the activity moves on directly.
 * The isSplash flag, shared with that callback, stops the hand-off once the splash is no longer
 * current. resumeActivity reuses the parsed fields, so it needs localUrl to have filled sunucular
 * first.
 */
package com.mirator.vpn.proxy.free

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.utils.DirectBoot
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import sppedvpn.VpnEncrypt

class SplashActivity : AppCompatActivity() {

    var button: Button? = null
    /**
     * Filled from the raw resource's first section. It stays 0 on runs that skip parsing, so
     * resumeActivity then takes the loadAd branch.
     */
    var latestAppVersion: Int = 0
    var mInterstitialAd: InterstitialAd? = null
    var sunucular: String? = null
    /**
     * Cleared only when an ad load fails. SplashInterstitialCallback reads it before opening
     * MainActivity.
     */
    var isSplash = true
    var ulkeler: String? = null
    /**
     * Requests an interstitial with the ad unit id from resources. The outcome decides whether the
     * user goes straight on or is shown a button.
     */
    fun loadAd() {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Skips navigation once the splash has already handed off, so MainActivity is
                    // not started twice.
                    if (isSplash) {
                        mInterstitialAd = null
                        isSplash = false
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                        finish()
                    }
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    if (isSplash) {
                        button!!.text = "Start VPN"
                        button!!.visibility = View.VISIBLE
                        // The full-screen callback is attached at click time, so a dismissal or a
                        // show failure goes through SplashInterstitialCallback to MainActivity.
                        button!!.setOnClickListener {
                            mInterstitialAd?.fullScreenContentCallback = SplashInterstitialCallback(this@SplashActivity)
                            mInterstitialAd?.show(this@SplashActivity)
                        }
                    }
                }
            })

    }

    /**
     * Runs once the POST is answered or fails, so a request error does not leave the splash stuck.
     */
    fun localUrl() {
        val preferences: SharedPreferences = getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE)
        // Only the first run parses the raw list. The flag is stored before the data is read, so
        // later runs go straight to loadAd.
        if (preferences.getInt("th_first", 0) == 0) {
            val prefsEditor: SharedPreferences.Editor = preferences.edit()
            prefsEditor.putInt("th_first", 1)
            prefsEditor.apply()
            val text = StringBuilder()
            val inputStream: InputStream = resources.openRawResource(R.raw.list)
            val reader = BufferedReader(InputStreamReader(inputStream))
            var line: String? = ""
            while (true) {
                try {
                    // readLine returns null at end of stream, which ends the loop. Each line is
                    // kept with a trailing newline.
                    if (reader.readLine().also { line = it } == null) break
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                text.append(line)
                text.append('\n')
            }
            inputStream.close()
            // Sections separated by "TYPE": [1] latest version code, [2] country list, [3] server data
            val parts = text.toString().split("TYPE").toTypedArray()
            // Example: "aTYPE3TYPEbTYPEc" splits into four parts, giving version 3, country text b
            // and server text c. Fewer than four parts throws.
            latestAppVersion = parts[1].toInt()
            prefsEditor.putString("country", parts[2].trim().also { ulkeler = it })
            prefsEditor.apply()
            // The trimmed server text is kept in sunucular for resumeActivity and is also passed
            // to VpnEncrypt.aesData.
            VpnEncrypt.aesData(parts[3].trim().also { sunucular = it })
        }
        // Called on every response or request error, including later runs where the raw data was
        // not reread.
        loadAd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash)
        button = findViewById(R.id.buttonstart)
        // Starts the ad SDK. The completion listener does nothing, and loadAd does not wait for
        // it.
        MobileAds.initialize(this, object : OnInitializationCompleteListener {
            override fun onInitializationComplete(initializationStatus: InitializationStatus) {}
        })
        val url: String = getString(R.string.requestUrl)
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        // The response body is never read. Only the completion of the request matters.
        requestQueue.add(object : StringRequest(
            Request.Method.POST,
            url,
            Response.Listener<String?>{ response: String? -> localUrl() },
            Response.ErrorListener { localUrl() }) {
            // Sends one form field whose key is the app_name string and whose value is this
            // package name.
            override fun getParams(): Map<String, String> {
                val map: MutableMap<String, String> = HashMap()
                map[getString(R.string.app_name)] = packageName
                return map
            }
        })
    }

    /**
     * Rewrites the stored country text and first-run flag, clears saved profiles and direct-boot
     * data, and reapplies the server text. sunucular must be non-null or the !! throws.
     */
    fun resumeActivity() {
        val preferences = getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString("country",ulkeler)
        editor.putInt("th_first",1)
        editor.apply()
        PrivateDatabase.profileDao.deleteAll()
        DirectBoot.clean()
        VpnEncrypt.aesData(sunucular!!)
        // A version code above 1 hides the start button and offers an update instead of loading an
        // ad. The dialog has no other button.
        if (latestAppVersion > 1) {
            button!!.visibility = View.INVISIBLE
            try {
                AlertDialog.Builder(this)
                    .apply {
                        setTitle("New version available")
                        setMessage("A new version of the application is available please click below to update the latest version.")
                        setPositiveButton("Update Now!") { dialogInterface, i ->
                            val appPackageName = packageName
                            try {
                                startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=$appPackageName")
                                    )
                                )
                            } catch (anfe: ActivityNotFoundException) {
                                // Falls back to the web store page when no app handles the market:
                                // scheme.
                                startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW, Uri.parse(
                                            "https://play.google.com/store/apps/details?id=" + appPackageName)
                                    )
                                )
                            }
                        }
                    }.create().show()
            } catch (ignored: Exception) {
            }
        } else loadAd()
    }
}
