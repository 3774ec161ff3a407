package app.bill

import android.content.Context

import h.a.g_2

import app.debitcard.DebitCardRepository
import app.client.android.data.model.api.AccountResponse
import app.client.android.data.model.api.ActionResponse
import app.client.android.data.model.api.LoginResponse
import app.client.android.data.model.api.ReferRequest
import app.client.android.data.model.api.ReferResponse
import app.client.android.data.model.api.auth.ApiResponse
import app.bill.request.BillRequest
import app.bill.saved.BillListResponse
import app.bill.saved.BillResponse
import app.client.android.data.model.api.bill.inquiry.ElectricityBillResponse
import app.client.android.data.model.api.bill.inquiry.GasBillResponse
import app.client.android.data.model.api.bill.inquiry.TicketBarcodeResponse
import app.client.android.data.model.api.bill.inquiry.WaterBillResponse
import product.response.ChargeResponse
import product.response.ProductResponse
import app.client.android.data.model.api.charity.CharitiesResponse
import app.client.android.data.model.api.charity.CharityRows
import app.client.android.data.model.api.charity.RecurrentPaymentRequest
import app.client.android.data.model.api.charity.RecurrentPaymentResponse
import config.response.AppConfigResponse
import app.flight.model.Airport
import app.client.android.data.model.api.flight.BookFlightRequest
import app.client.android.data.model.api.flight.PreviousPassengersResponse
import app.client.android.data.model.api.flight.RefundPenaltyResponse
import app.flight.model.RefundRequest
import app.flight.model.RefundSubmitRequest
import app.client.android.data.model.api.flight.ReserveFlightResponse
import app.flight.model.SearchResponse
import app.client.android.data.model.api.flight.TicketDownloadResponse
import app.flight.model.TripSearchResponse
import app.client.android.data.model.api.guide.GuideResponse
import app.client.android.data.model.api.insurance.RecipientResponse
import app.client.android.data.model.api.insurance.body.BodyBanksResponse
import app.client.android.data.model.api.insurance.body.BodyDiscountsResponse
import app.client.android.data.model.api.insurance.body.BodyInsuranceListResponse
import app.client.android.data.model.api.insurance.body.BodyInsuranceQuoteRequest
import app.client.android.data.model.api.insurance.body.BodyInsuranceRequest
import app.client.android.data.model.api.insurance.body.BodyRecipientRequest
import app.client.android.data.model.api.insurance.body.InsuranceIdResponse
import app.client.android.data.model.api.insurance.body.purchase.PurchaseResponse
import app.client.android.data.model.api.insurance.dana.DanaPdfResponse
import app.client.android.data.model.api.insurance.dana.InsuranceDetailResponse
import app.client.android.data.model.api.insurance.dana.InsuranceListResponse
import app.client.android.data.model.api.insurance.dana.InsuranceTypeResponse
import insurance.model.PartyInquiry
import app.client.android.data.model.api.insurance.thirdparty.PartyOrderRequest
import app.client.android.data.model.api.insurance.thirdparty.ThirdPartyRecipientRequest
import app.client.android.data.model.api.insurance.thirdparty.response.CardItemsResponse
import app.client.android.data.model.api.insurance.thirdparty.response.CoversResponse
import app.client.android.data.model.api.insurance.thirdparty.response.DamagesResponse
import app.client.android.data.model.api.insurance.thirdparty.response.DiscountsResponse
import app.client.android.data.model.api.insurance.thirdparty.response.HistoryResponse
import app.client.android.data.model.api.insurance.thirdparty.response.OrderThirdPartyInsuranceResponse
import app.client.android.data.model.api.insurance.thirdparty.response.ReceiptDetailResponse
import app.client.android.data.model.api.insurance.thirdparty.response.SummaryResponse
import app.client.android.data.model.api.insurance.thirdparty.response.ThirdPartyInsuranceResponse
import app.client.android.data.model.api.insurance.thirdparty.response.ZonesResponse
import token.response.TokenResponse
import app.client.android.data.model.api.service.ServiceElementResponse
import app.client.android.data.model.api.service.ServiceElementsResponse
import transaction.item.InsuranceResult
import app.client.android.data.model.api.transaction.TransactionListResponse
import app.client.android.data.model.api.transaction.WithdrawalResponse
import app.client.android.data.model.api.transfer.CardTransferRequest.CardTransferRequestBody
import app.client.android.data.model.api.transfer.MoneyTransferFinalizeRequest.MoneyTransferFinalizeBody
import app.client.android.data.model.api.transfer.MoneyTransferInitiateRequest.MoneyTransferInitiateBody
import app.client.android.data.model.api.transfer.MoneyTransferInitiateResponse
import app.client.android.data.model.api.transfer.MoneyTransferResult
import app.client.android.data.model.api.transfer.TransactionsResponse
import app.recurrent.user.CountResponse
import app.client.android.data.model.api.user.InviteesResponse
import app.recurrent.user.MessageModels
import app.recurrent.user.PhoneInfoResponse
import app.recurrent.user.ProviderResponse
import app.recurrent.user.ReferInfo
import app.client.android.data.model.api.user.ShortcutsResponse
import app.recurrent.user.UsedNumbers
import app.recurrent.user.UserBill
import app.recurrent.user.UserPhoneNumber
import app.recurrent.user.UserProfile
import app.recurrent.user.WalletBalanceResponse
import app.client.android.data.model.api.user.WalletOverviewResponse
import app.client.android.data.model.settings.PurchaseSetting
import app.network.api.ApiService
import app.preferences.PreferenceHelper
import app.client.android.data.preferences.recent.RecentSearch
import app.persian.utils.DigitConverter
import app.persian.utils.LoggedInMode

