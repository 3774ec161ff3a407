package ir.mimelin.android.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Connectivity check of the screens (BaseActivity.isOnline).
 */
object NetworkUtils {

    /**
     * True when the active network is connected or connecting; false without a network or
     * without a ConnectivityManager.
     */
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork = manager?.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }
}
