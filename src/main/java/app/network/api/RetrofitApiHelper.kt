package app.network.api

import android.content.Context

import h.a.g_2

import app.model.api.AccountResponse
import app.model.api.ActionResponse
import app.model.api.LoginResponse
import app.model.api.ReferRequest
import app.model.api.ReferResponse
import app.model.api.base.ApiResponse
import app.bill.request.BillRequest
import app.bill.saved.BillListResponse
import app.bill.saved.BillResponse
import app.model.api.bill.response.ElectricityBillResponse
import app.model.api.bill.response.GasBillResponse
import app.model.api.bill.response.TicketBarcodeResponse
import app.model.api.bill.response.WaterBillResponse
import app.model.api.charity.CharitiesResponse
import app.model.api.charity.CharityRows
import app.model.api.charity.RecurrentPaymentRequest
import app.model.api.charity.RecurrentResponse
import config.response.AppConfigResponse
import app.model.api.flight.FlightBookRequest
import app.model.api.flight.FlightReserveResponse
import app.model.api.flight.PassengerListResponse
import app.model.api.flight.RefundPenaltyResponse
import app.flight.model.RefundRequest
import app.flight.model.RefundSubmitRequest
import app.flight.model.SearchResponse
import app.model.api.flight.TicketDownloadResponse
import app.flight.model.TripSearchResponse
import app.model.api.guide.GuideResponse
import app.model.api.insurance.RecipientResponse
import app.model.api.insurance.body.BodyBanksResponse
import app.model.api.insurance.body.BodyDiscountsResponse
import app.model.api.insurance.body.BodyInsuranceListResponse
import app.model.api.insurance.body.BodyInsuranceQuoteRequest
import app.model.api.insurance.body.BodyInsuranceRequest
import app.model.api.insurance.body.BodyRecipientRequest
import app.model.api.insurance.body.InsuranceIdResponse
import app.model.api.insurance.body.purchase.PurchaseResponse
import app.model.api.insurance.dana.DanaPdfResponse
import app.model.api.insurance.dana.InsuranceDetailResponse
import app.model.api.insurance.dana.InsuranceListResponse
import app.model.api.insurance.dana.InsuranceTypeResponse
import insurance.model.PartyInquiry
import app.model.api.insurance.thirdparty.PartyOrderRequest
import app.model.api.insurance.thirdparty.ThirdPartyRecipientRequest
import app.model.api.insurance.thirdparty.response.CardItemsResponse
import app.model.api.insurance.thirdparty.response.CoversResponse
import app.model.api.insurance.thirdparty.response.DamagesResponse
import app.model.api.insurance.thirdparty.response.DiscountsResponse
import app.model.api.insurance.thirdparty.response.HistoryResponse
import app.model.api.insurance.thirdparty.response.ReceiptDetailResponse
import app.model.api.insurance.thirdparty.response.SummaryResponse
import app.model.api.insurance.thirdparty.response.ThirdPartyInquiryResponse
import app.model.api.insurance.thirdparty.response.ThirdPartyOrderResponse
import app.model.api.insurance.thirdparty.response.ZonesResponse
import product.response.ChargeResponse
import product.response.ProductResponse
import app.model.api.service.CharityModels
import app.model.api.service.ServiceElementResponse
import app.model.api.shortcut.ShortcutResponse
import app.model.api.transaction.CreditWithdrawResponse
import transaction.item.InsuranceResult
import app.model.api.transaction.TransactionListResponse
import app.model.api.transfer.BanksResponse
import app.model.api.transfer.CardTransferRequest
import app.model.api.transfer.MoneyTransferFinalizeRequest
import app.model.api.transfer.MoneyTransferInitiateRequest
import app.model.api.transfer.MoneyTransferInitiateResponse
import app.model.api.transfer.MoneyTransferResult
import app.recurrent.user.CountResponse
import app.model.api.user.InviteesResponse
import app.recurrent.user.MessageModels
import app.recurrent.user.PhoneInfoResponse
import app.recurrent.user.ProviderResponse
import app.recurrent.user.ReferInfo
import app.model.api.user.TransactionsResponse
import app.recurrent.user.UserPhoneNumber
import app.recurrent.user.WalletBalanceResponse
import app.model.api.user.WalletOverviewResponse

