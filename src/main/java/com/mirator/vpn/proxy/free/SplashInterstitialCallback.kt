/*
 * Ends the splash after a shown interstitial closes or fails to display. It clears the activity's
 * ad reference and, if isSplash is still set, starts MainActivity and finishes the splash.
 */
package com.mirator.vpn.proxy.free

import android.content.Intent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class SplashInterstitialCallback(private val activity: SplashActivity) : FullScreenContentCallback(){
    override fun onAdDismissedFullScreenContent() {
        activity.mInterstitialAd = null
        if (activity.isSplash) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.finish()
        }
    }

    /**
     * Follows the same path as a dismissal, so a show failure does not leave the user on the
     * splash.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        activity.mInterstitialAd = null
        if (activity.isSplash) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.finish()
        }
    }

    override fun onAdShowedFullScreenContent() {}
}
