/*
 * Models one payment-history record read from JSON through Gson @SerializedName keys, with nested
 * payloads for each transaction kind collected under Info and the payment outcome under
 * PaymentDetails. The transactionType string selects which Info payload is read. From that payload
 * the record derives its title, Toman price, status text, receipt text, and colour and icon
 * resource ids, each looked up through Base.get() string and resource calls on every access.
 * Several payloads rebuild request objects (bill payment, charity charge, internet package,
 * top-up) from the stored values. Many members appear both as a get/is function and as a property
 * whose JVM getter name ends in Value, so the two forms coexist without clashing JVM signatures.
 */
package ir.mimelin.android.data.model.api.transaction

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import app.client.core.data.model.api.BaseModel
import app.bill.request.BillPaymentRequest
import ir.mimelin.android.data.model.api.charity.CharityItem
import app.flight.model.Airport
import app.flight.model.FlightModel
import app.flight.model.Passenger
import transaction.item.ChargeRequest
import transaction.item.NetPackageTransactionRequest
import app.recurrent.user.UserPhoneNumber
import app.ui.common.Operator
import app.ui.common.PaymentMethod
import app.persian.utils.Logger
import app.persian.utils.PersianTextUtils
import java.io.Serializable

data class Transaction(
    @SerializedName("issuedAt")
    private val issuedAt: String = "",

    @SerializedName("identifier")
    val identifier: String = "",

    @SerializedName("priceRial")
    val priceRial: String = "",

    @SerializedName("persianDescription")
    @get:JvmName("persianDescriptionValue")
    val persianDescription: String = "",

    @SerializedName("payUrl")
    private val payUrl: String = "",

    @SerializedName("paymentDetails")
    val paymentDetails: PaymentDetails? = null,
    @SerializedName("info")
    val info: Info? = null,
    @SerializedName("transactionType")
    val transactionType: String? = null,
    @SerializedName("internalTrackingNumber")
    val internalTrackingNumber: String? = null,
    var isFavorite: Boolean = false,
) : BaseModel() {
    @get:JvmName("quantityValue")
    @set:JvmName("assignQuantity")
    var quantity: Int = 1
    /**
     * Same pattern as quantity: the renamed accessors leave room for getSortOrder() and
     * setSortOrder(Int), and being a body property it is outside equals, hashCode and copy.
     */
    @get:JvmName("sortOrderValue")
    @set:JvmName("assignSortOrder")
    var sortOrder: Int = 1

    init {
        // Resolves the payment method label; the value is not kept.
        if (paymentDetails == null || paymentDetails.isPayed()) {
            if (this.paymentDetails?.isPayedViaCredit() == true) {
                Base.get().getString(R.string.credit)
            } else if (this.paymentDetails?.isPayedViaMPL() == true) {
                Base.get().getString(R.string.mpl)
            } else {
                Base.get().getString(R.string.internet)
            }
        }
    }

    /**
     * issuedAt stays private and raw. This getter passes it through
     * PersianTextUtils.formatTimestamp on each read, so the receipt date line, the time property
     * and any caller see the same formatting and nothing is cached.
     */
    val formattedIssuedAt: String
        get() = PersianTextUtils.formatTimestamp(issuedAt)


    /**
     * Explicit setter kept beside the property, whose own JVM setter is named assignQuantity; both
     * write the same backing field.
     */
    fun setQuantity(quantity: Int) {
        this.quantity = quantity
    }

    /**
     * Explicit setter matching assignSortOrder; both write the same field.
     */
    fun setSortOrder(sortOrder: Int) {
        this.sortOrder = sortOrder
    }

    /**
     * Each is* check is an exact, case-sensitive comparison of transactionType with one literal,
     * so a null or unknown type makes every check false. getReceiptText and getStatusText branch
     * on these checks, and the when blocks further down compare the same literals directly, so a
     * new type string has to be added in each place.
     */
    fun isInsurance(): Boolean {
        return transactionType == "insurance"
    }

    fun isCharity(): Boolean {
        return transactionType == "charity"
    }

    fun isTopUp(): Boolean {
        return transactionType == "topUp"
    }

    fun isAddCredit(): Boolean {
        return transactionType == "addCredit"
    }

    fun isWithdrawal(): Boolean {
        return transactionType == "withdrawal"
    }

    fun isMobileInternetPackage(): Boolean {
        return transactionType == "mobileInternetPackage"
    }

    fun isAirlineTicket(): Boolean {
        return transactionType == "airlineTicket"
    }

    fun isBill(): Boolean {
        return transactionType == "bill"
    }

    fun isMoneyTransfer(): Boolean {
        return transactionType == "moneyTransfer"
    }

    /**
     * For a charity, the title is the localized charity word, then ' - ', then
     * info.charity.charityName; a name Alpha gives '<charity> - Alpha'. When info, the charity
     * payload or its name is null, it falls back to persianDescription, which every other type
     * uses unchanged. The let runs on the nullable chain result, so it also handles the null case.
     */
    val title: String
        get() = if (transactionType == "charity") this.info?.getCharity()?.charityName
            .let {
                if (it != null) Base.get().getString(R.string.charity) + " - " + it
                else persianDescription
            }
        else persianDescription

    /**
     * Joins title and formattedPrice with ' - '. The description property hands this out as the
     * share text, and both parts are recomputed on each read.
     */
    val summary: String
        get() = "$title - $formattedPrice"

    /**
     * Converts the Rial text to Toman by integer division by 10, which drops the remainder:
     * '125000' gives '12500' and '1239' gives '123'. If parsing fails, the catch removes the last
     * character of the raw text instead, so an empty priceRial stays empty. The result is always
     * text, never a number.
     */
    val priceToman: String
        get() = try {
            ((priceRial.toLong() / 10).let {
                it.toString()
            })
        } catch (e: Exception) {
            priceRial.dropLast(1)
        }

    /**
     * The JVM getter is renamed so getFormattedPrice() at the end of the class does not clash. It
     * takes priceToman, groups its digits with PersianTextUtils.formatNumberWithSeparators when
     * the text parses as a Long, and places the result into the price_with_mask string resource.
     */
    @get:JvmName("formattedPriceValue")
    val formattedPrice: String
        get() {
            var priceToman = priceToman
            // When priceToman itself came from the dropLast fallback it will not parse here
            // either; the catch then keeps the raw Toman text unformatted instead of throwing.
            priceToman = try {
                PersianTextUtils.formatNumberWithSeparators(priceToman.toLong())
            } catch (e: Exception) {
                priceToman
            }
            return Base.get().getString(R.string.price_with_mask, priceToman)
        }

    /**
     * Builds the plain-text receipt in two stages. First comes a type-specific header: each branch
     * reads its own Info payload, uses an empty string when that payload is missing, and adds the
     * Toman amount. Then a shared footer is appended with the internal tracking id, the status
     * from getStatusText, the bank tracking id when present, and the issue date. At the end, a
     * paid money transfer replaces all of that.
     */
    fun getReceiptText(): String {
        var result: String
        if (isMobileInternetPackage()) {
            result = (info?.getMobilePackage()?.getFullDescription() ?: "") + "\n\n" +
                    Base.get().getString(R.string.amount_value, priceToman)
        } else if (isTopUp()) {
            result = (info?.getTopUp()?.description ?: "") + "\n\n" +
                    Base.get().getString(R.string.charge_amount) + ":" + priceToman
        } else if (isBill()) {
            result = (info?.getBill()?.getDescription() ?: "") + "\n\n" +
                    Base.get().getString(R.string.bill_amount) + ":" + priceToman
        } else if (isAddCredit()) {
            result = (info?.getAddCredit()?.title ?: "") + "\n\n" +
                    Base.get().getString(R.string.amount_value, priceToman)
        } else if (isWithdrawal()) {
            // A withdrawal header has no amount line, and Withdrawal.getTitle returns an empty
            // string, so this receipt starts directly with the blank-line separator before the
            // tracking id.
            result = info?.getWithdrawal()?.getTitle() ?: ""
        } else if (isCharity()) {
            // Uses nameValue, which is the charity name inside its own format string, and the
            // donation_amount format for the price.
            result = (info?.getCharity()?.nameValue ?: "") + "\n\n" +
                    Base.get().getString(R.string.donation_amount, priceToman)
        } else if (isMoneyTransfer()) {
            // MoneyTransfer.getDescription itself opens with two line breaks, so this header
            // begins with a blank line when the transfer payload exists.
            result = (info?.getMoneyTransfer()?.getDescription() ?: "") + "\n\n" +
                    Base.get().getString(R.string.amount_value, priceToman)
        } else {
            // Only insurance gets past this check. Any other type, including airlineTicket and a
            // null type, is logged and returns an empty receipt with none of the footer below.
            if (!isInsurance()) {
                Logger.error("Transaction: can not find transaction type. type is: $transactionType")
                return ""
            }
            // Insurance ignores priceRial. Its header joins persianDescription, the insurance type
            // and the company name with spaces. The final-price line uses
            // Insurance.finalPriceToman, or 0 when the payload is missing.
            result = persianDescription + ' ' + (info?.getInsurance()?.getPersianInsuranceType() ?: "") + " " +
                    (info?.getInsurance()?.getInsuranceCompanyName() ?: "") + "\n\n"
            result += Base.get().applicationContext.getString(R.string.final_price) + ":" +
                    (info?.getInsurance()?.getFinalPriceToman() ?: 0)
        }
        // Start of the footer shared by every type that passed the checks above, beginning with
        // the internal tracking id.
        result = result + "\n\n" + Base.get().getString(R.string.tracking_id) + ":" + internalTrackingNumber
        // The status comes from getStatusText, so paid transactions other than withdrawals and
        // insurance already carry the payment-method suffix here.
        result = result + "\n\n" + Base.get().getString(R.string.payment_status) + ":\n" + getStatusText()
        // The bank tracking id block is added only when PaymentDetails exists and its id is
        // neither null nor empty.
        if (paymentDetails?.getBankTrackingId() != null && paymentDetails?.getBankTrackingId() != "") {
            result = result + "\n" + "\n" + Base.get().getString(R.string.bank_tracking_id) + ":" + "\n" +
                    paymentDetails?.getBankTrackingId()
        }
        // Withdrawals label the issue date as the request date and every other type as the payment
        // date; both show formattedIssuedAt.
        result = result + (if (transactionType == "withdrawal")
            "\n\n" + Base.get().getString(R.string.request_date) + ":\n"
        else "\n\n" + Base.get().getString(R.string.payment_date) + ":\n") + formattedIssuedAt

        // A paid money transfer discards everything built so far and gets its own layout: a
        // success line, the amount, the transfer description, the payment time, the bank tracking
        // id as payment id, the bank trace number as reference, an app-origin line, the internal
        // tracking id and a clearing notice. An unpaid transfer keeps the generic receipt with its
        // failure status.
        if (isMoneyTransfer() && paymentDetails != null && paymentDetails.isPayed()) {
            result =
                Base.get().getString(R.string.successful_money_transferring) + "\n\n" +
                        Base.get().getString(R.string.amount_value, priceToman) +
                        info?.getMoneyTransfer()?.getDescription() +
                        "\n" + Base.get().getString(R.string.payedAt) +
                        ":" + formattedIssuedAt +
                        "\n" + Base.get().getString(R.string.payment_id) +
                        ":" + paymentDetails.getBankTrackingId() +
                        "\n" + Base.get().getString(R.string.ref_id) +
                        ":" + paymentDetails.getBankTraceNumber() +
                        "\n" + Base.get().getString(R.string.transaction_initiated_from_app) +
                        "\n" + Base.get().getString(R.string.tracking_id) + ":" + internalTrackingNumber +
                        "\n" + Base.get().getString(R.string.transaction_clearing_notice)
        }

        return result
    }

    /**
     * Secondary label for list rows: the phone label of a package, the SIM-number label of a
     * direct top-up (null for a PIN top-up), a bill title, or the formatted charity name. Every
     * other type, and any missing payload, gives null.
     */
    fun getTypeLabel(): String? {
        return when (transactionType) {
            "mobileInternetPackage" -> info?.getMobilePackage()?.phoneLabel
            "topUp" -> info?.getTopUp()?.directLabel
            "bill" -> info?.getBill()?.title
            "charity" -> info?.getCharity()?.nameValue
            else -> null
        }
    }

    /**
     * Works in a fixed order. Money transfers return at once. Otherwise, paid or unpaid picks the
     * base text, and insurance swaps in the server's own status. Withdrawal and insurance then
     * return, as do unpaid records. Only paid records of the remaining types receive a ' - method'
     * suffix.
     */
    fun getStatusText(): String {
        if (isMoneyTransfer()) {
            return if (paymentDetails != null && paymentDetails.isPayed())
                Base.get().getString(R.string.successful_money_transferring)
            else Base.get().getString(R.string.failed_money_transferring)
        }
        // A missing PaymentDetails yields null, which reads as failed even for a withdrawal. Only
        // an explicit false on a withdrawal gives not_apply, and a paid withdrawal reads done
        // instead of payed.
        var status = when (paymentDetails?.isPayed()) {
            true -> if (isWithdrawal()) Base.get().getString(R.string.done) else Base.get().getString(R.string.payed)
            false -> if (isWithdrawal()) Base.get().getString(R.string.not_apply) else Base.get().getString(R.string.failed)
            null -> Base.get().getString(R.string.failed)
        }
        // The insurance status replaces the computed one entirely and becomes empty text when the
        // insurance payload or its status is missing.
        if (isInsurance()) {
            status = info?.getInsurance()?.getStatus() ?: ""
        }
        // These returns mean withdrawal, insurance, unpaid and detail-less records never get a
        // method suffix; past this point paymentDetails is known to be non-null and paid.
        if (isWithdrawal()) return status
        if (isInsurance()) return status
        if (paymentDetails == null || !paymentDetails.isPayed()) return status
        // Credit is checked before MPL, so a record flagged with both is labelled credit; with
        // neither flag the payment counts as internet. For example, a bill paid via credit reads
        // '<payed> - <credit>'.
        val paymentOptionStatus = when {
            paymentDetails.isPayedViaCredit() -> Base.get().getString(R.string.credit)
            paymentDetails.isPayedViaMPL() -> Base.get().getString(R.string.mpl)
            else -> Base.get().getString(R.string.internet)
        }
        status += " - $paymentOptionStatus"
        return status
    }

    /**
     * Paid gives success. An unpaid withdrawal gets its own colour, and everything else gets
     * error, including a record with no PaymentDetails. Every branch returns a colour resource id.
     */
    fun getStatusColor(): Int? {
        return if (paymentDetails?.isPayed() == true) R.color.success
        else if (isWithdrawal()) R.color.purple_with_green else R.color.error
    }

    /**
     * Same decision as getStatusColor, mapped to the check, arrow and close drawables.
     */
    fun getStatusIcon(): Int {
        return if (paymentDetails?.isPayed() == true) R.drawable.vic_check
        else if (isWithdrawal()) R.drawable.vic_arrow_right else R.drawable.vic_close
    }

    /**
     * Colour resource per type: package and top-up share one, as do credit and withdrawal.
     * airlineTicket, insurance and unknown types return 0, which is not a valid Android resource
     * id.
     */
    fun getTypeColor(): Int {
        return when (transactionType) {
            "mobileInternetPackage", "topUp" -> R.color.support_orange
            "bill" -> R.color.support_blue
            "charity" -> R.color.support_pink
            "addCredit", "withdrawal" -> R.color.support_teal
            "moneyTransfer" -> R.color.disabled
            else -> 0
        }
    }

    /**
     * Package, transfer, credit, withdrawal and flight use fixed drawables. Top-up, bill and
     * charity ask their payload, whose icon varies with direct versus PIN, bill type id, or
     * charity type code. A missing payload, insurance or an unknown type gives 0.
     */
    fun getTypeIcon(): Int {
        return when (transactionType) {
            "mobileInternetPackage" -> R.drawable.vic_mobile_package
            "topUp" -> info?.getTopUp()?.iconRes ?: 0
            "bill" -> info?.getBill()?.iconRes ?: 0
            "charity" -> info?.getCharity()?.iconRes ?: 0
            "moneyTransfer" -> R.drawable.vic_money_transfer
            "addCredit", "withdrawal" -> R.drawable.vic_dollar
            "airlineTicket" -> R.drawable.vic_plane
            else -> 0
        }
    }

    /**
     * Java-style getter paired with the property, whose own JVM getter is renamed quantityValue.
     */
    fun getQuantity(): Int {
        return quantity
    }

    /**
     * Java-style getter paired with the property, whose own JVM getter is renamed sortOrderValue.
     */
    fun getSortOrder(): Int {
        return sortOrder
    }

    /**
     * Explicit getter; the property's JVM getter is renamed persianDescriptionValue so this
     * function and it do not share a signature.
     */
    fun getPersianDescription(): String {
        return persianDescription
    }

    /** The title as the lists and receipts show it. */
    val title2: String
        get() = title

    /** The text shared or copied for this transaction. */
    val description: String?
        get() = summary

    /** The amount, in Toman. */
    val amount: String?
        get() = priceToman

    /** The bank's trace number of the payment. */
    val referenceNumber: String?
        get() = paymentDetails?.getBankTraceNumber()

    /** The payment's tracking code (with its gateway's name). */
    val trackingCode: String?
        get() = paymentDetails?.getTrackingCode()

    /** When the transaction was issued. */
    val time: Time
        get() = Time(formattedIssuedAt)

    /** The top-up or the flight ticket this transaction paid for, as its receipt lists them. */
    val details: Details
        get() = Details(
            info?.topUp?.let { Details.Charge(it.operatorName, it.chargeType) },
            info?.airlineTicket?.passengers?.firstOrNull()?.ticketNumber?.let { Details.Ticket(it) }
        )

    /**
     * A shortcut the shortcuts list cannot repeat: anything but a top-up, a package, a donation or
     * adding credit.
     */
    val isUnsupportedShortcut: Boolean
        get() = !(isTopUp() || isMobileInternetPackage() || isCharity() || isAddCredit())

    /**
     * Property forms of the is* and get* functions above, each delegating to its function. A
     * Kotlin property named isTopUp would compile to a JVM method isTopUp(), the same signature as
     * the function, so each getter is renamed to end in Value.
     */
    val isTopUp: Boolean
        @JvmName("isTopUpValue") get() = isTopUp()

    val isCharity: Boolean
        @JvmName("isCharityValue") get() = isCharity()

    val isAddCredit: Boolean
        @JvmName("isAddCreditValue") get() = isAddCredit()

    val isMobileInternetPackage: Boolean
        @JvmName("isMobileInternetPackageValue") get() = isMobileInternetPackage()

    val isBill: Boolean
        @JvmName("isBillValue") get() = isBill()

    val isMoneyTransfer: Boolean
        @JvmName("isMoneyTransferValue") get() = isMoneyTransfer()

    val isAirlineTicket: Boolean
        @JvmName("isAirlineTicketValue") get() = isAirlineTicket()

    val isInsurance: Boolean
        @JvmName("isInsuranceValue") get() = isInsurance()

    val isWithdrawal: Boolean
        @JvmName("isWithdrawalValue") get() = isWithdrawal()

    /**
     * statusText, statusColor, statusIcon, typeColor and typeIcon recompute on every read,
     * resource lookups included; none of them is cached.
     */
    val statusText: String
        @JvmName("statusTextValue") get() = getStatusText()

    val statusColor: Int?
        @JvmName("statusColorValue") get() = getStatusColor()

    val statusIcon: Int
        @JvmName("statusIconValue") get() = getStatusIcon()

    val typeColor: Int
        @JvmName("typeColorValue") get() = getTypeColor()

    val typeIcon: Int
        @JvmName("typeIconValue") get() = getTypeIcon()

    /**
     * Function form of formattedPrice; on the JVM the property's getter is formattedPriceValue.
     */
    fun getFormattedPrice(): String = formattedPrice

    /** A point in time as shown: formatted. */
    class Time(val formatted: String) : Serializable

    /** The charge (operator and charge type) of a top-up and the ticket number of a flight. */
    class Details(val charge: Charge?, val ticket: Ticket?) : Serializable {
        /**
         * Transaction.details fills this from TopUp.operatorName and TopUp.chargeType whenever the
         * record has a top-up payload. The operator is the recorded name, not one derived from the
         * phone number.
         */
        class Charge(val operator: String?, val chargeType: String?) : Serializable
        /**
         * Created only when the first passenger of an airline ticket has a non-null ticket number;
         * other passengers are not read.
         */
        class Ticket(val number: String) : Serializable
    }

    /**
     * The withdrawal payload carries no fields of its own; it is still a mapped type so Info can
     * hold one under the withdrawal key.
     */
    class Withdrawal : BaseModel() {
        /**
         * Always returns an empty string, so the withdrawal header in getReceiptText adds no text
         * before the shared footer.
         */
        fun getTitle(): String {
            return ""
        }
    }

    /**
     * Only the isViaIPG flag is read from JSON. equals, hashCode and toString rest on it alone,
     * and the hash is 1 for true and 0 for false.
     */
    class AddCredit(
        @SerializedName("isViaIPG")
        private val viaIPG: Boolean = false
    ) : BaseModel() {
        /**
         * Fixed increase_credit text whatever viaIPG holds; getReceiptText uses it as the credit
         * header.
         */
        val title: String
            get() = Base.get().getString(R.string.increase_credit)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AddCredit) return false

            if (viaIPG != other.viaIPG) return false

            return true
        }

        override fun hashCode(): Int {
            return if (viaIPG) 1 else 0
        }

        override fun toString(): String {
            return "AddCredit(viaIPG=$viaIPG)"
        }

    }

    /**
     * Flight payload holding passengers, the outbound and optional return travels, and a ticket
     * URL. The body properties start as null and keep that value unless the deserializer fills
     * them.
     */
    class AirlineTicket : BaseModel() {
        @SerializedName("passengers")
        @get:JvmName("passengersValue")
        val passengers: ArrayList<Passenger>? = null
        @SerializedName("travels")
        @get:JvmName("travelsValue")
        val travels: Travels? = null
        @SerializedName("ticketUrl")
        private val ticketUrl: String? = null

        /**
         * One-way versus round trip is decided only by whether a return travel exists. The route
         * takes the departure airport of the first outbound flight and the arrival airport of the
         * last one, so legs A to B and B to C read as A to C. An empty outbound flight list throws
         * IndexOutOfBoundsException from get(0). A null list or travel passes null arguments to
         * the format string.
         */
        val title: String
            get() {
                val label =
                    if (travels?.getReturnTravel() == null) R.string.oneWayJourny else R.string.roundtrip
                return Base.get().getString(label) + " - " + Base.get().getString(
                    R.string.airlnieTicket,
                    travels?.getDeparture()?.getFlights()?.get(0)?.getDeparture()?.name,
                    travels?.getDeparture()?.getFlights()?.let { it[it.size - 1] }?.getArrival()?.name
                )
            }

        /**
         * Returns '-' when the passenger list is missing and otherwise its size, so an empty list
         * reads '0'.
         */
        val passengerCount: String
            get() = passengers?.size?.toString() ?: "-"

        fun getPassengers(): ArrayList<Passenger>? {
            return passengers
        }

        fun getTravels(): Travels? {
            return travels
        }

        /**
         * passengers and travels compare through ArrayList and Travels equality. Element order
         * therefore matters, and the result depends on Passenger's own equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AirlineTicket) return false

            if (passengers != other.passengers) return false
            if (travels != other.travels) return false
            if (ticketUrl != other.ticketUrl) return false

            return true
        }

        /**
         * Mixes the same three fields as equals, each null counted as 0, with a 31 multiplier. A
         * field added to equals has to be added here too, so equal objects keep equal hashes.
         */
        override fun hashCode(): Int {
            var result = passengers?.hashCode() ?: 0
            result = 31 * result + (travels?.hashCode() ?: 0)
            result = 31 * result + (ticketUrl?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "AirlineTicket(passengers=$passengers, travels=$travels, ticketUrl=$ticketUrl)"
        }


        /**
         * One direction of the trip: its flights, the PNR, passenger counts by category, and a
         * status string that has no public accessor but still takes part in equality.
         */
        class Travel(
            @SerializedName("flights")
            @get:JvmName("flightsValue")
            val flights: ArrayList<Flight>? = null,
            @SerializedName("pnr")
            @get:JvmName("pnrValue")
            val pnr: String? = null,
            @SerializedName("passengerTypes")
            @get:JvmName("passengerTypesValue")
            val passengerTypes: PassengerTypes? = null,
            @SerializedName("status")
            private val status: String? = null
        ) : BaseModel() {

            fun getFlights(): ArrayList<Flight>? {
                return flights;
            }

            fun getPassengerTypes(): PassengerTypes? {
                return passengerTypes;
            }

            fun getPnr(): String? {
                return pnr;
            }

            /**
             * All four fields must match, status included, so two travels that differ only in
             * status are unequal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Travel) return false

                if (flights != other.flights) return false
                if (pnr != other.pnr) return false
                if (passengerTypes != other.passengerTypes) return false
                if (status != other.status) return false

                return true
            }

            override fun hashCode(): Int {
                var result = flights?.hashCode() ?: 0
                result = 31 * result + (pnr?.hashCode() ?: 0)
                result = 31 * result + (passengerTypes?.hashCode() ?: 0)
                result = 31 * result + (status?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "Travel(flights=$flights, pnr=$pnr, passengerTypes=$passengerTypes, status=$status)"
            }
        }

        /**
         * Outbound travel plus an optional return; AirlineTicket.title treats a null returnTravel
         * as a one-way journey.
         */
        class Travels(
            @SerializedName("departure")
            @get:JvmName("departureValue")
            val departure: Travel? = null,
            @SerializedName("return")
            @get:JvmName("returnTravelValue")
            val returnTravel: Travel? = null
        ) : BaseModel() {

            fun getDeparture(): Travel? {
                return departure;
            }

            fun getReturnTravel(): Travel? {
                return returnTravel;
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Travels) return false

                if (departure != other.departure) return false
                if (returnTravel != other.returnTravel) return false

                return true
            }

            override fun hashCode(): Int {
                var result = departure?.hashCode() ?: 0
                result = 31 * result + (returnTravel?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "Travels(departure=$departure, returnTravel=$returnTravel)"
            }

        }

        /**
         * A single flight leg. id and departureDate are private, yet both take part in equals and
         * hashCode, so two legs differing only in their server id are unequal.
         */
        class Flight(
            @SerializedName("airline")
            @get:JvmName("airlineValue")
            val airline: FlightModel.AirLine? = null,
            @SerializedName("departure")
            @get:JvmName("departureValue")
            val departure: Airport? = null,
            @SerializedName("arrival")
            @get:JvmName("arrivalValue")
            val arrival: Airport? = null,
            @SerializedName("_id")
            private val id: String? = null,
            @SerializedName("flightNumber")
            @get:JvmName("flightNumberValue")
            val flightNumber: String? = null,
            @SerializedName("departureDate")
            private val departureDate: String? = null,
            @SerializedName("persianDepartureDate")
            @get:JvmName("persianDepartureDateValue")
            val persianDepartureDate: String? = null,
        ) : BaseModel() {
            fun getAirline(): FlightModel.AirLine? {
                return airline;
            }

            fun getArrival(): Airport? {
                return arrival;
            }

            fun getDeparture(): Airport? {
                return departure;
            }


            fun getFlightNumber(): String? {
                return flightNumber;
            }

            fun getPersianDepartureDate(): String? {
                return persianDepartureDate;
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Flight) return false

                if (airline != other.airline) return false
                if (departure != other.departure) return false
                if (arrival != other.arrival) return false
                if (id != other.id) return false
                if (flightNumber != other.flightNumber) return false
                if (departureDate != other.departureDate) return false
                if (persianDepartureDate != other.persianDepartureDate) return false

                return true
            }

            override fun hashCode(): Int {
                var result = airline?.hashCode() ?: 0
                result = 31 * result + (departure?.hashCode() ?: 0)
                result = 31 * result + (arrival?.hashCode() ?: 0)
                result = 31 * result + (id?.hashCode() ?: 0)
                result = 31 * result + (flightNumber?.hashCode() ?: 0)
                result = 31 * result + (departureDate?.hashCode() ?: 0)
                result = 31 * result + (persianDepartureDate?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "Flight(airLine=$airline, departure=$departure, arrival=$arrival, id=$id, flightNumber=$flightNumber, departureDate=$departureDate, persianDepartureDate=$persianDepartureDate)"
            }


        }
    }

    /**
     * Passenger counts by category. The fields are typed Number, so equality uses each boxed
     * value's equals, which is type-sensitive: an Int 1 and a Double 1.0 are not equal and hash
     * differently.
     */
    class PassengerTypes(
        @SerializedName("adult")
        @get:JvmName("adultValue")
        val adult: Number = 0,
        @SerializedName("child")
        @get:JvmName("childValue")
        val child: Number = 0,
        @SerializedName("infant")
        @get:JvmName("infantValue")
        val infant: Number = 0,
        @SerializedName("total")
        @get:JvmName("totalValue")
        val total: Number = 0
    ) : BaseModel() {

        fun getAdult(): Number {
            return adult
        }

        fun getChild(): Number {
            return child
        }

        fun getInfant(): Number {
            return infant
        }

        fun getTotal(): Number {
            return total
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PassengerTypes) return false

            if (adult != other.adult) return false
            if (child != other.child) return false
            if (infant != other.infant) return false
            if (total != other.total) return false

            return true
        }

        override fun hashCode(): Int {
            var result = adult?.hashCode() ?: 0
            result = 31 * result + (child?.hashCode() ?: 0)
            result = 31 * result + (infant?.hashCode() ?: 0)
            result = 31 * result + (total?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "PassengerTypes(adult=$adult, child=$child, infant=$infant, total=$total)"
        }
    }

    /**
     * Bill payload. billTypeId is a numeric id kept as text, and it decides mobile versus other
     * bills through app.ui.common.BillType. billType is a separate string that this class only
     * stores and returns.
     */
    class Bill(
        @SerializedName("billId")
        @get:JvmName("billIdValue")
        val billId: String = "",
        @SerializedName("paymentId")
        @get:JvmName("paymentIdValue")
        val paymentId: String = "",
        @SerializedName("billTypeId")
        private val billTypeId: String = "",
        @SerializedName("billType")
        @get:JvmName("billTypeValue")
        val billType: String = "",
        @SerializedName("phoneNumber")
        val phone: String = "",
        @SerializedName("carBarcode")
        @get:JvmName("carBarcodeValue")
        val carBarcode: String = ""
    ) : BaseModel() {


        /**
         * A billTypeId that parses to MOBILE's typeId gives the mobile bill label plus the
         * bill_identifier format filled with '-'. Any other id, including an empty or non-numeric
         * one, gives the payment-id tag followed by paymentId.
         */
        val title: String
            get() = if (billTypeId.toIntOrNull() == app.ui.common.BillType.MOBILE.typeId) (Base.get().getString(
                R.string.mobile_bill_label
            )
                .toString() + " " + Base.get().getString(R.string.bill_identifier, "-")) else (Base.get().getString(
                R.string.electricity_paymentId_tag
            )
                .toString() + " " + paymentId)
        /**
         * A numeric id gives vic_phone_bill for mobile and vic_bill for anything else. An empty or
         * non-numeric id throws NumberFormatException from toInt, which is caught and turned into
         * 0.
         */
        val iconRes: Int
            get() = try {
                if (billTypeId.toInt() == app.ui.common.BillType.MOBILE.typeId) R.drawable.vic_phone_bill else R.drawable.vic_bill
            } catch (e: NumberFormatException) {
                0
            }

        fun isMobile(): Boolean {
            // Same rule as title: a missing or non-numeric billTypeId is not mobile.
            return billTypeId.toIntOrNull() == app.ui.common.BillType.MOBILE.typeId
        }

        val isMobile: Boolean
            @JvmName("isMobileValue") get() = isMobile()

        val title5: String
            get() = title

        /**
         * Three blocks separated by blank lines: the bill type name that
         * app.ui.common.BillType.persianFromId gives for billTypeId, the bill-number tag over
         * billId, and the payment-id tag over paymentId. getReceiptText uses this as the bill
         * header.
         */
        fun getDescription(): String {
            return Base.get().getString(
                R.string.bill_type,
                app.ui.common.BillType.persianFromId(billTypeId)
            ) + "\n\n" +
                    Base.get().getString(R.string.electricity_bnumber_tag) + "\n" + billId + "\n\n" +
                    Base.get().getString(R.string.electricity_paymentId_tag) + "\n" + paymentId
        }

        fun getPaymentId(): String? {
            return paymentId;
        }

        fun getBillId(): String? {
            return billId
        }

        /**
         * Rebuilds a payment request from billId and paymentId with an empty third argument.
         * billType, phone and carBarcode are not carried into it.
         */
        fun toPaymentRequest(): BillPaymentRequest {
            return BillPaymentRequest(billId, paymentId, "")
        }

        fun getBillType(): String? {
            return billType;
        }

        fun getCarBarcode(): String? {
            return carBarcode;
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Bill) return false

            if (billId != other.billId) return false
            if (paymentId != other.paymentId) return false
            if (billTypeId != other.billTypeId) return false
            if (billType != other.billType) return false
            if (phone != other.phone) return false
            if (carBarcode != other.carBarcode) return false

            return true
        }

        override fun hashCode(): Int {
            var result = billId?.hashCode() ?: 0
            result = 31 * result + (paymentId?.hashCode() ?: 0)
            result = 31 * result + (billTypeId?.hashCode() ?: 0)
            result = 31 * result + (billType?.hashCode() ?: 0)
            result = 31 * result + (phone?.hashCode() ?: 0)
            result = 31 * result + (carBarcode?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Bill(billId=$billId, paymentId=$paymentId, billTypeId=$billTypeId, billType=$billType, phone=$phone, carBarcode=$carBarcode)"
        }


    }

    /**
     * Mobile charge payload, either direct to a SIM number or sold as a PIN. operator, amazing and
     * type are private. type is exposed under three names (chargeType, type2 and getType), all
     * returning the same value.
     */
    class TopUp(
        @SerializedName("operator")
        private val operator: String = "",
        @SerializedName("pin")
        @get:JvmName("pinValue")
        val pin: String = "",
        @SerializedName("isDirect")
        @get:JvmName("isDirectValue")
        val isDirect: Boolean = false,
        @SerializedName("amazing")
        private val amazing: Boolean = false,
        @SerializedName("simcardNumber")
        @get:JvmName("simcardNumberValue")
        val simcardNumber: String = "",
        @SerializedName("type")
        private val type: String = ""
    ) : BaseModel() {


        /**
         * Only direct top-ups have a label; a PIN top-up returns null, which getTypeLabel passes
         * on unchanged.
         */
        val directLabel: String?
            get() = if (isDirect) Base.get().getString(R.string.phone_number_value, simcardNumber) else null

        /** The operator's name as sent. */
        val operatorName: String
            get() = operator

        /** The charge type (a ChargeType value) of a direct top-up. */
        val chargeType: String
            get() = type

        val type2: String
            get() = type

        val title6: String
            get() = title

        /**
         * Looks the operator up by its stored name through Operator.fromName and then
         * Operator.codeOf; the result is nullable.
         */
        val operatorCode: Int?
            @JvmName("operatorCodeValue") get() = getOperatorCode()

        fun getType(): String? {
            return type;
        }

        fun getOperator(): String {
            return operator
        }

        fun getOperatorCode(): Int? = Operator.codeOf(Operator.fromName(this.operator))

        fun getPin(): String {
            return pin
        }

        fun getSimcardNumber(): String {
            return simcardNumber
        }

        fun isDirect(): Boolean {
            return isDirect
        }


        /**
         * Direct top-ups show the mobile drawable and PIN top-ups the top-up drawable.
         */
        val iconRes: Int
            get() = if (isDirect) R.drawable.vic_mobile else if (!isDirect) R.drawable.vic_top_up else 0


        /**
         * A PIN top-up reads as pin_charge. A direct one fills charge_label_title with the title
         * of the ChargeType whose value equals type. A type matching none of the five listed
         * values, an empty one included, falls to charge_type_other. The amazing flag is not
         * consulted.
         */
        val title: String
            get() = if (isDirect) Base.get().getString(
                R.string.charge_label_title,
                when (type) {
                    Operator.ChargeType.AMAZING_IRANCELL.value -> Base.get().getString(Operator.ChargeType.AMAZING_IRANCELL.chargeTitle)
                    Operator.ChargeType.AMAZING_RIGHTEL.value -> Base.get().getString(Operator.ChargeType.AMAZING_RIGHTEL.chargeTitle)
                    Operator.ChargeType.LADIES.value -> Base.get().getString(Operator.ChargeType.LADIES.chargeTitle)
                    Operator.ChargeType.YOUNG.value -> Base.get().getString(Operator.ChargeType.YOUNG.chargeTitle)
                    Operator.ChargeType.NORMAL.value -> Base.get().getString(Operator.ChargeType.NORMAL.chargeTitle)
                    else -> Base.get().getString(R.string.charge_type_other)
                }
            )
            else Base.get().getString(R.string.pin_charge)
        /**
         * Builds a new top-up request from this record. Inside apply, bare type and operator refer
         * to the request's properties, which is why the TopUp's own values are reached through
         * this@TopUp.
         */
        fun toRequest(): MobileTopUpTransactionRequest {
            return MobileTopUpTransactionRequest().apply {
                direct = this@TopUp.isDirect
                // A direct charge copies type and the SIM number. A PIN charge sets only direct
                // and the recorded operator.
                if (this@TopUp.isDirect) {
                    type = this@TopUp.type
                    mobile = UserPhoneNumber(simcardNumber)
                    // For a direct charge, the operator is derived from the SIM number rather than
                    // taken from the record. When it differs from the recorded operator, the
                    // recorded one goes into transferredTo: recorded X with a number resolving to
                    // Y gives operator Y and transferredTo X. A number that resolves to nothing
                    // leaves operator null, which also differs, so transferredTo is set.
                    operator =
                        Operator.fromPhone(simcardNumber
                        )?.value
                    if (operator != this@TopUp.operator) {
                        transferredTo = this@TopUp.operator
                    }
                } else operator = this@TopUp.operator

            }
        }

        /**
         * Shows title, a blank line, and then either the phone-number label for a direct charge or
         * the serial_pin label, a line break and the PIN. The if is the last operand of the +
         * chain, so the line break and pin belong to the else branch only.
         */
        val description : String
        get() = title + "\n\n" +
                if (isDirect) Base.get().getString(R.string.phone_number_value, simcardNumber)
                else  Base.get().getString(R.string.serial_pin) + "\n" + pin


        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TopUp) return false

            if (operator != other.operator) return false
            if (pin != other.pin) return false
            if (isDirect != other.isDirect) return false
            if (amazing != other.amazing) return false
            if (simcardNumber != other.simcardNumber) return false
            if (type != other.type) return false

            return true
        }

        override fun hashCode(): Int {
            var result = operator?.hashCode() ?: 0
            result = 31 * result + (pin?.hashCode() ?: 0)
            result = 31 * result + (if (isDirect) 1 else 0)
            result = 31 * result + (if (amazing) 1 else 0)
            result = 31 * result + (simcardNumber?.hashCode() ?: 0)
            result = 31 * result + (type?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "TopUp(operator=$operator, pin=$pin, isDirect=$isDirect, amazing=$amazing, simcardNumber=$simcardNumber, type=$type)"
        }


    }

    /**
     * Internet package payload. packageId and simType are private and leave the class only through
     * toPurchaseRequest and toString.
     */
    class MobilePackage(
        @SerializedName("operator")
        @get:JvmName("operatorValue")
        val operator: String = "",
        @SerializedName("phone")
        val phone: String = "",
        @SerializedName("name")
        @get:JvmName("nameValue")
        val name: String = "",
        @SerializedName("packageId")
        private val packageId: String = "",
        @SerializedName("simType")
        private val simType: String = "",
    ) : BaseModel() {

        /**
         * The phone number inside the phone_number_value format; getTypeLabel and
         * getFullDescription both use it.
         */
        val phoneLabel: String
            get() = Base.get().getString(R.string.phone_number_value, phone)

        /**
         * Receipt header for packages: the paid-package title, a blank line, the package name, and
         * then the phone label.
         */
        fun getFullDescription(): String {
            return packageTitle + "\n\n" +
                    name + "\n" + Base.get().getString(R.string.phone_number_value, phone)
        }

        val packageTitle: String
            get() = Base.get().getString(R.string.paid_package_label, name)

        fun getOperator(): String? {
            return operator;
        }



        fun getName(): String? {
            return name;
        }

        /**
         * Copies all five stored fields into a new request, wrapping phone in UserPhoneNumber; no
         * value is checked here.
         */
        fun toPurchaseRequest(): NetPackageTransactionRequest {
            return NetPackageTransactionRequest().apply {
                mobile = UserPhoneNumber(this@MobilePackage.phone)
                simType = this@MobilePackage.simType
                operator = this@MobilePackage.operator
                packageName = this@MobilePackage.name
                packageId = this@MobilePackage.packageId
            }
        }

        val operatorCode: Int?
            @JvmName("operatorCodeValue") get() = getOperatorCode()

        fun getOperatorCode(): Int? = Operator.codeOf(Operator.fromName(this.operator))

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MobilePackage) return false

            if (operator != other.operator) return false
            if (phone != other.phone) return false
            if (name != other.name) return false
            if (packageId != other.packageId) return false
            if (simType != other.simType) return false

            return true
        }

        override fun hashCode(): Int {
            var result = operator?.hashCode() ?: 0
            result = 31 * result + (phone?.hashCode() ?: 0)
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (packageId?.hashCode() ?: 0)
            result = 31 * result + (simType?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "MobilePackage(operator=$operator, phone=$phone, name=$name, packageId=$packageId, simType=$simType)"
        }


    }

    /**
     * Holds one optional payload per transaction kind, keyed by the same strings that
     * transactionType uses, so Transaction reads the payload whose key matches its type. Nothing
     * here enforces that only one is set; the others simply stay null. addCredit and withdrawal
     * are private and reached through their getters.
     */
    class Info(
        @SerializedName("mobileInternetPackage")
        @get:JvmName("mobilePackageValue")
        val mobilePackage: MobilePackage? = null,
        @SerializedName("topUp")
        @get:JvmName("topUpValue")
        val topUp: TopUp? = null,
        @SerializedName("bill")
        @get:JvmName("billValue")
        val bill: Bill? = null,
        @SerializedName("addCredit")
        private val addCredit: AddCredit? = null,
        @SerializedName("withdrawal")
        private val withdrawal: Withdrawal? = null,
        @SerializedName("charity")
        @get:JvmName("charityValue")
        val charity: Charity? = null,
        @SerializedName("moneyTransfer")
        @get:JvmName("moneyTransferValue")
        val moneyTransfer: MoneyTransfer? = null,
        @SerializedName("airlineTicket")
        @get:JvmName("airlineTicketValue")
        val airlineTicket: AirlineTicket? = null,
        @SerializedName("insurance")
        @get:JvmName("insuranceValue")
        val insurance: Insurance? = null
    ) : BaseModel() {
        /**
         * Java-style accessors; these are the only way to reach the private addCredit and
         * withdrawal payloads.
         */
        fun getAddCredit(): AddCredit? {
            return addCredit;
        }

        fun getAirlineTicket(): AirlineTicket? {
            return airlineTicket;
        }

        fun getBill(): Bill? {
            return bill;
        }

        fun getCharity(): Charity? {
            return charity;
        }

        fun getInsurance(): Insurance? {
            return insurance;
        }

        fun getMobilePackage(): MobilePackage? {
            return mobilePackage;
        }

        fun getMoneyTransfer(): MoneyTransfer? {
            return moneyTransfer;
        }

        fun getTopUp(): TopUp? {
            return topUp;
        }

        fun getWithdrawal(): Withdrawal? {
            return withdrawal;
        }

        /**
         * Compares every payload in turn, each through its own equals, so two Info objects match
         * only when every kind matches, including nulls.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Info) return false

            if (mobilePackage != other.mobilePackage) return false
            if (topUp != other.topUp) return false
            if (bill != other.bill) return false
            if (addCredit != other.addCredit) return false
            if (withdrawal != other.withdrawal) return false
            if (charity != other.charity) return false
            if (moneyTransfer != other.moneyTransfer) return false
            if (airlineTicket != other.airlineTicket) return false
            if (insurance != other.insurance) return false

            return true
        }

        override fun hashCode(): Int {
            var result = mobilePackage?.hashCode() ?: 0
            result = 31 * result + (topUp?.hashCode() ?: 0)
            result = 31 * result + (bill?.hashCode() ?: 0)
            result = 31 * result + (addCredit?.hashCode() ?: 0)
            result = 31 * result + (withdrawal?.hashCode() ?: 0)
            result = 31 * result + (charity?.hashCode() ?: 0)
            result = 31 * result + (moneyTransfer?.hashCode() ?: 0)
            result = 31 * result + (airlineTicket?.hashCode() ?: 0)
            result = 31 * result + (insurance?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Info(mobilePackage=$mobilePackage, topUp=$topUp, bill=$bill, addCredit=$addCredit, withdrawal=$withdrawal, charity=$charity, moneyTransfer=$moneyTransfer, airlineTicket=$airlineTicket, insurance=$insurance)"
        }


    }

    /**
     * Money transfer payload: source and destination account texts and both names. kind, sent and
     * devilered have no accessors but count in equals and hashCode.
     */
    class MoneyTransfer(
        @SerializedName("kind")
        private val kind: String = "",
        @SerializedName("source")
        @get:JvmName("sourceValue")
        val source: String = "",
        @SerializedName("senderName")
        @get:JvmName("senderNameValue")
        val senderName: String = "",
        @SerializedName("destination")
        @get:JvmName("destinationValue")
        val destination: String = "",
        @SerializedName("receiverName")
        @get:JvmName("receiverNameValue")
        val receiverName: String = "",
        @SerializedName("sent")
        private val sent: Boolean = false,
        @SerializedName("devilered")
        private val devilered: Boolean = false
    ) : BaseModel() {

        fun getDestination(): String? {
            return destination;
        }



        /**
         * Opens with two line breaks, so the text starts with a blank line. It then shows the
         * source under its label, the iban_ label followed directly by destination with no break,
         * and the receiver's name under to_receiver.
         */
        fun getDescription(): String {
            return "\n" + "\n" + Base.get().getString(R.string.money_source) +
                    "\n" + source + "\n\n" +
                    Base.get().getString(R.string.iban_) +
                    destination + "\n" +
                    Base.get().getString(R.string.to_receiver) +
                    "\n" + receiverName
        }

        fun getReceiverName(): String? {
            return receiverName;
        }

        fun getSenderName(): String? {
            return senderName;
        }

        fun getSource(): String? {
            return source;
        }

        /**
         * The card type of the source, as DebitCard.cardTypeOf decides; it is recomputed on each
         * call, as is the cardType property.
         */
        fun getCardType(): Int {
            return DebitCard.cardTypeOf(source)
        }

        val cardType: Int
            @JvmName("cardTypeValue") get() = getCardType()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MoneyTransfer) return false

            if (kind != other.kind) return false
            if (source != other.source) return false
            if (senderName != other.senderName) return false
            if (destination != other.destination) return false
            if (receiverName != other.receiverName) return false
            if (sent != other.sent) return false
            if (devilered != other.devilered) return false

            return true
        }

        /**
         * The five strings come first and the booleans sent and devilered follow as 1 or 0, in the
         * same order as equals.
         */
        override fun hashCode(): Int {
            var result = kind?.hashCode() ?: 0
            result = 31 * result + (source?.hashCode() ?: 0)
            result = 31 * result + (senderName?.hashCode() ?: 0)
            result = 31 * result + (destination?.hashCode() ?: 0)
            result = 31 * result + (receiverName?.hashCode() ?: 0)
            result = 31 * result + (if (sent) 1 else 0)
            result = 31 * result + (if (devilered) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "MoneyTransfer(kind=$kind, source=$source, senderName=$senderName, destination=$destination, receiverName=$receiverName, sent=$sent, devilered=$devilered)"
        }


    }

    /**
     * Insurance payload; unlike the other payloads it implements Serializable directly instead of
     * extending BaseModel. Its values stay at the declared defaults of 0, false or null unless the
     * deserializer fills them. The receipt reads persianInsuranceType, insuranceCompanyName and
     * finalPriceToman, and getStatusText takes status as the whole status text.
     */
    class Insurance : Serializable {
        @SerializedName("insuranceType")
        private val insuranceType: String? = null
        @SerializedName("persianInsuranceType")
        @get:JvmName("persianInsuranceTypeValue")
        val persianInsuranceType: String? = null
        @SerializedName("receiptId")
        @get:JvmName("receiptIdValue")
        val receiptId: Int = 0

        @SerializedName("status")
        @get:JvmName("statusValue")
        val status: String? = null

        @SerializedName("statusId")
        private val statusId: Int = 0

        @SerializedName("hasInstallment")
        private val hasInstallment: Boolean = false

        @SerializedName("insuranceCompanyName")
        @get:JvmName("insuranceCompanyNameValue")
        val insuranceCompanyName: String? = null

        @SerializedName("insuranceCompanyId")
        private val insuranceCompanyId: Int = 0

        @SerializedName("persianRequestDate")
        private val persianRequestDate: String? = null

        @SerializedName("companyIconUrl")
        private val companyIconUrl: String? = null

        /**
         * An Int from the server, separate from Transaction.priceToman, which is derived from
         * priceRial; the receipt shows finalPriceToman rather than this value.
         */
        @SerializedName("priceToman")
        private val priceToman: Int = 0

        @SerializedName("finalPriceToman")
        @get:JvmName("finalPriceTomanValue")
        val finalPriceToman: Int = 0

        @SerializedName("onlinePayment")
        private val onlinePayment: Int = 0

        @SerializedName("cashPayment")
        private val cashPayment: Int = 0

        @SerializedName("paymentDiscount")
        private val paymentDiscount: Int = 0

        @SerializedName("expressAmount")
        private val expressAmount: Int = 0

        /**
         * May be null or empty. isHasInstallment reports the separate hasInstallment flag and is
         * not derived from this list.
         */
        @SerializedName("installments")
        @get:JvmName("installmentsValue")
        val installments: ArrayList<Installment>? = null

        @SerializedName("details")
        private val details: Detail? = null

        @SerializedName("bodyDetails")
        private val bodyDetails: BodyDetail? = null

        fun getFinalPriceToman(): Int {
            return finalPriceToman;
        }

        fun isHasInstallment(): Boolean {
            return hasInstallment;
        }

        val isHasInstallment: Boolean
            @JvmName("isHasInstallmentValue") get() = isHasInstallment()

        fun getInstallments(): ArrayList<Installment>? {
            return installments;
        }

        fun getInsuranceCompanyName(): String? {
            return insuranceCompanyName;
        }

        fun getPersianInsuranceType(): String? {
            return persianInsuranceType;
        }

        fun getReceiptId(): Int {
            return receiptId;
        }

        fun getStatus(): String? {
            return status;
        }



        /**
         * One instalment: its amount in Toman and its number. hashCode uses the two Ints directly.
         */
        class Installment : Serializable {
            @SerializedName("amountToman")
            @get:JvmName("amountTomanValue")
            val amountToman: Int = 0
            @SerializedName("installmentNumber")
            private val installmentNumber: Int = 0

            fun getAmountToman(): Int {
                return amountToman;
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Installment) return false

                if (amountToman != other.amountToman) return false
                if (installmentNumber != other.installmentNumber) return false

                return true
            }

            override fun hashCode(): Int {
                var result = amountToman
                result = 31 * result + installmentNumber
                return result
            }

            override fun toString(): String {
                return "Installment(amountToman=$amountToman, installmentNumber=$installmentNumber)"
            }

        }

        /**
         * Car detail block under the details key; each field maps one JSON key, and every field
         * takes part in equals and hashCode.
         */
        class Detail : Serializable {
            @SerializedName("carId")
            private val carId: Int = 0
            @SerializedName("carIconUrl")
            private val carIconUrl: String? = null
            @SerializedName("carTitle")
            private val carTitle: String? = null
            @SerializedName("generatedYear")
            private val generatedYear: String? = null
            @SerializedName("coverToman")
            private val coverToman: String? = null
            @SerializedName("durationMonth")
            private val durationMonth: Int = 0
            @SerializedName("durationTitle")
            private val durationTitle: String? = null
            @SerializedName("oldInsureCompanyTitle")
            private val oldInsureCompanyTitle: String? = null
            @SerializedName("oldInsureCompanyId")
            private val oldInsureCompanyId: String? = null
            @SerializedName("persianOldInsureStartDate")
            private val persianOldInsureStartDate: String? = null
            @SerializedName("persianOldInsureEndDate")
            private val persianOldInsureEndDate: String? = null
            @SerializedName("isOldInsureUsed")
            private val isOldInsureUsed: Boolean = false
            @SerializedName("thirdDiscountTitle")
            private val thirdDiscountTitle: String? = null
            @SerializedName("thirdDiscountId")
            private val thirdDiscountId: Int = 0
            @SerializedName("driverDiscountTitle")
            private val driverDiscountTitle: String? = null
            @SerializedName("driverDiscountId")
            private val driverDiscountId: Int = 0
            @SerializedName("vehicleTypeTitle")
            private val vehicleTypeTitle: String? = null
            @SerializedName("vehicleTypeId")
            private val vehicleTypeId: Int = 0

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Detail) return false

                if (carId != other.carId) return false
                if (carIconUrl != other.carIconUrl) return false
                if (carTitle != other.carTitle) return false
                if (generatedYear != other.generatedYear) return false
                if (coverToman != other.coverToman) return false
                if (durationMonth != other.durationMonth) return false
                if (durationTitle != other.durationTitle) return false
                if (oldInsureCompanyTitle != other.oldInsureCompanyTitle) return false
                if (oldInsureCompanyId != other.oldInsureCompanyId) return false
                if (persianOldInsureStartDate != other.persianOldInsureStartDate) return false
                if (persianOldInsureEndDate != other.persianOldInsureEndDate) return false
                if (isOldInsureUsed != other.isOldInsureUsed) return false
                if (thirdDiscountTitle != other.thirdDiscountTitle) return false
                if (thirdDiscountId != other.thirdDiscountId) return false
                if (driverDiscountTitle != other.driverDiscountTitle) return false
                if (driverDiscountId != other.driverDiscountId) return false
                if (vehicleTypeTitle != other.vehicleTypeTitle) return false
                if (vehicleTypeId != other.vehicleTypeId) return false

                return true
            }

            /**
             * Ints enter the hash directly, booleans as 1 or 0 and strings through hashCode with
             * null as 0, in the same field order as equals.
             */
            override fun hashCode(): Int {
                var result = carId
                result = 31 * result + (carIconUrl?.hashCode() ?: 0)
                result = 31 * result + (carTitle?.hashCode() ?: 0)
                result = 31 * result + (generatedYear?.hashCode() ?: 0)
                result = 31 * result + (coverToman?.hashCode() ?: 0)
                result = 31 * result + durationMonth
                result = 31 * result + (durationTitle?.hashCode() ?: 0)
                result = 31 * result + (oldInsureCompanyTitle?.hashCode() ?: 0)
                result = 31 * result + (oldInsureCompanyId?.hashCode() ?: 0)
                result = 31 * result + (persianOldInsureStartDate?.hashCode() ?: 0)
                result = 31 * result + (persianOldInsureEndDate?.hashCode() ?: 0)
                result = 31 * result + (if (isOldInsureUsed) 1 else 0)
                result = 31 * result + (thirdDiscountTitle?.hashCode() ?: 0)
                result = 31 * result + thirdDiscountId
                result = 31 * result + (driverDiscountTitle?.hashCode() ?: 0)
                result = 31 * result + driverDiscountId
                result = 31 * result + (vehicleTypeTitle?.hashCode() ?: 0)
                result = 31 * result + vehicleTypeId
                return result
            }

            override fun toString(): String {
                return "Detail(carId=$carId, carIconUrl=$carIconUrl, carTitle=$carTitle, generatedYear=$generatedYear, coverToman=$coverToman, durationMonth=$durationMonth, durationTitle=$durationTitle, oldInsureCompanyTitle=$oldInsureCompanyTitle, oldInsureCompanyId=$oldInsureCompanyId, persianOldInsureStartDate=$persianOldInsureStartDate, persianOldInsureEndDate=$persianOldInsureEndDate, isOldInsureUsed=$isOldInsureUsed, thirdDiscountTitle=$thirdDiscountTitle, thirdDiscountId=$thirdDiscountId, driverDiscountTitle=$driverDiscountTitle, driverDiscountId=$driverDiscountId, vehicleTypeTitle=$vehicleTypeTitle, vehicleTypeId=$vehicleTypeId)"
            }

        }

        /**
         * Detail block under the bodyDetails key, with its cover flags declared false; like
         * Detail, every field counts in equals and hashCode.
         */
        class BodyDetail : Serializable {
            @SerializedName("carId")
            private val carId: Int = 0
            @SerializedName("carIconUrl")
            private val carIconUrl: String? = null
            @SerializedName("carTitle")
            private val carTitle: String? = null
            @SerializedName("generatedYear")
            private val generatedYear: String? = null
            @SerializedName("thirdpartyDiscountMonths")
            private val thirdpartyDiscountMonths: Int = 0
            @SerializedName("thirdpartyDiscountTitle")
            private val thirdpartyDiscountTitle: String? = null
            @SerializedName("thirdpartyCompanyId")
            private val thirdpartyCompanyId: Int = 0
            @SerializedName("bodyDiscountMonths")
            private val bodyDiscountMonths: Int = 0
            @SerializedName("bodyDiscountTitle")
            private val bodyDiscountTitle: String? = null
            @SerializedName("lifeInsureCompanyName")
            private val lifeInsureCompanyName: String? = null
            @SerializedName("lifeInsureCompanyId")
            private val lifeInsureCompanyId: Int = 0
            @SerializedName("bankId")
            private val bankId: Int = 0
            @SerializedName("bankTitle")
            private val bankTitle: String? = null
            @SerializedName("carPriceToman")
            private val carPriceToman: Int = 0
            @SerializedName("accessoryPriceToman")
            private val accessoryPriceToman: Int = 0
            @SerializedName("glassBreakCover")
            private val glassBreakCover: Boolean = false
            @SerializedName("acidicSprayCover")
            private val acidicSprayCover: Boolean = false
            @SerializedName("naturalDisasterCover")
            private val naturalDisasterCover: Boolean = false
            @SerializedName("accessoryRobberyCover")
            private val accessoryRobberyCover: Boolean = false
            @SerializedName("marketFluctuateCover")
            private val marketFluctuateCover: Boolean = false
            @SerializedName("transportationCover")
            private val transportationCover: Boolean = false
            @SerializedName("isImported")
            private val isImported: Boolean = false
            @SerializedName("isZeroKilometer")
            private val isZeroKilometer: Boolean = false

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is BodyDetail) return false

                if (carId != other.carId) return false
                if (carIconUrl != other.carIconUrl) return false
                if (carTitle != other.carTitle) return false
                if (generatedYear != other.generatedYear) return false
                if (thirdpartyDiscountMonths != other.thirdpartyDiscountMonths) return false
                if (thirdpartyDiscountTitle != other.thirdpartyDiscountTitle) return false
                if (thirdpartyCompanyId != other.thirdpartyCompanyId) return false
                if (bodyDiscountMonths != other.bodyDiscountMonths) return false
                if (bodyDiscountTitle != other.bodyDiscountTitle) return false
                if (lifeInsureCompanyName != other.lifeInsureCompanyName) return false
                if (lifeInsureCompanyId != other.lifeInsureCompanyId) return false
                if (bankId != other.bankId) return false
                if (bankTitle != other.bankTitle) return false
                if (carPriceToman != other.carPriceToman) return false
                if (accessoryPriceToman != other.accessoryPriceToman) return false
                if (glassBreakCover != other.glassBreakCover) return false
                if (acidicSprayCover != other.acidicSprayCover) return false
                if (naturalDisasterCover != other.naturalDisasterCover) return false
                if (accessoryRobberyCover != other.accessoryRobberyCover) return false
                if (marketFluctuateCover != other.marketFluctuateCover) return false
                if (transportationCover != other.transportationCover) return false
                if (isImported != other.isImported) return false
                if (isZeroKilometer != other.isZeroKilometer) return false

                return true
            }

            override fun hashCode(): Int {
                var result = carId
                result = 31 * result + (carIconUrl?.hashCode() ?: 0)
                result = 31 * result + (carTitle?.hashCode() ?: 0)
                result = 31 * result + (generatedYear?.hashCode() ?: 0)
                result = 31 * result + thirdpartyDiscountMonths
                result = 31 * result + (thirdpartyDiscountTitle?.hashCode() ?: 0)
                result = 31 * result + thirdpartyCompanyId
                result = 31 * result + bodyDiscountMonths
                result = 31 * result + (bodyDiscountTitle?.hashCode() ?: 0)
                result = 31 * result + (lifeInsureCompanyName?.hashCode() ?: 0)
                result = 31 * result + lifeInsureCompanyId
                result = 31 * result + bankId
                result = 31 * result + (bankTitle?.hashCode() ?: 0)
                result = 31 * result + carPriceToman
                result = 31 * result + accessoryPriceToman
                result = 31 * result + (if (glassBreakCover) 1 else 0)
                result = 31 * result + (if (acidicSprayCover) 1 else 0)
                result = 31 * result + (if (naturalDisasterCover) 1 else 0)
                result = 31 * result + (if (accessoryRobberyCover) 1 else 0)
                result = 31 * result + (if (marketFluctuateCover) 1 else 0)
                result = 31 * result + (if (transportationCover) 1 else 0)
                result = 31 * result + (if (isImported) 1 else 0)
                result = 31 * result + (if (isZeroKilometer) 1 else 0)
                return result
            }

            override fun toString(): String {
                return "BodyDetail(carId=$carId, carIconUrl=$carIconUrl, carTitle=$carTitle, generatedYear=$generatedYear, thirdpartyDiscountMonths=$thirdpartyDiscountMonths, thirdpartyDiscountTitle=$thirdpartyDiscountTitle, thirdpartyCompanyId=$thirdpartyCompanyId, bodyDiscountMonths=$bodyDiscountMonths, bodyDiscountTitle=$bodyDiscountTitle, lifeInsureCompanyName=$lifeInsureCompanyName, lifeInsureCompanyId=$lifeInsureCompanyId, bankId=$bankId, bankTitle=$bankTitle, carPriceToman=$carPriceToman, accessoryPriceToman=$accessoryPriceToman, glassBreakCover=$glassBreakCover, acidicSprayCover=$acidicSprayCover, naturalDisasterCover=$naturalDisasterCover, accessoryRobberyCover=$accessoryRobberyCover, marketFluctuateCover=$marketFluctuateCover, transportationCover=$transportationCover, isImported=$isImported, isZeroKilometer=$isZeroKilometer)"
            }

        }




        /**
         * Compares all nineteen fields; the instalment list and the two detail blocks compare
         * through their own equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Insurance) return false

            if (insuranceType != other.insuranceType) return false
            if (persianInsuranceType != other.persianInsuranceType) return false
            if (receiptId != other.receiptId) return false
            if (status != other.status) return false
            if (statusId != other.statusId) return false
            if (hasInstallment != other.hasInstallment) return false
            if (insuranceCompanyName != other.insuranceCompanyName) return false
            if (insuranceCompanyId != other.insuranceCompanyId) return false
            if (persianRequestDate != other.persianRequestDate) return false
            if (companyIconUrl != other.companyIconUrl) return false
            if (priceToman != other.priceToman) return false
            if (finalPriceToman != other.finalPriceToman) return false
            if (onlinePayment != other.onlinePayment) return false
            if (cashPayment != other.cashPayment) return false
            if (paymentDiscount != other.paymentDiscount) return false
            if (expressAmount != other.expressAmount) return false
            if (installments != other.installments) return false
            if (details != other.details) return false
            if (bodyDetails != other.bodyDetails) return false

            return true
        }

        override fun hashCode(): Int {
            var result = insuranceType?.hashCode() ?: 0
            result = 31 * result + (persianInsuranceType?.hashCode() ?: 0)
            result = 31 * result + receiptId
            result = 31 * result + (status?.hashCode() ?: 0)
            result = 31 * result + statusId
            result = 31 * result + (if (hasInstallment) 1 else 0)
            result = 31 * result + (insuranceCompanyName?.hashCode() ?: 0)
            result = 31 * result + insuranceCompanyId
            result = 31 * result + (persianRequestDate?.hashCode() ?: 0)
            result = 31 * result + (companyIconUrl?.hashCode() ?: 0)
            result = 31 * result + priceToman
            result = 31 * result + finalPriceToman
            result = 31 * result + onlinePayment
            result = 31 * result + cashPayment
            result = 31 * result + paymentDiscount
            result = 31 * result + expressAmount
            result = 31 * result + (installments?.hashCode() ?: 0)
            result = 31 * result + (details?.hashCode() ?: 0)
            result = 31 * result + (bodyDetails?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Insurance(insuranceType=$insuranceType, persianInsuranceType=$persianInsuranceType, receiptId=$receiptId, status=$status, statusId=$statusId, hasInstallment=$hasInstallment, insuranceCompanyName=$insuranceCompanyName, insuranceCompanyId=$insuranceCompanyId, persianRequestDate=$persianRequestDate, companyIconUrl=$companyIconUrl, priceToman=$priceToman, finalPriceToman=$finalPriceToman, onlinePayment=$onlinePayment, cashPayment=$cashPayment, paymentDiscount=$paymentDiscount, expressAmount=$expressAmount, installments=$installments, details=$details, bodyDetails=$bodyDetails)"
        }

    }

    /**
     * Outcome of the payment. Only payed decides whether the transaction counts as paid, while
     * payedViaCredit and payedViaMPL only pick the method label in getStatusText.
     */
    class PaymentDetails(
        @SerializedName("payed")
        private val payed: Boolean = false,
        @SerializedName("payedViaCredit")
        private val payedViaCredit: Boolean = false,
        @SerializedName("payedButReturned")
        private val payedButReturned: Boolean = false,
        @SerializedName("payedViaMPL")
        private val payedViaMPL: Boolean = false,
        @SerializedName("bankTrackingId")
        @get:JvmName("bankTrackingIdValue")
        val bankTrackingId: String = "",
        @SerializedName("bankTraceNumber")
        private val bankTraceNumber: String? = "",
        @SerializedName("paymentGateway")
        private val paymentGateway: String? = "",
        @SerializedName("payedAt")
        private val payedAt: String = "",
    ) : BaseModel() {

        fun getBankTraceNumber(): String? {
            return bankTraceNumber;
        }

        /**
         * Returns the non-null bankTrackingId under a nullable type; getReceiptText still tests it
         * for both null and empty.
         */
        fun getBankTrackingId(): String? {
            return bankTrackingId;
        }

        fun isPayed(): Boolean {
            return payed;
        }

        val isPayed: Boolean
            @JvmName("isPayedValue") get() = isPayed()

        fun isPayedViaCredit(): Boolean {
            return payedViaCredit;
        }

        fun isPayedViaMPL(): Boolean {
            return payedViaMPL
        }



        /**
         * Builds the displayed tracking code from paymentGateway and bankTrackingId. A null or
         * empty gateway returns the bare id. Otherwise PaymentMethod.persianNameOf names the
         * gateway. With no name, the bare id comes back. With a name and an id, the result is
         * name, hyphen, id, so G and 123 give 'G-123'. With a name but an empty id, the result is
         * empty.
         */
        fun getTrackingCode(): String? = paymentGateway?.let {
            if (it == "")
                bankTrackingId
            else {
                val gateway = PaymentMethod.persianNameOf(it)
                when {
                    gateway == "" -> bankTrackingId
                    bankTrackingId != "" -> gateway + "-" + bankTrackingId
                    else -> ""
                }
            }
        } ?: bankTrackingId

        val trackingCode: String?
            @JvmName("trackingCodeValue") get() = getTrackingCode()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PaymentDetails) return false

            if (payed != other.payed) return false
            if (payedViaCredit != other.payedViaCredit) return false
            if (payedButReturned != other.payedButReturned) return false
            if (payedViaMPL != other.payedViaMPL) return false
            if (bankTrackingId != other.bankTrackingId) return false
            if (bankTraceNumber != other.bankTraceNumber) return false
            if (paymentGateway != other.paymentGateway) return false
            if (payedAt != other.payedAt) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (payed) 1 else 0
            result = 31 * result + (if (payedViaCredit) 1 else 0)
            result = 31 * result + (if (payedButReturned) 1 else 0)
            result = 31 * result + (if (payedViaMPL) 1 else 0)
            result = 31 * result + (bankTrackingId?.hashCode() ?: 0)
            result = 31 * result + (bankTraceNumber?.hashCode() ?: 0)
            result = 31 * result + (paymentGateway?.hashCode() ?: 0)
            result = 31 * result + (payedAt?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "PaymentDetails(payed=$payed, payedViaCredit=$payedViaCredit, payedButReturned=$payedButReturned, payedViaMPL=$payedViaMPL, bankTrackingId=$bankTrackingId, bankTraceNumber=$bankTraceNumber, paymentGateway=$paymentGateway, payedAt=$payedAt)"
        }


    }

    /**
     * Charity payload: an integer type code, an id and a display name.
     */
    class Charity(
        @SerializedName("charityType") private val charityType: Int = 0,
        @SerializedName("charityId") private val charityId: String = "",
        @SerializedName("charityName") val charityName: String = ""
    ) : BaseModel() {

        /**
         * Picks an icon by type code: 0 and 2 each have their own drawable, and every other value,
         * negative ones included, falls to vic_hand.
         */
        val iconRes: Int
            get() = when (charityType) {
                0 -> R.drawable.vic_charity
                2 -> R.drawable.vic_charity_foundation
                else -> R.drawable.vic_hand
            }

        /**
         * charityName placed into the charity_name_value format; the receipt header and
         * getTypeLabel use it.
         */
        val nameValue: String
            get() = Base.get().getString(R.string.charity_name_value, charityName)

        /**
         * Builds a new ChargeRequest for this charity. charityId is set both on the request and in
         * the CharityItem. charityName fills both positional name arguments of CharityItem, and
         * the type code is passed by name.
         */
        fun toPaymentRequest(): ChargeRequest {
            return ChargeRequest().apply {
                charityId = this@Charity.charityId
                charity = CharityItem(
                    this@Charity.charityId,
                    this@Charity.charityName,
                    this@Charity.charityName,
                    charityType = this@Charity.charityType
                )
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Charity) return false

            if (charityType != other.charityType) return false
            if (charityId != other.charityId) return false
            if (charityName != other.charityName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = charityType
            result = 31 * result + (charityId?.hashCode() ?: 0)
            result = 31 * result + (charityName?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Charity(charityType=$charityType, charityId=$charityId, charityName=$charityName)"
        }


    }

    @Keep
    enum class BillType(val type: String, val title: Int, val drawableRes: Int) : Serializable {
        MOBILE("mobile", R.string.bill_type_mobile, R.drawable.vic_bill_type_mobile),
        LANDLINE("landline", R.string.bill_type_landline, R.drawable.vic_bill_type_landline),
        GAS("gas", R.string.bill_type_gas, R.drawable.vic_bill_type_gas),
        WATER("water", R.string.bill_type_water, R.drawable.vic_bill_type_water),
        ELECTRICITY("electricity", R.string.bill_type_electricity, R.drawable.vic_bill_type_electricity);

        companion object {
            /**
             * Exact, case-sensitive match on four strings. Anything else, whether electricity or
             * an unknown, empty or differently cased value, maps to ELECTRICITY. For example,
             * 'gas' gives GAS but 'Gas' gives ELECTRICITY, and fromId turns null into that same
             * fallback.
             */
            fun fromType(type: String): BillType {
                return when (type) {
                    "landline" -> LANDLINE
                    "mobile" -> MOBILE
                    "gas" -> GAS
                    "water" -> WATER
                    else -> ELECTRICITY
                }
            }

            /** The bill type a transaction's bill names (its billType); the same mapping as fromType. */
            fun fromId(id: String?): BillType = fromType(id ?: "")
        }
    }
}
