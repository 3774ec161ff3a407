package transaction.item

import app.persian.utils.toEnglishDigits
import app.recurrent.user.UserPhoneNumber
import app.ui.common.Operator
import ir.mimelin.android.Base
import ir.mimelin.android.R

/**
 * As a data class, its equals, hashCode and copy use exactly these six constructor properties.
 */
data class NetPackageTransactionRequest(

        private var operator: String? = "",
        private var packageId: String = "",
        private var packageName: String = "",
        private var mobile: UserPhoneNumber? = null,
        private var priceRial: String = "",
        private var simType: String = ""

) : TransactionRequest() {


    fun getPackageName() = packageName


    fun getSimType() = simType

    fun setPackageId(packageId: String) {
        this.packageId = packageId
    }

    fun setPackageName(packageName: String) {
        this.packageName = packageName
    }

    fun setSimType(simType: String) {
        this.simType = simType
    }

    fun getMobile() = mobile

    fun getOperator() = operator

    fun setMobile(mobile: UserPhoneNumber?) {
        this.mobile = mobile
    }

    fun setOperator(operator: String?) {
        this.operator = operator
    }

    fun setPriceRial(priceRial: String) {
        this.priceRial = priceRial
    }

    /**
     * A null operator or mobile is sent as an empty string. mobile and priceRial go through
     * toEnglishDigits before sending.
     */
    fun getMapData(): Map<String, String> = hashMapOf<String, String>().also {
        it["operator"] = operator ?: ""
        it["packageId"] = packageId
        it["mobile"] = mobile?.getNumber()?.toEnglishDigits() ?: ""
        it["priceRial"] = priceRial.toEnglishDigits()
        it["simType"] = simType
    }

    /**
     * Integer division truncates, e.g. "125000" gives "12500" and "15" gives "1". It throws
     * NumberFormatException while priceRial is still the empty default.
     */
    fun priceToman() = (priceRial.toInt() / 10).toString()
    override fun getTitle() = "${Base.get().getString(R.string.recurrent_title_package_transaction)} ${Operator.getName(operator)}"

}
