package ir.mimelin.android.data.model.api.insurance.dana

import ir.mimelin.android.data.model.api.location.region.City
import ir.mimelin.android.data.model.api.location.region.Province
import java.io.Serializable

/**
 * A Dana insurance request as its steps fill it: the kind of insurance and the national id sent
 * to open the request, then the insured's details sent to complete the request identified by
 * mCurrentRequestIdentifier.
 */
class DanaInsuranceInfo : Serializable {

    var insuranceType: String? = null

    var nationalId: String? = ""

    var mCurrentRequestIdentifier: String = ""

    var firstName: String? = ""

    var lastName: String? = ""

    var mobileNumber: String? = ""

    var employmentIdNumber: String? = ""

    var hasCompanyInsurance: Boolean? = false

    var provinceCode: Int? = null

    var cityCode: Int? = null

    var selectedProvince: Province? = null

    var selectedCity: City? = null

    var addressDetails: String? = ""

    var postalCode: String? = ""

    /** The fields that open a request (products/insurance/dana/mehreDana). */
    fun getEntranceMapData(): HashMap<String, String> = hashMapOf(
        "insuranceType" to (insuranceType ?: ""),
        "nationalId" to (nationalId ?: "")
    )

    /** The insured's details that complete the request. */
    val informationMapData: HashMap<String, String>
        get() = hashMapOf(
            "insuranceType" to (insuranceType ?: ""),
            "nationalId" to (nationalId ?: ""),
            "firstName" to (firstName ?: ""),
            "lastName" to (lastName ?: ""),
            "mobileNumber" to (mobileNumber ?: ""),
            "hasCompanyInsurance" to (hasCompanyInsurance ?: false).toString(),
            "employmentIdNumber" to (employmentIdNumber ?: ""),
            "provinceCode" to (provinceCode?.toString() ?: ""),
            "cityCode" to (cityCode?.toString() ?: ""),
            "addressDetails" to (addressDetails ?: ""),
            "postalCode" to (postalCode ?: "")
        )

    override fun toString(): String {
        return "DanaInsuranceInfo(insuranceType=$insuranceType, nationalId=$nationalId, mCurrentRequestIdentifier=$mCurrentRequestIdentifier, firstName=$firstName, lastName=$lastName, mobileNumber=$mobileNumber, provinceCode=$provinceCode, cityCode=$cityCode)"
    }
}
