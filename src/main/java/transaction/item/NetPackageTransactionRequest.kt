/*
 * A transaction request for buying a net package, holding operator, package, phone, Rial price and
 * SIM type. It supplies the request fields as a map and a Toman price.
 */
package transaction.item

import app.persian.utils.toEnglishDigits
import app.recurrent.user.UserPhoneNumber
import app.ui.common.Operator
import ir.mimelin.android.Base
import ir.mimelin.android.R

data class NetPackageTransactionRequest(

        var operator: String? = "",
        var packageId: String = "",
        var packageName: String = "",
        var mobile: UserPhoneNumber? = null,
        var priceRial: String = "",
        var simType: String = ""

) : TransactionRequest() {

    /**
     * A new map is built on each read. A null operator or mobile becomes "", digits in mobile and
     * priceRial pass through toEnglishDigits, and packageName is left out.
     */
    val mapData: Map<String, String>
        get() = hashMapOf<String, String>().also {
        it["operator"] = operator ?: ""
        it["packageId"] = packageId
        it["mobile"] = mobile?.getNumber()?.toEnglishDigits() ?: ""
        it["priceRial"] = priceRial.toEnglishDigits()
        it["simType"] = simType
    }

    /**
     * Integer division by 10 drops the remainder, so "15005" gives "1500". An empty or non-numeric
     * priceRial throws NumberFormatException.
     */
    fun priceToman() = (priceRial.toInt() / 10).toString()
    override fun getTitle() = "${Base.get().getString(R.string.recurrent_title_package_transaction)} ${Operator.getName(operator)}"

}
