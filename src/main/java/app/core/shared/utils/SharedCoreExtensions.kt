@file:JvmName("CoreSharedExtensions")

package app.core.shared.utils

import app.persian.utils.Logger

/** Logs a message of the store (vitrin) screens. */
fun logVitrin(message: String) = Logger.d(message)
