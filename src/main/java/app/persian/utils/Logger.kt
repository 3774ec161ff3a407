package app.persian.utils

import android.util.Log

/**
 * The app's log. Every message goes to logcat under one tag; nothing is written before [init]
 * has run (Base.onCreate calls it first thing after injection).
 */
object Logger {

    private const val TAG = "mimelin"

    private var enabled = false

    @JvmStatic
    fun init() {
        enabled = true
    }

    /**
     * Writes [message]; [isInfo] false marks it as an error (the network callbacks pass false for
     * failures), true as information.
     */
    @JvmStatic
    @JvmOverloads
    fun log(message: String?, isInfo: Boolean = true) {
        if (!enabled) return
        if (isInfo) Log.i(TAG, message.toString()) else Log.e(TAG, message.toString())
    }

    @JvmStatic
    fun d(message: String?) {
        if (enabled) Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun debug(message: String?) = d(message)

    @JvmStatic
    fun i(message: String?) {
        if (enabled) Log.i(TAG, message.toString())
    }

    @JvmStatic
    fun warn(message: String?) {
        if (enabled) Log.w(TAG, message.toString())
    }

    @JvmStatic
    fun error(message: String?) {
        if (enabled) Log.e(TAG, message.toString())
    }
}