import app.preferences.AppPreferenceHelper
import app.utils.log.Logger

import ir.mimelin.android.data.model.api.auth.PreRegisterResponse
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse
import ir.mimelin.android.ui.auth.password.set.SetPasswordRequest

import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import p.l_2
import p.m_2
import p.r.u

/**
 * Implements ApiHelper by forwarding each call to one of two cached m_2 instances with the same
 * base URL. They differ only in their OkHttpClient. The protected one sends publicHeader plus
 * Authorization and keeps a response cache; the public one sends publicHeader alone and has none.
 * Each override is a one-line delegation whose only decision is which of the two it uses.
 */
class RetrofitApiHelper(
    private val publicHeader: Headers,
    private val context: Context
) : ApiHelper {

    /**
     * Must be assigned before the first protected call, because createProtectedHttpClient reads
     * it. An unassigned lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var mPreferencesHelper: AppPreferenceHelper
    /**
     * Both stay null until first use and go back to null in clearAll(); the getters rebuild them
     * on demand.
     */
    private var protectedClient: m_2? = null
    private var publicClient: m_2? = null
    /**
     * Written only by createProtectedHttpClient. The interceptor reads this field on every
     * request, not a copy taken when it was built, so a later rebuild changes the headers of any
     * client already handed out.
     */
    private lateinit var protectedHeader: Headers

    /**
     * Builds the client for authenticated calls. The Authorization value is read from preferences
     * only once, here. A new token reaches requests only after clearAll() makes
     * getProtectedClient() call this again.
     */
    fun createProtectedHttpClient(): OkHttpClient {
        // 5 * 1024 * 1024 = 5,242,880 bytes, the upper bound for cached responses under
        // context.cacheDir. Only the protected client has this cache.
        val cacheSize = 5 * 1024 * 1024 // 5mb
        val cache = Cache(context.cacheDir, cacheSize.toLong())

        // add() appends rather than replaces, so an Authorization entry already in publicHeader
        // would be sent twice. OkHttp throws IllegalArgumentException if the value holds
        // characters outside printable ASCII and tab, so a bad stored value fails here before any
        // client exists.
        protectedHeader = publicHeader.newBuilder()
            .add("Authorization", mPreferencesHelper.getAuthorizationHeader()).build()

        // Configured but never added to the client
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY

        // Read, connect and write timeouts are each 60 seconds, so a stalled call fails only after
        // a full minute in that phase.
        val clientBuilder = OkHttpClient.Builder()
            .cache(cache)
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(Interceptor { chain ->
                val newHeader = chain.request().newBuilder().headers(protectedHeader).build()
                // headers() replaced every header on the outgoing request with protectedHeader, so
                // any header set earlier in the chain for this one call is dropped. OkHttp adds
                // Content-Type, Content-Length, Host and the other body- and connection-derived
                // headers after application interceptors, so those survive.
                Logger.log("getProtectedHttpClient addInterceptor: $newHeader", true)
                chain.proceed(newHeader)
            })
            .addInterceptor(Interceptor { chain -> chain.proceed(chain.request()) })

        return clientBuilder.build()
    }

    /**
     * Client for calls routed through getPublicClient(). It sends only publicHeader, keeps no
     * response cache and uses the same 60-second timeouts as the protected client.
     */
    fun createPublicHttpClient(): OkHttpClient {
        // Configured but never added to the client
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY

        val clientBuilder = OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(Interceptor { chain ->

                val newHeader = chain.request().newBuilder().headers(publicHeader).build()
                // As in the protected client, headers() replaces the request's headers wholesale,
                // here with publicHeader.
                Logger.log("getPublicHttpClient addInterceptor: $newHeader", true)
                chain.proceed(newHeader)
            })
        return clientBuilder.build()
    }

    /**
     * Builds the protected instance on the first call and reuses it until clearAll(). The first
     * call reads mPreferencesHelper and can therefore throw if it is still unassigned.
     */
    fun getProtectedClient(): ApiHelper {
        if (protectedClient == null) {
            // Both instances are built with the same base URL, so the OkHttpClient passed to g()
            // is the only thing that separates them.
            protectedClient = m_2.b()
                .c("https://service.example/api/")
                .g(createProtectedHttpClient())
                .b(p.q.a.a.d())
                .a(p.p.a.g_2.d())
                .e()
        }
        return protectedClient!!.d(ApiHelper::class.java)
    }

    /**
     * Same caching rule as getProtectedClient(), but building this instance never reads
     * mPreferencesHelper.
     */
    fun getPublicClient(): ApiHelper {
        if (publicClient == null) {
            publicClient = m_2.b()
                .c("https://service.example/api/")
                .g(createPublicHttpClient())
                .b(p.q.a.a.d())
                .a(p.p.a.g_2.d())
                .e()
        }
        return publicClient!!.d(ApiHelper::class.java)
    }

    /**
     * Drops both cached instances so the next call rebuilds them, which is what makes a changed
     * Authorization value take effect. The on-disk response cache under context.cacheDir is left
     * as it is.
     */
    override fun clearAll() {
        publicClient = null
        protectedClient = null
    }

    /**
     * This and the other getPublicClient() delegations never read mPreferencesHelper. They work
     * before it is assigned and send publicHeader without the added Authorization entry. The
     * others are checkMobileNumber, login, loginWithOtp, register, requestOtp, forgotPassword,
     * changePasswordWithToken and checkPreRegistrationNumber.
     */
    override fun handshake(data: Map<String, String>): g_2<AppConfigResponse> {
        return getPublicClient().handshake(data)
    }

    override fun checkMobileNumber(mobileNumber: String): g_2<PreRegisterResponse> {
        return getPublicClient().checkMobileNumber(mobileNumber)
    }

    override fun login(data: Map<String, String>): g_2<LoginResponse.Result> {
        return getPublicClient().login(data)
    }

    override fun loginWithOtp(data: Map<String, String>): g_2<LoginResponse> {
        return getPublicClient().loginWithOtp(data)
    }

    /**
     * logout goes through the protected client, so it sends the cached Authorization value. Later
     * requests keep sending that value until clearAll() drops the instance.
     */
    override fun logout(deviceId: String): g_2<l_2<ActionResponse>> {
        return getProtectedClient().logout(deviceId)
    }

    override fun addCredit(credit: String): g_2<InsuranceResult> {
        return getProtectedClient().addCredit(credit)
    }

    override fun getUserInfo(): g_2<AccountResponse> {
        return getProtectedClient().getUserInfo()
    }

    override fun register(data: Map<String, String>): g_2<ActionResponse> {
        return getPublicClient().register(data)
    }

    /**
     * Unlike register and requestOtp, this uses the protected client, so mPreferencesHelper must
     * already be assigned.
     */
    override fun resendVerificationSms(): g_2<ActionResponse> {
        return getProtectedClient().resendVerificationSms()
    }

    override fun verifyIdentity(verifyCode: String): g_2<ActionResponse> {
        return getProtectedClient().verifyIdentity(verifyCode)
    }

    override fun getTransactions(data: Map<String, Boolean>, page: Int): g_2<TransactionListResponse> {
        return getProtectedClient().getTransactions(data, page)
    }

    override fun cancelTransaction(identifier: String): g_2<ActionResponse> {
        return getProtectedClient().cancelTransaction(identifier)
    }

    override fun updateUserInfo(data: Map<String, String>): g_2<ActionResponse> {
        return getProtectedClient().updateUserInfo(data)
    }

    override fun requestOtp(data: Map<String, String>): g_2<ApiResponse> {
        return getPublicClient().requestOtp(data)
    }

    override fun forgotPassword(phone: String): g_2<ActionResponse> {
        return getPublicClient().forgotPassword(phone)
    }

    override fun updateReferer(refer: ReferRequest): g_2<ReferResponse> {
        return getProtectedClient().updateReferer(refer)
    }

    /**
     * Goes through the public client with phone and token as arguments, whereas changePassword
     * below goes through the protected client and sends the Authorization value.
     */
    override fun changePasswordWithToken(phone: String, token: String, password: String): g_2<ActionResponse> {
        return getPublicClient().changePasswordWithToken(phone, token, password)
    }

    override fun changePassword(oldPass: String, newPass: String): g_2<ActionResponse> {
        return getProtectedClient().changePassword(oldPass, newPass)
    }

    override fun getAvailableBanks(): g_2<BanksResponse> {
        return getProtectedClient().getAvailableBanks()
    }

    override fun deleteBankIban(iban: String): g_2<ActionResponse> {
        return getProtectedClient().deleteBankIban(iban)
    }

    override fun updateBankIban(iban: String, fName: String, lName: String, bank: String): g_2<ActionResponse> {
        return getProtectedClient().updateBankIban(iban, fName, lName, bank)
    }

    override fun addBankIban(iban: String, fName: String, lName: String, bank: String): g_2<ActionResponse> {
        return getProtectedClient().addBankIban(iban, fName, lName, bank)
    }

    override fun withdrawCredit(iban: String, amountRial: String): g_2<CreditWithdrawResponse> {
        return getProtectedClient().withdrawCredit(iban, amountRial)
    }

    override fun getMessages(): g_2<MessageModels> {
        return getProtectedClient().getMessages()
    }

    override fun getMessageById(id: String): g_2<MessageModels> {
        return getProtectedClient().getMessageById(id)
    }

    override fun deleteMessage(body: RequestBody): g_2<ActionResponse> {
        return getProtectedClient().deleteMessage(body)
    }

    override fun getServiceElements(
        @p.r.s("id") id: String,
        @u data: Map<String, String>
    ): g_2<CharityModels> {
        return getProtectedClient().getServiceElements(id, data)
    }

    override fun bookFlight(data: FlightBookRequest): g_2<InsuranceResult> {
        return getProtectedClient().bookFlight(data)
    }

    override fun donateCharity(amount: String, id: String): g_2<InsuranceResult> {
        return getProtectedClient().donateCharity(amount, id)
    }

    override fun payMobileTopup(data: Map<String, String>): g_2<InsuranceResult> {
        return getProtectedClient().payMobileTopup(data)
    }

    override fun payMobileInternet(data: Map<String, String>): g_2<InsuranceResult> {
        return getProtectedClient().payMobileInternet(data)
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
        return getProtectedClient().searchFlights(
            tripType, adultCount, childCount, infantCount,
            departure, destination, departureDate, returnDate
        )
    }

    override fun searchAirportsByName(match: String): g_2<SearchResponse> {
        return getProtectedClient().searchAirportsByName(match)
    }

    override fun getMobileInternetPlans(
        provider: String,
        simType: String,
        phone: String
    ): g_2<ChargeResponse> {
        return getProtectedClient().getMobileInternetPlans(provider, simType, phone)
    }

    override fun getFavoriteNumbers(userPhoneNumber: UserPhoneNumber): g_2<PhoneInfoResponse> {
        return getProtectedClient().getFavoriteNumbers(userPhoneNumber)
    }

    override fun deleteFavoriteNumber(number: String): g_2<PhoneInfoResponse> {
        return getProtectedClient().deleteFavoriteNumber(number)
    }

    override fun updateFavoriteNumbers(userPhoneNumber: UserPhoneNumber): g_2<PhoneInfoResponse> {
        return getProtectedClient().updateFavoriteNumbers(userPhoneNumber)
    }

    override fun getPreviousPassengers(): g_2<PassengerListResponse> {
        return getProtectedClient().getPreviousPassengers()
    }

    override fun reserveFlight(data: HashMap<String, String>): g_2<FlightReserveResponse> {
        return getProtectedClient().reserveFlight(data)
    }

    override fun inquireGasBill(gasId: String, type: String): g_2<GasBillResponse> {
        return getProtectedClient().inquireGasBill(gasId, type)
    }

    override fun inquirePhoneBill(phoneNumber: String): g_2<BillResponse> {
        return getProtectedClient().inquirePhoneBill(phoneNumber)
    }

    override fun inquireOperatorPhoneBill(operator: String, phoneNumber: String): g_2<BillResponse> {
        return getProtectedClient().inquireOperatorPhoneBill(operator, phoneNumber)
    }

    override fun inquireWaterBill(billId: String): g_2<WaterBillResponse> {
        return getProtectedClient().inquireWaterBill(billId)
    }

    override fun inquireElectricityBill(billId: String): g_2<ElectricityBillResponse> {
        return getProtectedClient().inquireElectricityBill(billId)
    }

    override fun inquireUserBills(userBillsRequest: BillRequest): g_2<BillListResponse> {
        return getProtectedClient().inquireUserBills(userBillsRequest)
    }

    override fun getUserBills(): g_2<BillListResponse> {
        return getProtectedClient().getUserBills()
    }

    override fun inquireBill(billId: String, paymentId: String): g_2<ProductResponse> {
        return getProtectedClient().inquireBill(billId, paymentId)
    }

    override fun payUtilityBill(data: Map<String, String>): g_2<InsuranceResult> {
        return getProtectedClient().payUtilityBill(data)
    }

    override fun deleteUserBill(identifier: String): g_2<BillListResponse> {
        return getProtectedClient().deleteUserBill(identifier)
    }

    override fun inquireTicketBarcode(barcode: String): g_2<TicketBarcodeResponse> {
        return getProtectedClient().inquireTicketBarcode(barcode)
    }

    override fun submitPasswordSet(setPasswordRequest: SetPasswordRequest): g_2<ApiResponse> {
        return getProtectedClient().submitPasswordSet(setPasswordRequest)
    }

    override fun getIdentityVerification(): g_2<IdentityVerificationResponse> {
        return getProtectedClient().getIdentityVerification()
    }

    override fun uploadIdentityVerification(body: RequestBody): g_2<IdentityVerificationResponse> {
        return getProtectedClient().uploadIdentityVerification(body)
    }

    override fun getTicketDownloadLink(id: String): g_2<TicketDownloadResponse> {
        return getProtectedClient().getTicketDownloadLink(id)
    }

    override fun getMarkup(key: String): g_2<GuideResponse> {
        return getProtectedClient().getMarkup(key)
    }

    override fun getUserRoles(): g_2<WalletBalanceResponse> {
        return getProtectedClient().getUserRoles()
    }

    override fun transferCardToCardBlind(): g_2<InsuranceResult> {
        return getProtectedClient().transferCardToCardBlind()
    }

    override fun requestCardPassword(secret: String, identifier: String, data: CardTransferRequest.Body): g_2<ActionResponse> {
        return getProtectedClient().requestCardPassword(secret, identifier, data)
    }

    override fun finalizeMoneyTransfer(
        @p.r.s("secret") secret: String,
        @p.r.t("identifier") identifier: String,
        @p.r.a data: MoneyTransferFinalizeRequest.Body
    ): g_2<MoneyTransferResult> {
        return getProtectedClient().finalizeMoneyTransfer(secret, identifier, data)
    }

    override fun submitTransactionSecret(
        @p.r.s("secret") secret: String,
        @p.r.a data: MoneyTransferInitiateRequest.Body
    ): g_2<MoneyTransferInitiateResponse> {
        return getProtectedClient().submitTransactionSecret(secret, data)
    }

    override fun getServiceElement(type: String, data: Map<String, String>): g_2<ServiceElementResponse> {
        return getProtectedClient().getServiceElement(type, data)
    }

    override fun getRecurrentPayments(): g_2<CharitiesResponse> {
        return getProtectedClient().getRecurrentPayments()
    }

    override fun updateCharityRecurrent(data: RecurrentPaymentRequest): g_2<RecurrentResponse> {
        return getProtectedClient().updateCharityRecurrent(data)
    }

    override fun createCharityRecurrent(data: RecurrentPaymentRequest): g_2<RecurrentResponse> {
        return getProtectedClient().createCharityRecurrent(data)
    }

    override fun getCharityShowcase(): g_2<CharityRows> {
        return getProtectedClient().getCharityShowcase()
    }

    override fun deleteAllRecurrentPayments(id: String): g_2<RecurrentResponse> {
        return getProtectedClient().deleteAllRecurrentPayments(id)
    }

    override fun getBodyDiscounts(): g_2<BodyDiscountsResponse> {
        return getProtectedClient().getBodyDiscounts()
    }

    override fun getBodyCompanies(): g_2<SummaryResponse> {
        return getProtectedClient().getBodyCompanies()
    }

    override fun getBodyCars(): g_2<HistoryResponse> {
        return getProtectedClient().getBodyCars()
    }

    override fun inquireBodyInsurance(bodyInquiry: BodyInsuranceQuoteRequest): g_2<BodyInsuranceListResponse> {
        return getProtectedClient().inquireBodyInsurance(bodyInquiry)
    }

    override fun getProvinces(): g_2<InsuranceTypeResponse> {
        return getProtectedClient().getProvinces()
    }

    override fun getCities(id: Int): g_2<InsuranceDetailResponse> {
        return getProtectedClient().getCities(id)
    }

    override fun getBodyZones(id: Int): g_2<ZonesResponse> {
        return getProtectedClient().getBodyZones(id)
    }

    override fun getBodyInsurances(id: Int): g_2<PurchaseResponse> {
        return getProtectedClient().getBodyInsurances(id)
    }

    override fun orderBodyInsurance(@p.r.a bodyOrder: BodyInsuranceRequest): g_2<InsuranceIdResponse> {
        return getProtectedClient().orderBodyInsurance(bodyOrder)
    }

    override fun payBodyInsurance(id: Int): g_2<InsuranceResult> {
        return getProtectedClient().payBodyInsurance(id)
    }

    override fun getThirdPartyLifeDamages(): g_2<DamagesResponse> {
        return getProtectedClient().getThirdPartyLifeDamages()
    }

    override fun getThirdPartyDriverLifeDamages(): g_2<DamagesResponse> {
        return getProtectedClient().getThirdPartyDriverLifeDamages()
    }

    override fun getThirdPartyFinancialDamages(): g_2<DamagesResponse> {
        return getProtectedClient().getThirdPartyFinancialDamages()
    }

    override fun getThirdPartyDiscounts(): g_2<DiscountsResponse> {
        return getProtectedClient().getThirdPartyDiscounts()
    }

    override fun getThirdPartyCars(): g_2<HistoryResponse> {
        return getProtectedClient().getThirdPartyCars()
    }

    override fun getThirdPartyCovers(): g_2<CoversResponse> {
        return getProtectedClient().getThirdPartyCovers()
    }

    override fun inquireThirdPartyInsurance(partyInquiry: PartyInquiry): g_2<ThirdPartyInquiryResponse> {
        return getProtectedClient().inquireThirdPartyInsurance(partyInquiry)
    }

    override fun getThirdPartyZones(id: Int): g_2<ZonesResponse> {
        return getProtectedClient().getThirdPartyZones(id)
    }

    override fun orderThirdPartyInsurance(partyOrder: PartyOrderRequest): g_2<ThirdPartyOrderResponse> {
        return getProtectedClient().orderThirdPartyInsurance(partyOrder)
    }

    override fun payThirdPartyInsurance(id: Int): g_2<InsuranceResult> {
        return getProtectedClient().payThirdPartyInsurance(id)
    }

    override fun getCarDiscounts(): g_2<DiscountsResponse> {
        return getProtectedClient().getCarDiscounts()
    }

    override fun getThirdPartyCompanies(): g_2<SummaryResponse> {
        return getProtectedClient().getThirdPartyCompanies()
    }

    override fun getBodyBanks(): g_2<BodyBanksResponse> {
        return getProtectedClient().getBodyBanks()
    }

    override fun submitBodyRecipient(recipientInfo: BodyRecipientRequest): g_2<RecipientResponse> {
        return getProtectedClient().submitBodyRecipient(recipientInfo)
    }

    override fun submitThirdPartyRecipient(recipientInfo: ThirdPartyRecipientRequest): g_2<RecipientResponse> {
        return getProtectedClient().submitThirdPartyRecipient(recipientInfo)
    }

    override fun getGeneralInsurances(): g_2<CardItemsResponse> {
        return getProtectedClient().getGeneralInsurances()
    }

    override fun getDriverDiscounts(): g_2<DiscountsResponse> {
        return getProtectedClient().getDriverDiscounts()
    }

    override fun getRefundPenaltyAmount(refundRequest: RefundSubmitRequest): g_2<RefundPenaltyResponse> {
        return getProtectedClient().getRefundPenaltyAmount(refundRequest)
    }

    override fun refundFlightTicket(refundRequest: RefundRequest): g_2<ActionResponse> {
        return getProtectedClient().refundFlightTicket(refundRequest)
    }

    override fun getThirdPartyInsurance(id: Int): g_2<ReceiptDetailResponse> {
        return getProtectedClient().getThirdPartyInsurance(id)
    }

    /**
     * file and requestBody are forwarded unchanged. OkHttp sets the multipart Content-Type from
     * the body after the header-replacing interceptor has run, so it is not lost.
     */
    override fun uploadThirdPartyDocument(identifier: Int, type: Int, file: MultipartBody.Part, requestBody: RequestBody): g_2<RecipientResponse> {
        return getProtectedClient().uploadThirdPartyDocument(identifier, type, file, requestBody)
    }

    override fun uploadBodyDocument(identifier: Int, type: Int, file: MultipartBody.Part, requestBody: RequestBody): g_2<RecipientResponse> {
        return getProtectedClient().uploadBodyDocument(identifier, type, file, requestBody)
    }

    override fun getTransaction(transactionId: String): g_2<TransactionsResponse> {
        return getProtectedClient().getTransaction(transactionId)
    }

    override fun updateReferId(id: String): g_2<ActionResponse> {
        return getProtectedClient().updateReferId(id)
    }

    override fun deleteReferId(id: String): g_2<ActionResponse> {
        return getProtectedClient().deleteReferId(id)
    }

    override fun registerNotificationId(data: Map<String, String>): g_2<l_2<ResponseBody>> {
        return getProtectedClient().registerNotificationId(data)
    }

    override fun getDanaInsurances(): g_2<InsuranceListResponse> {
        return getProtectedClient().getDanaInsurances()
    }

    override fun createDanaInsurance(data: Map<String, String>): g_2<InsuranceListResponse> {
        return getProtectedClient().createDanaInsurance(data)
    }

    override fun updateDanaInsurance(
        identifier: String,
        data: Map<String, String>
    ): g_2<InsuranceListResponse> {
        return getProtectedClient().updateDanaInsurance(identifier, data)
    }

    override fun getDanaPdf(identifier: String): g_2<DanaPdfResponse> {
        return getProtectedClient().getDanaPdf(identifier)
    }

    override fun getDailyWalletOverview(data: Map<String, String>): g_2<WalletOverviewResponse> {
        return getProtectedClient().getDailyWalletOverview(data)
    }

    override fun getLatestWalletTransactions(data: Map<String, String>): g_2<ProviderResponse> {
        return getProtectedClient().getLatestWalletTransactions(data)
    }

    override fun getWalletDetails(identifier: Int): g_2<ProviderResponse> {
        return getProtectedClient().getWalletDetails(identifier)
    }

    override fun getLatestInvitees(data: Map<String, String>): g_2<InviteesResponse> {
        return getProtectedClient().getLatestInvitees(data)
    }

    override fun getLatestInviteesCount(data: Map<String, String>): g_2<CountResponse> {
        return getProtectedClient().getLatestInviteesCount(data)
    }

    override fun getMyReferIds(): g_2<ReferInfo> {
        return getProtectedClient().getMyReferIds()
    }

    override fun deleteShortcut(identifier: String): g_2<TransactionsResponse> {
        return getProtectedClient().deleteShortcut(identifier)
    }

    override fun addShortcut(identifier: String): g_2<ShortcutResponse> {
        return getProtectedClient().addShortcut(identifier)
    }

    override fun getShortcuts(): g_2<TransactionsResponse> {
        return getProtectedClient().getShortcuts()
    }

    override fun initParsianPayment(identifier: String): g_2<TransactionListResponse> {
        return getProtectedClient().initParsianPayment(identifier)
    }

    override fun validateParsianPayment(identifier: String, token: String):
            g_2<TransactionListResponse> {
        return getProtectedClient().validateParsianPayment(identifier, token)
    }

    override fun payCredit(identifier: String): g_2<TransactionListResponse> {
        return getProtectedClient().payCredit(identifier)
    }

    /**
     * Public like checkMobileNumber, and both return PreRegisterResponse, so it can run before
     * mPreferencesHelper is assigned.
     */
    override fun checkPreRegistrationNumber(mobileNumber: String): g_2<PreRegisterResponse> {
        return getPublicClient().checkPreRegistrationNumber(mobileNumber)
    }
}
