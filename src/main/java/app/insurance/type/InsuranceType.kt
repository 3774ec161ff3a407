/*
 * Lists the insurance kinds, each tied to the string value used to match it. toString returns that
 * value, and the companion maps a value to an icon or a localized title.
 */
package app.insurance.type

import androidx.annotation.DrawableRes
import ir.mimelin.android.Base
import ir.mimelin.android.R

enum class InsuranceType(val value: String) {
  THIRDPARTY("thirdparty"),
  BODY("carbody"),
  DISASTERS("incidents"),
  PERSONAL("personal");

  override fun toString(): String {
    return value
  }

  companion object {

    @DrawableRes
    fun getIconResId(name: String): Int {
      // Matching is on the value, not the enum name: "carbody" finds BODY, but "BODY" finds
      // nothing. THIRDPARTY and BODY share the car icon.
      when (name) {
        THIRDPARTY.value -> return R.drawable.ic_car_model
        BODY.value -> return R.drawable.ic_car_model
        DISASTERS.value -> return R.drawable.ic_disaster_model
        PERSONAL.value -> return R.drawable.ic_user_shield_model
      }

      // An unmatched name gives 0, meaning no drawable.
      return 0
    }

    fun getLabel(s: String?): String? {
      when (s) {
        THIRDPARTY.value -> return Base.appContext.getString(R.string.insurance_title_liability)
        BODY.value -> return Base.appContext.getString(R.string.insurance_title_body)
        DISASTERS.value -> return Base.appContext.getString(R.string.insurance_title_disasters)
        PERSONAL.value -> return Base.appContext.getString(R.string.insurance_title_personal)
      }

      // A null or unmatched value gives null rather than a fallback title.
      return null
    }

  }
}
