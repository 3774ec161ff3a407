/*
 * Reads the screen size class of a context's current configuration as a ScreenSize, giving
 * UNDEFINED for any size value the when does not list.
 */
package utils

import android.content.Context
import android.content.res.Configuration

/** The screen size class of the configuration (Configuration.SCREENLAYOUT_SIZE_*). */
enum class ScreenSize {
    SMALL,
    NORMAL,
    LARGE,
    XLARGE,
    UNDEFINED
}

fun Context.getScreenSize(): ScreenSize =
    when (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
        Configuration.SCREENLAYOUT_SIZE_SMALL -> ScreenSize.SMALL
        Configuration.SCREENLAYOUT_SIZE_NORMAL -> ScreenSize.NORMAL
        Configuration.SCREENLAYOUT_SIZE_LARGE -> ScreenSize.LARGE
        Configuration.SCREENLAYOUT_SIZE_XLARGE -> ScreenSize.XLARGE
        else -> ScreenSize.UNDEFINED
    }
