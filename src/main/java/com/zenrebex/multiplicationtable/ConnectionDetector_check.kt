package com.zenrebex.multiplicationtable

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network, which LevelActivity checks before it loads
 * an interstitial.
 */
class ConnectionDetector_check(private val context: Context) {

    val isConnectingToInternet: Boolean
        get() {
            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when no network is active, so the getter returns false
            // instead of throwing.
            val info = connectivity.activeNetworkInfo
            return info != null && info.isConnected
        }
}
