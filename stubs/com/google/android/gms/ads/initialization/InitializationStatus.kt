// Stand-in for Google Mobile Ads' initialization types: the SDK reports itself ready at once.
package com.google.android.gms.ads.initialization

class InitializationStatus

interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
