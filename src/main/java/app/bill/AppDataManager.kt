/*
 * Gives callers one object for bill, insurance, flight, charity, wallet, money-transfer, referral
 * and account operations, so they never need to know where each piece of data is kept. Nearly
 * every method is a one-line forward, so the few that add logic hold the rules. setSession writes
 * four session values in a fixed order, and refresh resets the local session and user data through
 * those same setters. hasSavedBills and isBillEnabled each get a flag by comparing the stored
 * integer mode with a LoggedInMode type. Network results come back untouched, with no scheduler,
 * retry or error mapping added here, and updateReferId is the one method that changes an argument
 * before sending it.
 */
package app.bill

import android.content.Context

import io.reactivex.Observable

import app.debitcard.DebitCardRepository
import app.data.model.AccountResponse
import app.network.model.ActionResponse
import app.network.model.LoginResponse
import app.recurrent.ReferRequest
import app.client.android.data.model.api.ReferResponse
import app.data.model.api.auth.ApiResponse
import app.bill.request.BillRequest
import app.bill.saved.BillListResponse
import app.bill.saved.BillResponse
import app.bill.saved.ElectricityBillResponse
import app.bill.saved.GasBillResponse
import ir.mimelin.android.data.model.api.bill.responses.BillInfoResponse
import app.bill.saved.WaterBillResponse
import product.response.ChargeResponse
import product.response.ProductResponse
import app.bill.remote.model.charities.CharitiesResponse
import app.bill.remote.model.charity.CharityRows
import app.bill.remote.model.charity.RecurrentPaymentRequest
import app.bill.remote.model.charity.InfoResponse
import config.response.AppConfigResponse
import app.flight.model.Airport
import app.flight.model.FlightRequest
import app.model.api.flight.PassengerListResponse
import app.client.android.data.model.api.flight.RefundPenaltyResponse
import app.flight.model.RefundRequest
import app.flight.model.RefundSubmitRequest
import app.flight.model.ReserveFlightResponse
import app.flight.model.SearchResponse
import ir.mimelin.android.data.model.api.ticket.TicketLinkResponse
import app.flight.model.TripSearchResponse
import app.bill.guide.GuideResponse
import app.client.android.data.model.api.insurance.RecipientResponse
import app.client.android.data.model.api.insurance.body.BodyBanksResponse
import app.client.android.data.model.api.insurance.body.BodyDiscountsResponse
import insurance.body.model.BodyInsuranceListResponse
import app.client.android.data.model.api.insurance.body.BodyInsuranceQuoteRequest
import app.client.android.data.model.api.insurance.body.BodyInsuranceRequest
import app.client.android.data.model.api.insurance.body.BodyRecipientRequest
import insurance.body.model.InsuranceIdResponse
import insurance.purchase.response.PurchaseResponse
import insurance.response.DanaPdfResponse
import app.insurance.model.InsuranceDetailResponse
import app.insurance.model.InsuranceListResponse
import app.insurance.model.InsuranceTypeResponse
import insurance.model.PartyInquiry
import app.client.android.data.model.api.insurance.thirdparty.PartyOrderRequest
import app.client.android.data.model.api.insurance.thirdparty.ThirdPartyRecipientRequest
import insurance.model.response.CardItemsResponse
import ir.client.android.data.model.api.insurance.thirdparty.response.CoversResponse
import app.client.android.data.model.api.insurance.thirdparty.response.DamagesResponse
import app.insurance.model.response.DiscountsResponse
import insurance.model.response.HistoryResponse
import ir.client.android.data.model.api.insurance.thirdparty.response.PriceResponse
import insurance.model.response.ReceiptDetailResponse
import insurance.model.response.SummaryResponse
import ir.client.android.data.model.api.insurance.thirdparty.response.InquiryResponse
import app.insurance.model.response.ZonesResponse
import token.response.TokenResponse
import app.client.android.data.model.api.service.ServiceElementResponse
import app.model.charity.CharityModels
import transaction.item.InsuranceResult
import transaction.item.TransactionListResponse
import transaction.item.WithdrawalResult
import app.data.model.moneytransfer.CardTransferRequest.CardTransferRequestBody
import app.data.model.moneytransfer.MoneyTransferFinalizeRequest.MoneyTransferFinalizeBody
import app.data.model.moneytransfer.MoneyTransferInitiateRequest.MoneyTransferInitiateBody
import app.data.model.moneytransfer.MoneyTransferInitiateResponse
import app.data.model.moneytransfer.MoneyTransferResult
import app.data.model.moneytransfer.TransactionsResponse
import app.recurrent.user.CountResponse
import app.recurrent.user.LatestInviteesResponse
import app.recurrent.user.MessageModels
import app.recurrent.user.PhoneInfoResponse
import app.recurrent.user.ProviderResponse
import app.recurrent.user.ReferInfo
import app.recurrent.user.TransactionsResponse as ShortcutsResponse
import app.recurrent.user.UsedNumbers
import app.recurrent.user.UserBill
import app.recurrent.user.UserPhoneNumber
import app.recurrent.user.UserProfile
import app.recurrent.user.WalletBalanceResponse
import app.client.android.data.model.api.user.WalletOverviewResponse
import app.prefs.PurchaseSetting
import app.network.api.ApiService
import app.preferences.PreferenceHelper
import app.preferences.model.RecentSearch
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