import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.data.model.api.auth.PreRegisterResponse
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse
import ir.mimelin.android.data.preferences.model.SavedDestinationCard
import ir.mimelin.android.ui.auth.password.set.SetPasswordRequest

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import p.l_2
import p.r.u

/**
 * Routes each BillRepository call to one of three backends. Local state such as phone, tokens,
 * mode, used numbers, airports and settings goes to PreferenceHelper. Remote requests go to
 * ApiService and come back as g_2. Debit cards go to DebitCardRepository. The class holds no state
 * of its own beyond these three references.
 */
class AppDataManager(
    mContext: Context,
    private val preferencesHelper: PreferenceHelper,
    private val apiHelper: ApiService,
    private val dbHelper: DebitCardRepository
) : BillRepository {

    override fun setPhone(phone: String) {
        preferencesHelper.setPhone(phone)
    }

    override fun getFavoriteNumbers(userPhoneNumber: UserPhoneNumber): g_2<PhoneInfoResponse> {
        return apiHelper.getFavoriteNumbers(userPhoneNumber)
    }



    override fun searchFlights(
        tripType: String,
        adultCount: Int,
        childCount: Int,
        infantCount: Int,
        departure: String,
        destination: String,
        departureDate: String,
        returnDate: String
    ): g_2<TripSearchResponse> {
        return apiHelper.searchFlights(
            tripType,
            adultCount,
            childCount,
            infantCount,
            departure,
            destination,
            departureDate,
            returnDate
        )
    }

    /**
     * Reads the phone stored by setPhone. After refresh this is the empty string written there.
     */
    override fun getPhone(): String {
        return preferencesHelper.getPhone()
    }

    override fun getMobileInternetPlans(
        provider: String,
        simType: String,
        phone: String
    ): g_2<ChargeResponse> {
        return apiHelper.getMobileInternetPlans(provider, simType, phone)
    }

    override fun orderBodyInsurance(@p.r.a bodyOrder: BodyInsuranceRequest): g_2<InsuranceIdResponse> {
        return apiHelper.orderBodyInsurance(bodyOrder)
    }

    /**
     * Stored locally under the transaction identifier. No request is sent, and
     * getSavedDestinationCards reads these entries back.
     */
    override fun addDestinationCard(transactionIdentifier: String, destinationCardNumber: String) {
        preferencesHelper.addDestinationCard(transactionIdentifier, destinationCardNumber)
    }

    override fun transferCardToCardBlind(): g_2<InsuranceResult> {
        return apiHelper.transferCardToCardBlind()
    }

    override fun inquireBill(
        billId: String,
        paymentId: String
    ): g_2<ProductResponse> {
        return apiHelper.inquireBill(billId, paymentId)
    }

    override fun getMessageById(id: String): g_2<MessageModels> {
        return apiHelper.getMessageById(id)
    }

    override fun getUserBills(): g_2<BillListResponse> {
        return apiHelper.getUserBills()
    }

    override fun getAvailableBanks(): g_2<TransactionsResponse> {
        return apiHelper.getAvailableBanks()
    }

    override fun getThirdPartyLifeDamages(): g_2<DamagesResponse> {
        return apiHelper.getThirdPartyLifeDamages()
    }

    override fun inquireBodyInsurance(bodyInquiry: BodyInsuranceQuoteRequest): g_2<BodyInsuranceListResponse> {
        return apiHelper.inquireBodyInsurance(bodyInquiry)
    }

    // Logs the user out and clears the stored session and user data
    override fun refresh() {
        // Only local preferences are reset here. No logout request is sent (see logout) and the
        // debit card database is left as is (see clear). setSession runs first and stores the
        // logged-out mode together with empty access, refresh and token-type values.
        setSession(
                LoggedInMode.LOGGED_IN_MODE_LOGGED_OUT,
                "",
                "",
                ""
        )
        // setSession above has already written an empty token type, so this call writes the same
        // value again.
        setTokenType("")
        setPhone("")
        // Null is accepted because setUserInfo takes UserProfile?. getSavedUserInfo is likewise
        // nullable.
        setUserInfo(null)
        // An empty UsedNumbers instance is stored rather than null, because setUsedNumbers takes a
        // non-null value. getUsedNumbers can still return null.
        setUsedNumbers(UsedNumbers())
    }

    /**
     * Changes only the locally stored used numbers. The Boolean result comes straight from
     * PreferenceHelper.
     */
    override fun removeUsedNumber(number: UserPhoneNumber): Boolean {
        return preferencesHelper.removeUsedNumber(number)
    }

    override fun setTokenType(tokenType: String) {
        preferencesHelper.setTokenType(tokenType)
    }

    override fun setPassMode(value: String): Boolean {
        return preferencesHelper.setPassMode(value)
    }

    override fun updateDanaInsurance(
        identifier: String,
        data: Map<String, String>
    ): g_2<InsuranceListResponse> {
        return apiHelper.updateDanaInsurance(identifier, data)
    }

    override fun getThirdPartyZones(id: Int): g_2<ZonesResponse> {
        return apiHelper.getThirdPartyZones(id)
    }

    /**
     * Stores the id locally only. registerNotificationId is the call that sends data to the
     * server.
     */
    override fun setNotificationId(id: String) {
        preferencesHelper.setNotificationId(id)
    }

    override fun getProvinces(): g_2<InsuranceTypeResponse> {
        return apiHelper.getProvinces()
    }

    override fun submitOtpPassword(setPasswordRequest: SetPasswordRequest): g_2<ApiResponse> {
        return apiHelper.submitOtpPassword(setPasswordRequest)
    }

    override fun getThirdPartyCars(): g_2<HistoryResponse> {
        return apiHelper.getThirdPartyCars()
    }

    override fun getCarDiscounts(): g_2<DiscountsResponse> {
        return apiHelper.getCarDiscounts()
    }

    override fun saveLastAirport(airport: Airport) {
        preferencesHelper.saveLastAirport(airport)
    }

    override fun handshake(data: Map<String, String>): g_2<AppConfigResponse> {
        return apiHelper.handshake(data)
    }

    override fun getMyReferIds(): g_2<ReferInfo> {
        return apiHelper.getMyReferIds()
    }

    override fun inquireWaterBill(billId: String): g_2<WaterBillResponse> {
        return apiHelper.inquireWaterBill(billId)
    }

    override fun payBodyInsurance(id: Int): g_2<InsuranceResult> {
        return apiHelper.payBodyInsurance(id)
    }

    override fun getBodyInsurances(id: Int): g_2<PurchaseResponse> {
        return apiHelper.getBodyInsurances(id)
    }

    override fun getBodyCars(): g_2<HistoryResponse> {
        return apiHelper.getBodyCars()
    }

    override fun clearAll() {
        // This goes to ApiService, not to preferences or the card database. The card table is
        // emptied by clear.
        apiHelper.clearAll()
    }

    override fun inquireTicketBarcode(
        barcode: String
    ): g_2<TicketBarcodeResponse> {
        return apiHelper.inquireTicketBarcode(barcode)
    }

    override fun getBodyCompanies(): g_2<SummaryResponse> {
        return apiHelper.getBodyCompanies()
    }

    override fun payUtilityBill(data: Map<String, String>): g_2<InsuranceResult> {
        return apiHelper.payUtilityBill(data)
    }

    override fun getShortcuts(): g_2<ShortcutsResponse> {
        return apiHelper.getShortcuts()
    }

    /**
     * This is only the remote request. The stored session is not touched here, and refresh is what
     * clears it locally.
     */
    override fun logout(deviceId: String): g_2<l_2<ActionResponse>> {
        return apiHelper.logout(deviceId)
    }

    override fun getDanaPdf(identifier: String): g_2<DanaPdfResponse> {
        return apiHelper.getDanaPdf(identifier)
    }

    override fun getUserInfo(): g_2<AccountResponse> {
        return apiHelper.getUserInfo()
    }

    override fun getGeneralInsurances(): g_2<CardItemsResponse> {
        return apiHelper.getGeneralInsurances()
    }

    override fun updateReferId(id: String): g_2<ActionResponse> {
        // The id passes through DigitConverter.convertDigits before it is sent. This is the only
        // method in the class that converts its input. deleteReferId forwards its id exactly as
        // given.
        return apiHelper.updateReferId(DigitConverter.convertDigits(id))
    }

    override fun updateCharityRecurrent(data: RecurrentPaymentRequest): g_2<RecurrentPaymentResponse> {
        return apiHelper.updateCharityRecurrent(data)
    }

    override fun getRecurrentPayments(): g_2<CharitiesResponse> {
        return apiHelper.getRecurrentPayments()
    }

    override fun updateBankIban(
            iban: String,
            fName: String,
            lName: String,
            bank: String
    ): g_2<ActionResponse> {
        return apiHelper.updateBankIban(iban, fName, lName, bank)
    }

    override fun login(data: Map<String, String>): g_2<LoginResponse.LoginData> {
        return apiHelper.login(data)
    }

    override fun addBankIban(
        iban: String,
        fName: String,
        lName: String,
        bank: String
    ): g_2<ActionResponse> {
        return apiHelper.addBankIban(iban, fName, lName, bank)
    }

    override fun inquireGasBill(
        gasId: String,
        type: String
    ): g_2<GasBillResponse> {
        return apiHelper.inquireGasBill(gasId, type)
    }

    override fun createDanaInsurance(
        data: Map<String, String>
    ): g_2<InsuranceListResponse> {
        return apiHelper.createDanaInsurance(data)
    }

    override fun getTransaction(
        identifier: String
    ): g_2<TransactionListResponse> {
        return apiHelper.getTransaction(identifier)
    }

    /**
     * Stores the mode and all three token values through four separate preference calls, in this
     * order. refresh depends on this to write the logged-out mode along with the empty tokens.
     */
    override fun setSession(
            loggedInMode: LoggedInMode,
            accessToken: String,
            refreshToken: String,
            tokenType: String
    ) {
        setLoggedInMode(loggedInMode)
        setAccessToken(accessToken)
        setRefreshToken(refreshToken)
        setTokenType(tokenType)
    }

    override fun getDailyWalletOverview(data: Map<String, String>): g_2<WalletOverviewResponse> {
        return apiHelper.getDailyWalletOverview(data)
    }

    override fun getSavedDestinationCards(): ArrayList<SavedDestinationCard> {
        return preferencesHelper.getSavedDestinationCards()
    }

    override fun refundFlightTicket(refundRequest: RefundRequest): g_2<ActionResponse> {
        return apiHelper.refundFlightTicket(refundRequest)
    }

    override fun getMessages(): g_2<MessageModels> {
        return apiHelper.getMessages()
    }

    /**
     * Nullable: returns null when preferences hold no recent bill.
     */
    override fun getRecentlyUserBill(): UserBill? {
        return preferencesHelper.getRecentlyUserBill()
    }

    override fun setUserInfo(userInfo: UserProfile?) {
        preferencesHelper.setUserInfo(userInfo)
    }

    override fun getServiceElements(
        type: String,
        data: Map<String, String>
    ): g_2<ServiceElementsResponse> {
        return apiHelper.getServiceElements(type, data)
    }

    override fun getLatestWalletTransactions(data: Map<String, String>): g_2<ProviderResponse> {
        return apiHelper.getLatestWalletTransactions(data)
    }

    override fun getThirdPartyDiscounts(): g_2<DiscountsResponse> {
        return apiHelper.getThirdPartyDiscounts()
    }

    override fun deleteShortcut(
            identifier: String
    ): g_2<ShortcutsResponse> {
        return apiHelper.deleteShortcut(identifier)
    }

    /**
     * The annotations on these parameters are passed through unchanged. All three values are
     * forwarded in the same order.
     */
    override fun finalizeMoneyTransfer(
            @p.r.s("secret") secret: String,
            @p.r.t("identifier") identifier: String,
            @p.r.a data: MoneyTransferFinalizeBody
    ): g_2<MoneyTransferResult> {
        return apiHelper.finalizeMoneyTransfer(secret, identifier, data)
    }

    override fun createCharityRecurrent(data: RecurrentPaymentRequest): g_2<RecurrentPaymentResponse> {
        return apiHelper.createCharityRecurrent(data)
    }

    override fun initParsianPayment(
            identifier: String
    ): g_2<TokenResponse> {
        return apiHelper.initParsianPayment(identifier)
    }

    override fun submitBodyRecipient(recipientInfo: BodyRecipientRequest): g_2<RecipientResponse> {
        return apiHelper.submitBodyRecipient(recipientInfo)
    }

    override fun getUserRoles(): g_2<WalletBalanceResponse> {
        return apiHelper.getUserRoles()
    }

    /**
     * The flags map has Boolean values, unlike the String maps used by the other list requests.
     * number is forwarded as is.
     */
    override fun getTransactions(
        data: Map<String, Boolean>,
        number: Int
    ): g_2<TransactionListResponse> {
        return apiHelper.getTransactions(data, number)
    }

    /**
     * Local only. The server-side favorite list is changed through updateFavoriteNumbers and
     * deleteFavoriteNumber.
     */
    override fun addUsedNumber(number: UserPhoneNumber) {
        preferencesHelper.addUsedNumber(number)
    }


    /**
     * Unlike most calls here, the result wraps the raw ResponseBody in l_2 instead of a parsed
     * model.
     */
    override fun registerNotificationId(data: Map<String, String>): g_2<l_2<ResponseBody>> {
        return apiHelper.registerNotificationId(data)
    }

    override fun uploadBodyDocument(
        orderId: Int,
        oldInsuranceType: Int,
        file: MultipartBody.Part,
        requestBody: RequestBody
    ): g_2<RecipientResponse> {
        return apiHelper.uploadBodyDocument(orderId, oldInsuranceType, file, requestBody)
    }

    /**
     * Requires a HashMap rather than a Map, so callers holding another Map type must copy into a
     * HashMap first.
     */
    override fun reserveFlight(data: HashMap<String, String>): g_2<ReserveFlightResponse> {
        return apiHelper.reserveFlight(data)
    }

    override fun getThirdPartyDriverLifeDamages(): g_2<DamagesResponse> {
        return apiHelper.getThirdPartyDriverLifeDamages()
    }

    override fun payMobileInternet(data: Map<String, String>): g_2<InsuranceResult> {
        return apiHelper.payMobileInternet(data)
    }

    override fun payCredit(identifier: String): g_2<TransactionListResponse> {
        return apiHelper.payCredit(identifier)
    }

    override fun hasSavedBills(): Boolean {
        // Returns true only when the stored mode equals the guest mode's type code.
        // getLoggedInMode yields a raw Int, so the comparison is made against
        // LoggedInMode.LOGGED_IN_MODE_GUEST.type rather than the enum value.
        return getLoggedInMode() == LoggedInMode.LOGGED_IN_MODE_GUEST.type
    }

    override fun getTicketDownloadLink(id: String): g_2<TicketDownloadResponse> {
        return apiHelper.getTicketDownloadLink(id)
    }

    override fun payMobileTopup(data: Map<String, String>): g_2<InsuranceResult> {
        return apiHelper.payMobileTopup(data)
    }

    override fun getLatestInvitees(data: Map<String, String>): g_2<InviteesResponse> {
        return apiHelper.getLatestInvitees(data)
    }

    override fun getMarkup(key: String): g_2<GuideResponse> {
        return apiHelper.getMarkup(key)
    }

    override fun donateCharity(
            amount: String,
            id: String
    ): g_2<InsuranceResult> {
        return apiHelper.donateCharity(amount, id)
    }

    override fun getThirdPartyFinancialDamages(): g_2<DamagesResponse> {
        return apiHelper.getThirdPartyFinancialDamages()
    }

    /**
     * Takes the same kind of identifier as initParsianPayment together with a token, and returns a
     * transaction list instead of a token.
     */
    override fun validateParsianPayment(
            identifier: String, token: String
    ): g_2<TransactionListResponse> {
        return apiHelper.validateParsianPayment(identifier, token)
    }

    override fun getThirdPartyCovers(): g_2<CoversResponse> {
        return apiHelper.getThirdPartyCovers()
    }

    override fun getSavedUserInfo(): UserProfile? {
        return preferencesHelper.getSavedUserInfo()
    }

    override fun deleteBankIban(iban: String): g_2<ActionResponse> {
        return apiHelper.deleteBankIban(iban)
    }

    override fun forgotPassword(phone: String): g_2<ActionResponse> {
        return apiHelper.forgotPassword(phone)
    }

    override fun deleteAllRecurrentPayments(id: String): g_2<RecurrentPaymentResponse> {
        return apiHelper.deleteAllRecurrentPayments(id)
    }

    override fun updateUserInfo(data: Map<String, String>): g_2<ActionResponse> {
        return apiHelper.updateUserInfo(data)
    }

    override fun uploadIdentityVerification(body: RequestBody): g_2<IdentityVerificationResponse> {
        return apiHelper.uploadIdentityVerification(body)
    }

    override fun getRefundPenaltyAmount(
        refundRequest: RefundSubmitRequest
    ): g_2<RefundPenaltyResponse> {
        return apiHelper.getRefundPenaltyAmount(refundRequest)
    }

    override fun inquirePhoneBill(
        phoneNumber: String
    ): g_2<BillResponse> {
        return apiHelper.inquirePhoneBill(phoneNumber)
    }

    override fun getThirdPartyInsurance(
        id: Int
    ): g_2<ReceiptDetailResponse> {
        return apiHelper.getThirdPartyInsurance(id)
    }

    override fun addShortcut(transactionId: String): g_2<ShortcutsResponse> {
        return apiHelper.addShortcut(transactionId)
    }

    override fun requestOtp(data: Map<String, String>): g_2<ApiResponse> {
        return apiHelper.requestOtp(data)
    }


    override fun deleteFavoriteNumber(number: String): g_2<PhoneInfoResponse> {
        return apiHelper.deleteFavoriteNumber(number)
    }

    /**
     * The credit amount is forwarded as a String without parsing.
     */
    override fun addCredit(credit: String): g_2<InsuranceResult> {
        return apiHelper.addCredit(credit)
    }

    override fun cancelTransaction(identifier: String): g_2<ActionResponse> {
        return apiHelper.cancelTransaction(identifier)
    }

    override fun getPreviousPassengers(): g_2<PreviousPassengersResponse> {
        return apiHelper.getPreviousPassengers()
    }

    override fun getLoggedInMode(): Int {
        return preferencesHelper.getLoggedInMode()
    }

    override fun insert(card: DebitCard) {
        dbHelper.insert(card)
    }

    override fun payThirdPartyInsurance(id: Int): g_2<InsuranceResult> {
        return apiHelper.payThirdPartyInsurance(id)
    }

    override fun searchAirportsByName(match: String): g_2<SearchResponse> {
        return apiHelper.searchAirportsByName(match)
    }

    /**
     * Same forwarding as getServiceElements, but for a single element selected by id.
     */
    override fun getServiceElement(
            @p.r.s("id") id: String,
            @u data: Map<String, String>
    ): g_2<ServiceElementResponse> {
        return apiHelper.getServiceElement(id, data)
    }

    override fun getCharityShowcase(): g_2<CharityRows> {
        return apiHelper.getCharityShowcase()
    }

    override fun inquireThirdPartyInsurance(partyInquiry: PartyInquiry): g_2<ThirdPartyInsuranceResponse> {
        return apiHelper.inquireThirdPartyInsurance(partyInquiry)
    }

    override fun getBodyZones(id: Int): g_2<ZonesResponse> {
        return apiHelper.getBodyZones(id)
    }

    override fun orderThirdPartyInsurance(partyOrder: PartyOrderRequest): g_2<OrderThirdPartyInsuranceResponse> {
        return apiHelper.orderThirdPartyInsurance(partyOrder)
    }

    /**
     * The cached flag is passed straight to the repository. getAllCards takes no flag.
     */
    override fun getCards(cached: Boolean): List<DebitCard> {
        return dbHelper.getCards(cached)
    }

    override fun deleteMessage(body: RequestBody): g_2<ActionResponse> {
        return apiHelper.deleteMessage(body)
    }

    override fun requestCardPassword(
            secret: String,
            identifier: String,
            data: CardTransferRequestBody
    ): g_2<ActionResponse> {
        return apiHelper.requestCardPassword(secret, identifier, data)
    }

    /**
     * The amount is sent as a String whose name marks it as rial. No conversion or validation
     * happens here.
     */
    override fun withdrawCredit(iban: String, amountRial: String): g_2<WithdrawalResponse> {
        return apiHelper.withdrawCredit(iban, amountRial)
    }

    override fun getAllCards(): List<DebitCard> {
        return dbHelper.getAllCards()
    }

    /**
     * Sends the secret with the initiate body. finalizeMoneyTransfer takes the secret, the
     * identifier and the finalize body.
     */
    override fun submitTransactionSecret(
            @p.r.s("secret") secret: String,
            @p.r.a data: MoneyTransferInitiateBody
    ): g_2<MoneyTransferInitiateResponse> {
        return apiHelper.submitTransactionSecret(secret, data)
    }

    override fun updateReferer(refer: ReferRequest): g_2<ReferResponse> {
        return apiHelper.updateReferer(refer)
    }

    override fun inquireUserBills(userBillsRequest: BillRequest): g_2<BillListResponse> {
        return apiHelper.inquireUserBills(userBillsRequest)
    }

    /**
     * Clears the stored pass mode. The Boolean result comes from PreferenceHelper, as with
     * setPassMode and isPassMode.
     */
    override fun clearPassMode(): Boolean {
        return preferencesHelper.clearPassMode()
    }

    override fun setAccessToken(accessToken: String?) {
        preferencesHelper.setAccessToken(accessToken)
    }

    override fun uploadThirdPartyDocument(
        orderId: Int,
        oldInsuranceType: Int,
        file: MultipartBody.Part,
        requestBody: RequestBody
    ): g_2<RecipientResponse> {
        return apiHelper.uploadThirdPartyDocument(orderId, oldInsuranceType, file, requestBody)
    }

    override fun changePassword(
        oldPass: String,
        newPass: String
    ): g_2<ActionResponse> {
        return apiHelper.changePassword(oldPass, newPass)
    }

    override fun getIdentityVerification(): g_2<IdentityVerificationResponse> {
        return apiHelper.getIdentityVerification()
    }

    override fun register(data: Map<String, String>): g_2<ActionResponse> {
        return apiHelper.register(data)
    }

    override fun getDeviceUid(): String {
        return preferencesHelper.getDeviceUid()
    }

    override fun isPassMode(value: String): Boolean {
        return preferencesHelper.isPassMode(value)
    }

    override fun getBodyDiscounts(): g_2<BodyDiscountsResponse> {
        return apiHelper.getBodyDiscounts()
    }

    override fun getCities(id: Int): g_2<InsuranceDetailResponse> {
        return apiHelper.getCities(id)
    }

    override fun setSetting(setting: PurchaseSetting) {
        preferencesHelper.setSetting(setting)
    }

    override fun loginWithOtp(data: Map<String, String>): g_2<LoginResponse> {
        return apiHelper.loginWithOtp(data)
    }

    override fun deleteUserBill(identifier: String): g_2<BillListResponse> {
        return apiHelper.deleteUserBill(identifier)
    }

    /**
     * Returns null when no PurchaseSetting has been stored through setSetting.
     */
    override fun getSetting(): PurchaseSetting? {
        return preferencesHelper.getSetting()
    }

    override fun updateFavoriteNumbers(userPhoneNumber: UserPhoneNumber): g_2<PhoneInfoResponse> {
        return apiHelper.updateFavoriteNumbers(userPhoneNumber)
    }

    override fun setRefreshToken(refreshToken: String) {
        preferencesHelper.setRefreshToken(refreshToken)
    }

    override fun isBillEnabled(): Boolean {
        // Returns true only when the stored mode equals LOGGED_IN_MODE_SERVER.type. Any other
        // stored value, including guest, disables bills.
        return getLoggedInMode() == LoggedInMode.LOGGED_IN_MODE_SERVER.type
    }

    override fun changePasswordWithToken(
            phone: String,
            token: String,
            password: String
    ): g_2<ActionResponse> {
        return apiHelper.changePasswordWithToken(phone, token, password)
    }

    override fun checkPreRegistrationNumber(mobileNumber: String): g_2<PreRegisterResponse> {
        return apiHelper.checkPreRegistrationNumber(mobileNumber)
    }

    override fun delete(vararg card: DebitCard) {
        // The spread operator forwards the vararg array as separate arguments instead of one array
        // argument. Calling with no cards passes an empty array through to the repository.
        dbHelper.delete(*card)
    }

    override fun inquireElectricityBill(billId: String): g_2<ElectricityBillResponse> {
        return apiHelper.inquireElectricityBill(billId)
    }

    override fun getThirdPartyCompanies(): g_2<SummaryResponse> {
        return apiHelper.getThirdPartyCompanies()
    }

    override fun update(vararg card: DebitCard) {
        // Same spread as in delete: every card given is passed on unchanged, and an empty call
        // forwards an empty array.
        dbHelper.update(*card)
    }

    override fun resendVerificationSms(): g_2<ActionResponse> {
        return apiHelper.resendVerificationSms()
    }

    override fun hasPassMode(): Boolean {
        return preferencesHelper.hasPassMode()
    }

    override fun clear() {
        // Empties the debit card store only. Preferences and session values are unaffected.
        dbHelper.clear()
    }

    override fun getDanaInsurances(): g_2<InsuranceListResponse> {
        return apiHelper.getDanaInsurances()
    }

    override fun inquireOperatorPhoneBill(
        operator: String,
        phoneNumber: String
    ): g_2<BillResponse> {
        return apiHelper.inquireOperatorPhoneBill(operator, phoneNumber)
    }

    /**
     * Returns the airports recorded locally by saveLastAirport, as RecentSearch entries.
     */
    override fun getLastAirports(): ArrayList<RecentSearch> {
        return preferencesHelper.getLastAirports()
    }

    /**
     * May return null even though setUsedNumbers never stores null.
     */
    override fun getUsedNumbers(): UsedNumbers? {
        return preferencesHelper.getUsedNumbers()
    }

    override fun getLatestInviteesCount(data: Map<String, String>): g_2<CountResponse> {
        return apiHelper.getLatestInviteesCount(data)
    }

    override fun getWalletDetails(id: Int): g_2<ProviderResponse> {
        return apiHelper.getWalletDetails(id)
    }

    override fun getDriverDiscounts(): g_2<DiscountsResponse> {
        return apiHelper.getDriverDiscounts()
    }

    override fun setUsedNumbers(usedNumbers: UsedNumbers) {
        preferencesHelper.setUsedNumbers(usedNumbers)
    }

    override fun verifyIdentity(verifyCode: String): g_2<ActionResponse> {
        return apiHelper.verifyIdentity(verifyCode)
    }

    override fun submitThirdPartyRecipient(recipientInfo: ThirdPartyRecipientRequest): g_2<RecipientResponse> {
        return apiHelper.submitThirdPartyRecipient(recipientInfo)
    }

    override fun deleteReferId(id: String): g_2<ActionResponse> {
        return apiHelper.deleteReferId(id)
    }

    override fun getBodyBanks(): g_2<BodyBanksResponse> {
        return apiHelper.getBodyBanks()
    }

    override fun checkMobileNumber(mobileNumber: String): g_2<PreRegisterResponse> {
        return apiHelper.checkMobileNumber(mobileNumber)
    }

    override fun bookFlight(data: BookFlightRequest): g_2<InsuranceResult> {
        return apiHelper.bookFlight(data)
    }

    override fun setLoggedInMode(mode: LoggedInMode) {
        preferencesHelper.setLoggedInMode(mode)
    }
}
