/*
 * Holds the state of the body insurance flow as mutable fields that each step reads and fills.
 * Covers and discounts are kept as name-to-flag maps so that a step records a choice by name; the
 * lists hold the options loaded for the choice screens. isInstallment and isExpress are read-only
 * views of installment and express. birthdayStr joins the parts as they stand, without padding:
 * year "1370", month "5" and day "9" give "1370/5/9". Any type added as a field must be
 * Serializable too, or serializing a non-null value of it throws.
 */
package ir.mimelin.android.data.model.api.insurance

import app.core.shared.data.model.api.insurance.body.BodyInsuranceInvoice
import com.alirezaafkar.sundatepicker.components.DateItem
import insurance.CarConstructionYear
import insurance.model.CarModel
import insurance.model.InsuranceCompany
import insurance.model.InsuranceDistrict
import insurance.model.InsuranceZone
import insurance.model.ThirdPartyDiscount
import ir.mimelin.android.data.network.model.insurance.car.BankItem
import ir.mimelin.android.data.network.model.insurance.car.CarBodyDiscount
import java.io.Serializable

/**
 * Everything picked in the body insurance steps, carried from step to step in the arguments: the
 * car and its price, the covers and discounts chosen (keyed by cover or discount name), the offer
 * picked, the uploaded documents, and the owner's details for the visit and the delivery.
 */
class BodyInsuranceInfo : Serializable {

    /**
     * Nullable Int, so the object can exist before any receipt is known.
     */
    var receiptId: Int? = null

    var carTypes: CarModel? = null
    var carBrand: CarModel.Brand? = null
    var carModel: CarModel.Model? = null
    var carConstructionYear: CarConstructionYear? = null
    var carPrice: String = ""
    var accessoryPrice: String = ""

    /**
     * The key is a cover or discount name and the value says whether it is chosen. A name that was
     * never set reads as null from get, not false.
     */
    val mSelectedCovers = HashMap<String, Boolean>()
    val mSelectedDiscounts = HashMap<String, Boolean>()
    /**
     * Single picks from the option lists below; each stays null until a step sets it.
     */
    var mSelectedCarBodyDiscount: CarBodyDiscount? = null
    var mCarBodyInsuranceExpiryDate: DateItem? = null
    var mSelectedThirdPartyDiscount: ThirdPartyDiscount? = null
    var mSelectedCarThirdPartyInsureCompany: InsuranceCompany? = null
    var mSelectedLifeInsureCompany: InsuranceCompany? = null
    var mSelectedLongTermBank: BankItem? = null

    /**
     * Final and created empty, so steps fill and clear these lists in place and never meet null.
     */
    val thirdPartyDiscountList = ArrayList<ThirdPartyDiscount>()
    val carBodyDiscountList = ArrayList<CarBodyDiscount>()
    val bankList = ArrayList<BankItem>()
    val insuranceCompanyList = ArrayList<InsuranceCompany>()

    var selectedBodyInsuranceInvoice: BodyInsuranceInvoice? = null
    var installment: Boolean = false

    /**
     * Has no backing field; it always returns installment, which is the field to set.
     */
    val isInstallment: Boolean
        get() = installment

    var name: String? = ""
    var gender: String = ""
    var birthday: String = ""
    var birthMonth: String = ""
    var birthYear: String = ""
    var mobileNumber: String? = ""
    var landNumber: String? = ""
    var visitorAddress: String? = ""
    var address: String? = ""
    var policyAddress: String? = ""
    var postalCode: String? = ""
    var userDescription: String? = ""
    var userEmail: String? = ""

    /** The birthday as a request sends it, year/month/day. */
    val birthdayStr: String
        get() = "$birthYear/$birthMonth/$birthday"

    /**
     * Paths of the picked document files, each paired with one of the upload flags below.
     */
    var documentCarCardFrontPath: String? = ""
    var documentCarCardBackPath: String? = ""
    var documentCarOwnership: String? = ""
    var documentCarThirdPartyInsurance: String? = ""
    var documentCarBodyInsurance: String? = ""
    /**
     * Nullable Boolean, so a check must compare with true instead of using the value as a
     * condition.
     */
    var isDocumentCarCardFrontUploaded: Boolean? = false
    var isDocumentCarCardBackUploaded: Boolean? = false
    var isDocumentCarPolicyUploaded: Boolean? = false
    var isDocumentCarThirdPartyInsuranceUploaded: Boolean? = false
    var isDocumentCarBodyInsuranceUploaded: Boolean? = false

    /**
     * Visit day and time, delivery day and time, and city and district are separate picks, and
     * each starts as null.
     */
    var zone: InsuranceZone? = null
    var city: InsuranceZone.City? = null
    var district: InsuranceDistrict? = null
    var visitDay: InsuranceZone.Day? = null
    var visitTime: InsuranceZone.Time? = null
    var deliveryDay: InsuranceZone.Day? = null
    var dayTime: InsuranceZone.Time? = null
    var express: Boolean = false

    val isExpress: Boolean
        get() = express

    /**
     * Prints the car choices by name and year, the two maps and the two flags. It leaves out
     * personal details, documents and the visit fields, and a null choice prints as null.
     */
    override fun toString(): String {
        return "BodyInsuranceInfo(receiptId=$receiptId, carTypes=${carTypes?.getName()}, carBrand=${carBrand?.getName()}, carModel=${carModel?.getName()}, carConstructionYear=${carConstructionYear?.year}, carPrice=$carPrice, accessoryPrice=$accessoryPrice, covers=$mSelectedCovers, discounts=$mSelectedDiscounts, installment=$installment, express=$express)"
    }
}