import retrofit2.Response
import retrofit2.http.QueryMap
import retrofit2.http.Body
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Routes each BillRepository call to one of three backends. Local state such as phone, tokens,
 * mode, used numbers, airports and settings goes to PreferenceHelper. Remote requests go to
 * ApiService and come back as Observable. Debit cards go to DebitCardRepository. The class holds no state
 * of its own beyond these three references.
 */
class AppDataManager(
    mContext: Context,
    private val preferencesHelper: PreferenceHelper,
    private val apiHelper: ApiService,
    private val dbHelper: DebitCardRepository
) : BillRepository {

    /**
     * Overwrites the stored phone through preferencesHelper. refresh passes an empty string here
     * to clear it, so an empty phone is the value to expect after a reset.
     */
    override fun setPhone(phone: String) {
        preferencesHelper.setPhone(phone)
    }

    /**
     * The UserPhoneNumber goes to the server unchanged. This remote favorites list is handled
     * apart from addUsedNumber and removeUsedNumber, which go to preferencesHelper.
     */
    override fun getFavoriteNumbers(userPhoneNumber: UserPhoneNumber): Observable<PhoneInfoResponse> {
        return apiHelper.getFavoriteNumbers(userPhoneNumber)
    }



    /**
     * All eight values reach apiHelper in the order they arrive. departure and destination share a
     * type, as do departureDate and returnDate, so swapping either pair at a call site still
     * compiles but searches the wrong way.
     */
    override fun searchFlights(
        tripType: String,
        adultCount: Int,
        childCount: Int,
        infantCount: Int,
        departure: String,
        destination: String,
        departureDate: String,
        returnDate: String
    ): Observable<TripSearchResponse> {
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
     * This has no backing field, so each read goes to preferencesHelper and reflects the latest
     * setPhone, including the empty string written by refresh.
     */
    override val phone: String
        get() = preferencesHelper.phone


    override fun getMobileInternetPlans(
        provider: String,
        simType: String,
        phone: String
    ): Observable<ChargeResponse> {
        return apiHelper.getMobileInternetPlans(provider, simType, phone)
    }

    override fun orderBodyInsurance(@Body bodyOrder: BodyInsuranceRequest): Observable<InsuranceIdResponse> {
        return apiHelper.orderBodyInsurance(bodyOrder)
    }

    /**
     * The card is written through preferencesHelper and is not sent to the server.
     * getSavedDestinationCards also reads from preferencesHelper.
     */
    override fun addDestinationCard(transactionIdentifier: String, destinationCardNumber: String) {
        preferencesHelper.addDestinationCard(transactionIdentifier, destinationCardNumber)
    }

    /**
     * Takes no arguments, so whatever the server needs to find the transfer is not supplied by
     * this class.
     */
    override fun transferCardToCardBlind(): Observable<InsuranceResult> {
        return apiHelper.transferCardToCardBlind()
    }

    /**
     * Both ids are forwarded as strings exactly as given. No trimming or digit conversion happens
     * here, unlike updateReferId.
     */
    override fun inquireBill(
        billId: String,
        paymentId: String
    ): Observable<ProductResponse> {
        return apiHelper.inquireBill(billId, paymentId)
    }

    /**
     * The id is sent unchanged. getMessages returns the same MessageModels type for the full list.
     */
    override fun getMessageById(id: String): Observable<MessageModels> {
        return apiHelper.getMessageById(id)
    }

    /**
     * Returns the same BillListResponse type as inquireUserBills and deleteUserBill, so callers
     * can treat all three results alike.
     */
    override fun getUserBills(): Observable<BillListResponse> {
        return apiHelper.getUserBills()
    }

    /**
     * The response type comes from the moneytransfer model package, not the recurrent one that is
     * aliased as ShortcutsResponse in this file.
     */
    override fun getAvailableBanks(): Observable<TransactionsResponse> {
        return apiHelper.getAvailableBanks()
    }

    override fun getThirdPartyLifeDamages(): Observable<DamagesResponse> {
        return apiHelper.getThirdPartyLifeDamages()
    }

    /**
     * Sends the quote request and returns a list response. orderBodyInsurance is the separate call
     * that submits a BodyInsuranceRequest.
     */
    override fun inquireBodyInsurance(bodyInquiry: BodyInsuranceQuoteRequest): Observable<BodyInsuranceListResponse> {
        return apiHelper.inquireBodyInsurance(bodyInquiry)
    }

    // Logs the user out and clears the stored session and user data
    override fun refresh() {
        // The session is reset through this class's own setSession. The mode becomes
        // LOGGED_IN_MODE_LOGGED_OUT, and the access token, refresh token and token type become
        // empty strings rather than null.
        setSession(
                LoggedInMode.LOGGED_IN_MODE_LOGGED_OUT,
                "",
                "",
                ""
        )
        // After the session, the token type, the phone and the saved profile are cleared in that
        // order. setUserInfo accepts null, and that is how the profile is dropped.
        setTokenType("")
        setPhone("")
        setUserInfo(null)
        // An empty UsedNumbers instance is stored rather than null, because setUsedNumbers takes a
        // non-null value.
        setUsedNumbers(UsedNumbers())
    }

    /**
     * The Boolean comes straight from preferencesHelper. Nothing here checks beforehand whether
     * the number was stored.
     */
    override fun removeUsedNumber(number: UserPhoneNumber): Boolean {
        return preferencesHelper.removeUsedNumber(number)
    }

    override fun setTokenType(tokenType: String) {
        preferencesHelper.setTokenType(tokenType)
    }

    /**
     * The Boolean result is passed back from preferencesHelper unchanged. isPassMode, hasPassMode
     * and clearPassMode read or reset the same setting through the same helper.
     */
    override fun setPassMode(value: String): Boolean {
        return preferencesHelper.setPassMode(value)
    }

    /**
     * identifier picks the record and data carries string fields. The map is forwarded without
     * adding or checking keys.
     */
    override fun updateDanaInsurance(
        identifier: String,
        data: Map<String, String>
    ): Observable<InsuranceListResponse> {
        return apiHelper.updateDanaInsurance(identifier, data)
    }

    /**
     * The Int id is sent as is. getBodyZones takes the same kind of id for the body-insurance
     * variant.
     */
    override fun getThirdPartyZones(id: Int): Observable<ZonesResponse> {
        return apiHelper.getThirdPartyZones(id)
    }

    /**
     * Stored locally only. registerNotificationId is the separate call that sends data to the
     * server.
     */
    override fun setNotificationId(id: String) {
        preferencesHelper.setNotificationId(id)
    }

    override fun getProvinces(): Observable<InsuranceTypeResponse> {
        return apiHelper.getProvinces()
    }

    override fun submitOtpPassword(setPasswordRequest: SetPasswordRequest): Observable<ApiResponse> {
        return apiHelper.submitOtpPassword(setPasswordRequest)
    }

    override fun getThirdPartyCars(): Observable<HistoryResponse> {
        return apiHelper.getThirdPartyCars()
    }

    override fun getCarDiscounts(): Observable<DiscountsResponse> {
        return apiHelper.getCarDiscounts()
    }

    /**
     * Takes an Airport, while getLastAirports returns RecentSearch items, so the stored form
     * differs from what is passed in here.
     */
    override fun saveLastAirport(airport: Airport) {
        preferencesHelper.saveLastAirport(airport)
    }

    /**
     * The map is forwarded unchanged and the server's AppConfigResponse is returned. No part of
     * the result is stored by this method.
     */
    override fun handshake(data: Map<String, String>): Observable<AppConfigResponse> {
        return apiHelper.handshake(data)
    }

    override fun getMyReferIds(): Observable<ReferInfo> {
        return apiHelper.getMyReferIds()
    }

    override fun inquireWaterBill(billId: String): Observable<WaterBillResponse> {
        return apiHelper.inquireWaterBill(billId)
    }

    /**
     * The id is sent as an Int. payThirdPartyInsurance follows the same shape for the third-party
     * variant.
     */
    override fun payBodyInsurance(id: Int): Observable<InsuranceResult> {
        return apiHelper.payBodyInsurance(id)
    }

    override fun getBodyInsurances(id: Int): Observable<PurchaseResponse> {
        return apiHelper.getBodyInsurances(id)
    }

    override fun getBodyCars(): Observable<HistoryResponse> {
        return apiHelper.getBodyCars()
    }

    /**
     * This goes to apiHelper, not to preferences or the card repository. clear is the method that
     * empties the card repository.
     */
    override fun clearAll() {
        apiHelper.clearAll()
    }

    /**
     * The barcode string is forwarded without parsing. The result type is BillInfoResponse, unlike
     * the other bill inquiries.
     */
    override fun inquireTicketBarcode(
        barcode: String
    ): Observable<BillInfoResponse> {
        return apiHelper.inquireTicketBarcode(barcode)
    }

    override fun getBodyCompanies(): Observable<SummaryResponse> {
        return apiHelper.getBodyCompanies()
    }

    /**
     * The payment fields travel as a string map. payMobileInternet and payMobileTopup take the
     * same shape and return InsuranceResult too.
     */
    override fun payUtilityBill(data: Map<String, String>): Observable<InsuranceResult> {
        return apiHelper.payUtilityBill(data)
    }

    override fun getShortcuts(): Observable<ShortcutsResponse> {
        return apiHelper.getShortcuts()
    }

    /**
     * The result stays wrapped in a Retrofit Response, so the caller can read the HTTP status.
     * Local session data is not touched here; refresh is what clears it.
     */
    override fun logout(deviceId: String): Observable<Response<ActionResponse>> {
        return apiHelper.logout(deviceId)
    }

    override fun getDanaPdf(identifier: String): Observable<DanaPdfResponse> {
        return apiHelper.getDanaPdf(identifier)
    }

    override fun getUserInfo(): Observable<AccountResponse> {
        return apiHelper.getUserInfo()
    }

    override fun getGeneralInsurances(): Observable<CardItemsResponse> {
        return apiHelper.getGeneralInsurances()
    }

    /**
     * The id goes through DigitConverter.convertDigits before it is sent. deleteReferId and
     * updateReferer send their values unchanged, so the same id can reach the server in different
     * forms depending on the call.
     */
    override fun updateReferId(id: String): Observable<ActionResponse> {
        return apiHelper.updateReferId(DigitConverter.convertDigits(id))
    }

    override fun updateCharityRecurrent(data: RecurrentPaymentRequest): Observable<InfoResponse> {
        return apiHelper.updateCharityRecurrent(data)
    }

    override fun getRecurrentPayments(): Observable<CharitiesResponse> {
        return apiHelper.getRecurrentPayments()
    }

    /**
     * Takes the same four strings in the same order as addBankIban, passed by position.
     * deleteBankIban needs only the iban.
     */
    override fun updateBankIban(
            iban: String,
            fName: String,
            lName: String,
            bank: String
    ): Observable<ActionResponse> {
        return apiHelper.updateBankIban(iban, fName, lName, bank)
    }

    /**
     * Returns LoginResponse.Data, while loginWithOtp returns the whole LoginResponse. Callers of
     * the two flows therefore receive different shapes.
     */
    override fun login(data: Map<String, String>): Observable<LoginResponse.Data> {
        return apiHelper.login(data)
    }

    override fun addBankIban(
        iban: String,
        fName: String,
        lName: String,
        bank: String
    ): Observable<ActionResponse> {
        return apiHelper.addBankIban(iban, fName, lName, bank)
    }

    /**
     * gasId comes before type in both this signature and the forwarded call.
     */
    override fun inquireGasBill(
        gasId: String,
        type: String
    ): Observable<GasBillResponse> {
        return apiHelper.inquireGasBill(gasId, type)
    }

    override fun createDanaInsurance(
        data: Map<String, String>
    ): Observable<InsuranceListResponse> {
        return apiHelper.createDanaInsurance(data)
    }

    override fun getTransaction(
        identifier: String
    ): Observable<TransactionListResponse> {
        return apiHelper.getTransaction(identifier)
    }

    /**
     * This makes four separate writes in a fixed order: mode, access token, refresh token, then
     * token type. Each goes through this class's setter to preferencesHelper on its own, and
     * nothing here groups them into one update.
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

    /**
     * The map is forwarded as given, and this class adds no date or paging keys.
     */
    override fun getDailyWalletOverview(data: Map<String, String>): Observable<WalletOverviewResponse> {
        return apiHelper.getDailyWalletOverview(data)
    }

    /**
     * The list is read from preferencesHelper, not from the server. addDestinationCard writes
     * through the same helper.
     */
    override fun getSavedDestinationCards(): ArrayList<SavedDestinationCard> {
        return preferencesHelper.getSavedDestinationCards()
    }

    override fun refundFlightTicket(refundRequest: RefundRequest): Observable<ActionResponse> {
        return apiHelper.refundFlightTicket(refundRequest)
    }

    override fun getMessages(): Observable<MessageModels> {
        return apiHelper.getMessages()
    }

    /**
     * With no recent bill stored, an empty UserBill.
     */
    override fun getRecentlyUserBill(): UserBill {
        return preferencesHelper.getRecentlyUserBill()
    }

    /**
     * Accepts null. refresh relies on this to drop the profile, and getSavedUserInfo may then
     * return null.
     */
    override fun setUserInfo(userInfo: UserProfile?) {
        preferencesHelper.setUserInfo(userInfo)
    }

    /**
     * type and the map are forwarded as separate arguments. getServiceElement has a similar shape
     * but takes an id.
     */
    override fun getServiceElements(
        type: String,
        data: Map<String, String>
    ): Observable<CharityModels> {
        return apiHelper.getServiceElements(type, data)
    }

    /**
     * Returns ProviderResponse, the same type as getWalletDetails, which takes an Int id instead
     * of a map.
     */
    override fun getLatestWalletTransactions(data: Map<String, String>): Observable<ProviderResponse> {
        return apiHelper.getLatestWalletTransactions(data)
    }

    override fun getBodyThirdPartyDiscounts(): Observable<DiscountsResponse> {
        return apiHelper.getBodyThirdPartyDiscounts()
    }

    /**
     * Returns the same aliased ShortcutsResponse as getShortcuts and addShortcut.
     */
    override fun deleteShortcut(
            identifier: String
    ): Observable<ShortcutsResponse> {
        return apiHelper.deleteShortcut(identifier)
    }

    /**
     * secret, identifier and body are forwarded in that order. The Retrofit annotations on this
     * override only mark the parameters; the work is a direct call to apiHelper.
     */
    override fun finalizeMoneyTransfer(
            @Path("secret") secret: String,
            @Query("identifier") identifier: String,
            @Body data: MoneyTransferFinalizeBody
    ): Observable<MoneyTransferResult> {
        return apiHelper.finalizeMoneyTransfer(secret, identifier, data)
    }

    override fun createCharityRecurrent(data: RecurrentPaymentRequest): Observable<InfoResponse> {
        return apiHelper.createCharityRecurrent(data)
    }

    /**
     * Takes an identifier and returns a TokenResponse. validateParsianPayment takes an identifier
     * plus a token string.
     */
    override fun initParsianPayment(
            identifier: String
    ): Observable<TokenResponse> {
        return apiHelper.initParsianPayment(identifier)
    }

    /**
     * Mirrors submitThirdPartyRecipient. Both return RecipientResponse, which is also what the
     * document uploads return.
     */
    override fun submitBodyRecipient(recipientInfo: BodyRecipientRequest): Observable<RecipientResponse> {
        return apiHelper.submitBodyRecipient(recipientInfo)
    }

    override fun getUserRoles(): Observable<WalletBalanceResponse> {
        return apiHelper.getUserRoles()
    }

    /**
     * This is the only map here typed Map<String, Boolean>. number is a separate Int argument, and
     * both are forwarded unchanged.
     */
    override fun getTransactions(
        data: Map<String, Boolean>,
        number: Int
    ): Observable<TransactionListResponse> {
        return apiHelper.getTransactions(data, number)
    }

    /**
     * Written through preferencesHelper. refresh later replaces the whole set with an empty
     * UsedNumbers through setUsedNumbers.
     */
    override fun addUsedNumber(number: UserPhoneNumber) {
        preferencesHelper.addUsedNumber(number)
    }


    /**
     * Unlike most calls here, the result wraps the raw ResponseBody in Response instead of a parsed
     * model.
     */
    override fun registerNotificationId(data: Map<String, String>): Observable<Response<ResponseBody>> {
        return apiHelper.registerNotificationId(data)
    }

    /**
     * orderId and oldInsuranceType come first, then the multipart file part and the extra
     * RequestBody. uploadThirdPartyDocument has the identical signature, so the two must not be
     * confused at a call site.
     */
    override fun uploadBodyDocument(
        orderId: Int,
        oldInsuranceType: Int,
        file: MultipartBody.Part,
        requestBody: RequestBody
    ): Observable<RecipientResponse> {
        return apiHelper.uploadBodyDocument(orderId, oldInsuranceType, file, requestBody)
    }

    /**
     * Requires a HashMap, where most calls here accept any Map.
     */
    override fun reserveFlight(data: HashMap<String, String>): Observable<ReserveFlightResponse> {
        return apiHelper.reserveFlight(data)
    }

    override fun getThirdPartyDriverLifeDamages(): Observable<DamagesResponse> {
        return apiHelper.getThirdPartyDriverLifeDamages()
    }

    override fun payMobileInternet(data: Map<String, String>): Observable<InsuranceResult> {
        return apiHelper.payMobileInternet(data)
    }

    /**
     * Takes a transaction identifier, while addCredit takes the credit amount as a string.
     */
    override fun payCredit(identifier: String): Observable<TransactionListResponse> {
        return apiHelper.payCredit(identifier)
    }

    /**
     * True only when the stored mode equals LOGGED_IN_MODE_GUEST.type. With server mode stored,
     * this is false and isBillEnabled is true; with guest mode stored, the two flip. With
     * logged-out mode, both are false.
     */
    override fun hasSavedBills(): Boolean {
        return getLoggedInMode() == LoggedInMode.LOGGED_IN_MODE_GUEST.type
    }

    override fun getTicketDownloadLink(id: String): Observable<TicketLinkResponse> {
        return apiHelper.getTicketDownloadLink(id)
    }

    /**
     * This shares its map shape and result type with payMobileInternet; which operation runs
     * depends only on which method is called.
     */
    override fun payMobileTopup(data: Map<String, String>): Observable<InsuranceResult> {
        return apiHelper.payMobileTopup(data)
    }

    override fun getLatestInvitees(data: Map<String, String>): Observable<LatestInviteesResponse> {
        return apiHelper.getLatestInvitees(data)
    }

    override fun getMarkup(key: String): Observable<GuideResponse> {
        return apiHelper.getMarkup(key)
    }

    /**
     * amount comes first and id second, and both are strings. Swapping them would still compile.
     */
    override fun donateCharity(
            amount: String,
            id: String
    ): Observable<InsuranceResult> {
        return apiHelper.donateCharity(amount, id)
    }

    override fun getThirdPartyFinancialDamages(): Observable<DamagesResponse> {
        return apiHelper.getThirdPartyFinancialDamages()
    }

    /**
     * The token is passed alongside the identifier without being checked here. The
     * TransactionListResponse result matches payCredit and getTransaction.
     */
    override fun validateParsianPayment(
            identifier: String, token: String
    ): Observable<TransactionListResponse> {
        return apiHelper.validateParsianPayment(identifier, token)
    }

    override fun getThirdPartyCovers(): Observable<CoversResponse> {
        return apiHelper.getThirdPartyCovers()
    }

    /**
     * May return null, for example after refresh stores null through setUserInfo. Callers must
     * handle that case.
     */
    override fun getSavedUserInfo(): UserProfile? {
        return preferencesHelper.getSavedUserInfo()
    }

    override fun deleteBankIban(iban: String): Observable<ActionResponse> {
        return apiHelper.deleteBankIban(iban)
    }

    override fun forgotPassword(phone: String): Observable<ActionResponse> {
        return apiHelper.forgotPassword(phone)
    }

    override fun deleteAllRecurrentPayments(id: String): Observable<InfoResponse> {
        return apiHelper.deleteAllRecurrentPayments(id)
    }

    override fun updateUserInfo(data: Map<String, String>): Observable<ActionResponse> {
        return apiHelper.updateUserInfo(data)
    }

    /**
     * The RequestBody is built by the caller. This class adds no parts or headers.
     */
    override fun uploadIdentityVerification(body: RequestBody): Observable<IdentityVerificationResponse> {
        return apiHelper.uploadIdentityVerification(body)
    }

    override fun getRefundPenaltyAmount(
        refundRequest: RefundSubmitRequest
    ): Observable<RefundPenaltyResponse> {
        return apiHelper.getRefundPenaltyAmount(refundRequest)
    }

    override fun inquirePhoneBill(
        phoneNumber: String
    ): Observable<BillResponse> {
        return apiHelper.inquirePhoneBill(phoneNumber)
    }

    override fun getThirdPartyInsurance(
        id: Int
    ): Observable<ReceiptDetailResponse> {
        return apiHelper.getThirdPartyInsurance(id)
    }

    /**
     * Takes a transactionId and returns the full shortcut response, like deleteShortcut.
     */
    override fun addShortcut(transactionId: String): Observable<ShortcutsResponse> {
        return apiHelper.addShortcut(transactionId)
    }

    /**
     * The map is forwarded as given. submitOtpPassword returns the same ApiResponse type.
     */
    override fun requestOtp(data: Map<String, String>): Observable<ApiResponse> {
        return apiHelper.requestOtp(data)
    }


    override fun deleteFavoriteNumber(number: String): Observable<PhoneInfoResponse> {
        return apiHelper.deleteFavoriteNumber(number)
    }

    override fun addCredit(credit: String): Observable<InsuranceResult> {
        return apiHelper.addCredit(credit)
    }

    override fun cancelTransaction(identifier: String): Observable<ActionResponse> {
        return apiHelper.cancelTransaction(identifier)
    }

    override fun getPreviousPassengers(): Observable<PassengerListResponse> {
        return apiHelper.getPreviousPassengers()
    }

    /**
     * Returns the stored mode as an Int, not a LoggedInMode. hasSavedBills and isBillEnabled
     * compare it against a LoggedInMode type for that reason.
     */
    override fun getLoggedInMode(): Int {
        return preferencesHelper.getLoggedInMode()
    }

    /**
     * Card writes go to DebitCardRepository only. No network call is made.
     */
    override fun insert(card: DebitCard) {
        dbHelper.insert(card)
    }

    override fun payThirdPartyInsurance(id: Int): Observable<InsuranceResult> {
        return apiHelper.payThirdPartyInsurance(id)
    }

    override fun searchAirportsByName(match: String): Observable<SearchResponse> {
        return apiHelper.searchAirportsByName(match)
    }

    /**
     * id and the query map are forwarded in that order, and the annotations on this override do
     * not change the call.
     */
    override fun getServiceElement(
            @Path("id") id: String,
            @QueryMap data: Map<String, String>
    ): Observable<ServiceElementResponse> {
        return apiHelper.getServiceElement(id, data)
    }

    override fun getCharityShowcase(): Observable<CharityRows> {
        return apiHelper.getCharityShowcase()
    }

    override fun inquireThirdPartyInsurance(partyInquiry: PartyInquiry): Observable<InquiryResponse> {
        return apiHelper.inquireThirdPartyInsurance(partyInquiry)
    }

    override fun getBodyZones(id: Int): Observable<ZonesResponse> {
        return apiHelper.getBodyZones(id)
    }

    override fun orderThirdPartyInsurance(partyOrder: PartyOrderRequest): Observable<PriceResponse> {
        return apiHelper.orderThirdPartyInsurance(partyOrder)
    }

    /**
     * The cached flag is handed to dbHelper unchanged. getAllCards takes no flag and returns a
     * MutableList.
     */
    override fun getCards(cached: Boolean): List<DebitCard> {
        return dbHelper.getCards(cached)
    }

    override fun deleteMessage(body: RequestBody): Observable<ActionResponse> {
        return apiHelper.deleteMessage(body)
    }

    /**
     * Takes the same secret and identifier pair as finalizeMoneyTransfer, but with a
     * CardTransferRequestBody.
     */
    override fun requestCardPassword(
            secret: String,
            identifier: String,
            data: CardTransferRequestBody
    ): Observable<ActionResponse> {
        return apiHelper.requestCardPassword(secret, identifier, data)
    }

    /**
     * The amount is a string, so no numeric range or rounding check happens in this class.
     */
    override fun withdrawCredit(iban: String, amountRial: String): Observable<WithdrawalResult> {
        return apiHelper.withdrawCredit(iban, amountRial)
    }

    override fun getAllCards(): MutableList<DebitCard> {
        return dbHelper.getAllCards()
    }

    /**
     * Takes the secret and the initiate body. finalizeMoneyTransfer later needs a secret, an
     * identifier and a finalize body.
     */
    override fun submitTransactionSecret(
            @Path("secret") secret: String,
            @Body data: MoneyTransferInitiateBody
    ): Observable<MoneyTransferInitiateResponse> {
        return apiHelper.submitTransactionSecret(secret, data)
    }

    override fun updateReferer(refer: ReferRequest): Observable<ReferResponse> {
        return apiHelper.updateReferer(refer)
    }

    /**
     * The returned BillListResponse has the same type as getUserBills.
     */
    override fun inquireUserBills(userBillsRequest: BillRequest): Observable<BillListResponse> {
        return apiHelper.inquireUserBills(userBillsRequest)
    }

    override fun clearPassMode(): Boolean {
        return preferencesHelper.clearPassMode()
    }

    /**
     * Accepts null, unlike setRefreshToken and setTokenType, which take non-null strings.
     * setSession passes a non-null value here.
     */
    override fun setAccessToken(accessToken: String?) {
        preferencesHelper.setAccessToken(accessToken)
    }

    override fun uploadThirdPartyDocument(
        orderId: Int,
        oldInsuranceType: Int,
        file: MultipartBody.Part,
        requestBody: RequestBody
    ): Observable<RecipientResponse> {
        // This has the same parameter order as uploadBodyDocument, but the data goes to the
        // third-party endpoint method.
        return apiHelper.uploadThirdPartyDocument(orderId, oldInsuranceType, file, requestBody)
    }

    override fun changePassword(
        oldPass: String,
        newPass: String
    ): Observable<ActionResponse> {
        return apiHelper.changePassword(oldPass, newPass)
    }

    override fun getIdentityVerification(): Observable<IdentityVerificationResponse> {
        return apiHelper.getIdentityVerification()
    }

    override fun register(data: Map<String, String>): Observable<ActionResponse> {
        return apiHelper.register(data)
    }

    /**
     * Read from preferencesHelper on each access, and never written by this class.
     */
    override val deviceUid: String
        get() = preferencesHelper.deviceUid


    override fun isPassMode(value: String): Boolean {
        return preferencesHelper.isPassMode(value)
    }

    override fun getBodyDiscounts(): Observable<BodyDiscountsResponse> {
        return apiHelper.getBodyDiscounts()
    }

    override fun getCities(id: Int): Observable<InsuranceDetailResponse> {
        return apiHelper.getCities(id)
    }

    /**
     * Both the getter and the setter go straight to preferencesHelper.setting. Nothing is cached,
     * so a write is visible on the next read.
     */
    override var setting: PurchaseSetting
        get() = preferencesHelper.setting
        set(setting) {
            preferencesHelper.setting = setting
        }

    override fun loginWithOtp(data: Map<String, String>): Observable<LoginResponse> {
        return apiHelper.loginWithOtp(data)
    }

    override fun deleteUserBill(identifier: String): Observable<BillListResponse> {
        return apiHelper.deleteUserBill(identifier)
    }


    override fun updateFavoriteNumbers(userPhoneNumber: UserPhoneNumber): Observable<PhoneInfoResponse> {
        return apiHelper.updateFavoriteNumbers(userPhoneNumber)
    }

    override fun setRefreshToken(refreshToken: String) {
        preferencesHelper.setRefreshToken(refreshToken)
    }

    override val isBillEnabled: Boolean
        // True only when the stored mode equals LOGGED_IN_MODE_SERVER.type. Any other
        // stored value, including guest, disables bills.
        get() = getLoggedInMode() == LoggedInMode.LOGGED_IN_MODE_SERVER.type


    /**
     * phone, token and password are forwarded in that order. The other changePassword takes only
     * the old and new passwords.
     */
    override fun changePasswordWithToken(
            phone: String,
            token: String,
            password: String
    ): Observable<ActionResponse> {
        return apiHelper.changePasswordWithToken(phone, token, password)
    }

    override fun checkPreRegistrationNumber(mobileNumber: String): Observable<PreRegisterResponse> {
        return apiHelper.checkPreRegistrationNumber(mobileNumber)
    }

    /**
     * The vararg is spread with *, so zero, one or many cards go to dbHelper in one call. The call
     * is made even when the argument list is empty.
     */
    override fun delete(vararg card: DebitCard) {
        dbHelper.delete(*card)
    }

    override fun inquireElectricityBill(billId: String): Observable<ElectricityBillResponse> {
        return apiHelper.inquireElectricityBill(billId)
    }

    override fun getThirdPartyCompanies(): Observable<SummaryResponse> {
        return apiHelper.getThirdPartyCompanies()
    }

    /**
     * The vararg is spread the same way as in delete, so several cards are updated in one call to
     * dbHelper.
     */
    override fun update(vararg card: DebitCard) {
        dbHelper.update(*card)
    }

    override fun resendVerificationSms(): Observable<ActionResponse> {
        return apiHelper.resendVerificationSms()
    }

    override fun hasPassMode(): Boolean {
        return preferencesHelper.hasPassMode()
    }

    /**
     * Empties only the card repository. Preferences and the session are untouched, and clearAll is
     * the call sent to apiHelper.
     */
    override fun clear() {
        dbHelper.clear()
    }

    override fun getDanaInsurances(): Observable<InsuranceListResponse> {
        return apiHelper.getDanaInsurances()
    }

    /**
     * operator comes before phoneNumber. inquirePhoneBill sends the number alone.
     */
    override fun inquireOperatorPhoneBill(
        operator: String,
        phoneNumber: String
    ): Observable<BillResponse> {
        return apiHelper.inquireOperatorPhoneBill(operator, phoneNumber)
    }

    /**
     * Returns RecentSearch items from preferences, although saveLastAirport stores Airport
     * objects.
     */
    override fun getLastAirports(): ArrayList<RecentSearch> {
        return preferencesHelper.getLastAirports()
    }

    /**
     * Never null: with nothing stored, an empty UsedNumbers.
     */
    override val usedNumbers: UsedNumbers
        get() = preferencesHelper.usedNumbers


    override fun getLatestInviteesCount(data: Map<String, String>): Observable<CountResponse> {
        return apiHelper.getLatestInviteesCount(data)
    }

    /**
     * The Int id is sent unchanged.
     */
    override fun getWalletDetails(id: Int): Observable<ProviderResponse> {
        return apiHelper.getWalletDetails(id)
    }

    override fun getDriverDiscounts(): Observable<DiscountsResponse> {
        return apiHelper.getDriverDiscounts()
    }

    /**
     * Takes a non-null value. refresh passes a fresh empty UsedNumbers to reset the stored
     * numbers.
     */
    override fun setUsedNumbers(usedNumbers: UsedNumbers) {
        preferencesHelper.setUsedNumbers(usedNumbers)
    }

    override fun verifyIdentity(verifyCode: String): Observable<ActionResponse> {
        return apiHelper.verifyIdentity(verifyCode)
    }

    override fun submitThirdPartyRecipient(recipientInfo: ThirdPartyRecipientRequest): Observable<RecipientResponse> {
        return apiHelper.submitThirdPartyRecipient(recipientInfo)
    }

    override fun deleteReferId(id: String): Observable<ActionResponse> {
        return apiHelper.deleteReferId(id)
    }

    override fun getBodyBanks(): Observable<BodyBanksResponse> {
        return apiHelper.getBodyBanks()
    }

    override fun checkMobileNumber(mobileNumber: String): Observable<PreRegisterResponse> {
        return apiHelper.checkMobileNumber(mobileNumber)
    }

    override fun bookFlight(data: FlightRequest): Observable<InsuranceResult> {
        return apiHelper.bookFlight(data)
    }

    /**
     * Takes the enum, while getLoggedInMode returns an Int. Checks on the stored mode therefore
     * compare against a LoggedInMode type.
     */
    override fun setLoggedInMode(mode: LoggedInMode) {
        preferencesHelper.setLoggedInMode(mode)
    }
}
