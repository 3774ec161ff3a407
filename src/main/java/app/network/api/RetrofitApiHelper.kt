/*
 * Sends each ApiHelper call to the server through Retrofit, choosing per method an anonymous
 * client or one that adds the stored Authorization value. Each override calls getPublicClient or
 * getProtectedClient. On first use, that getter builds a Retrofit instance around an OkHttpClient
 * from the matching create method, with the address read from the companion's baseUrl. It then
 * hands back a proxy whose method returns the Observable. The two Retrofit fields, protectedHeader
 * and diskCache are shared between calls until clearAll drops the Retrofit instances.
 * mPreferencesHelper must be assigned before the first protected call, and baseUrl must be set
 * before the first build or followed by clearAll.
 */
package app.network.api

import android.content.Context

import io.reactivex.Observable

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
import app.bill.remote.model.charities.CharitiesResponse
import app.bill.remote.model.charity.CharityRows
import app.bill.remote.model.charity.RecurrentPaymentRequest
import app.bill.remote.model.charity.InfoResponse
import config.response.AppConfigResponse
import app.flight.model.FlightRequest
import app.flight.model.ReserveFlightResponse
import app.model.api.flight.PassengerListResponse
import app.client.android.data.model.api.flight.RefundPenaltyResponse
import app.flight.model.RefundRequest
import app.flight.model.RefundSubmitRequest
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
import insurance.model.response.ReceiptDetailResponse
import insurance.model.response.SummaryResponse
import ir.client.android.data.model.api.insurance.thirdparty.response.InquiryResponse
import ir.client.android.data.model.api.insurance.thirdparty.response.PriceResponse
import app.insurance.model.response.ZonesResponse
import product.response.ChargeResponse
import product.response.ProductResponse
import app.model.charity.CharityModels
import app.client.android.data.model.api.service.ServiceElementResponse
import token.response.TokenResponse
import transaction.item.WithdrawalResult
import transaction.item.InsuranceResult
import transaction.item.TransactionListResponse
import app.data.model.moneytransfer.TransactionsResponse as BanksResponse
import app.data.model.moneytransfer.CardTransferRequest
import app.data.model.moneytransfer.MoneyTransferFinalizeRequest
import app.data.model.moneytransfer.MoneyTransferInitiateRequest
import app.data.model.moneytransfer.MoneyTransferInitiateResponse
import app.data.model.moneytransfer.MoneyTransferResult
import app.recurrent.user.CountResponse
import app.recurrent.user.LatestInviteesResponse
import app.recurrent.user.MessageModels
import app.recurrent.user.PhoneInfoResponse
import app.recurrent.user.ProviderResponse
import app.recurrent.user.ReferInfo
import app.recurrent.user.TransactionsResponse
import app.recurrent.user.UserPhoneNumber
import app.recurrent.user.WalletBalanceResponse
import app.client.android.data.model.api.user.WalletOverviewResponse

import app.preferences.AppPreferenceHelper
import app.persian.utils.Logger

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

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.QueryMap
import retrofit2.http.Body
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Implements ApiHelper by forwarding each call to one of two cached Retrofit instances with the same
 * base URL. They differ only in their OkHttpClient. The protected one sends publicHeader plus
 * Authorization and keeps a response cache; the public one sends publicHeader alone and has none.
 * Each override is a one-line delegation whose only decision is which of the two it uses.
 */
class RetrofitApiHelper(
    private val publicHeader: Headers,
    private val context: Context
) : ApiHelper {

    /**
     * Read only when a protected OkHttpClient is built. As a lateinit it must be assigned before
     * the first protected call, or that call throws UninitializedPropertyAccessException; public
     * calls never touch it.
     */
    lateinit var mPreferencesHelper: AppPreferenceHelper
    /**
     * Null until the first protected call builds it, and again after clearAll; non-null means
     * later protected calls reuse it with its address and Authorization value unchanged.
     */
    private var protectedClient: Retrofit? = null
    /**
     * Null until the first public call builds it, and again after clearAll.
     */
    private var publicClient: Retrofit? = null
    /**
     * Assigned each time createProtectedHttpClient runs and read by its interceptor on every
     * request, not at build time, so every protected client built here sends the most recently
     * built Authorization value.
     */
    private lateinit var protectedHeader: Headers
    /** One disk cache for the directory, shared by every protected client built here. */
    private var diskCache: Cache? = null

    /**
     * Builds the OkHttpClient behind the protected Retrofit instance; in this class only
     * getProtectedClient calls it, and only while protectedClient is null. OkHttp's cache stores
     * only GET responses the server marks cacheable, so posted calls always reach the network.
     */
    fun createProtectedHttpClient(): OkHttpClient {
        // 5 * 1024 * 1024 = 5,242,880 bytes. This size applies only when diskCache is still null;
        // later builds reuse that cache with its size.
        val cacheSize = 5 * 1024 * 1024 // 5mb
        // Reusing the first Cache means a rebuild after clearAll does not open a second Cache on
        // the same directory, which OkHttp says must not be shared by two Cache objects at once.
        val cache = diskCache ?: Cache(context.cacheDir, cacheSize.toLong()).also { diskCache = it }

        // The token is copied now, so a token stored later is not sent until clearAll forces a
        // rebuild. Headers.Builder.add appends rather than replaces: a publicHeader of two entries
        // gives three here, and an Authorization already in publicHeader would go out twice.
        protectedHeader = publicHeader.newBuilder()
            .add("Authorization", mPreferencesHelper.authorizationHeader).build()

        // Configured but never added to the client
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY

        // Read, connect and write each allow 60 seconds. Application interceptors run in the order
        // added, so the header swap happens before the cache or network sees the request.
        val clientBuilder = OkHttpClient.Builder()
            .cache(cache)
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(Interceptor { chain ->
                val newHeader = chain.request().newBuilder().headers(protectedHeader).build()
                // Runs once per request, including requests the cache answers, and logs the
                // rebuilt request.
                Logger.log("getProtectedHttpClient addInterceptor: $newHeader", true)
                chain.proceed(newHeader)
            })
            .addInterceptor(Interceptor { chain -> chain.proceed(chain.request()) })

        // Each call yields a new OkHttpClient with its own connection pool; clearAll does not shut
        // down the one it replaces.
        return clientBuilder.build()
    }

    /**
     * Builds the OkHttpClient behind the public Retrofit instance, only while publicClient is
     * null. It has no cache, so every public call goes to the network.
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
                // Logs every public request once, before it is sent.
                Logger.log("getPublicHttpClient addInterceptor: $newHeader", true)
                chain.proceed(newHeader)
            })
        return clientBuilder.build()
    }

    /**
     * Builds the protected Retrofit instance on first use and returns an ApiHelper proxy for it.
     * Gson converts bodies, and createAsync makes each Observable run its call through OkHttp's
     * enqueue, so subscribing does not block the subscribing thread.
     */
    fun getProtectedClient(): ApiHelper {
        // The check and the assignment are separate steps, so baseUrl and the Authorization value
        // are read only when the field is empty.
        if (protectedClient == null) {
            // Both instances are built with the same base URL, so the OkHttpClient passed to client()
            // is the only thing that separates them.
            protectedClient = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(createProtectedHttpClient())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.createAsync())
                .build()
        }
        // The field is a mutable property, so Kotlin cannot smart-cast it and needs !!. create
        // returns a new proxy on every call; Retrofit keeps its own per-method cache, so the
        // interface annotations are not parsed again.
        return protectedClient!!.create(ApiHelper::class.java)
    }

    /**
     * Same steps as getProtectedClient but around the header-only, uncached OkHttpClient. It never
     * reads mPreferencesHelper.
     */
    fun getPublicClient(): ApiHelper {
        if (publicClient == null) {
            publicClient = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(createPublicHttpClient())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.createAsync())
                .build()
        }
        // A new proxy per call over the one cached Retrofit instance, as in getProtectedClient.
        return publicClient!!.create(ApiHelper::class.java)
    }

    /**
     * Dropping both instances makes the next call of each kind rebuild them, rereading baseUrl
     * and, for the protected one, the Authorization value. diskCache is kept, so the rebuilt
     * client uses the same Cache. Observables created before this call keep using the old clients.
     */
    override fun clearAll() {
        publicClient = null
        protectedClient = null
    }

    /**
     * Goes through the public client, so it needs no Authorization value and works before
     * mPreferencesHelper is assigned. The same holds for every override here that calls
     * getPublicClient.
     */
    override fun handshake(data: Map<String, String>): Observable<AppConfigResponse> {
        return getPublicClient().handshake(data)
    }

    override fun checkMobileNumber(mobileNumber: String): Observable<PreRegisterResponse> {
        return getPublicClient().checkMobileNumber(mobileNumber)
    }

    /**
     * Public like handshake. The request map is passed unchanged; how its entries are encoded is
     * set by the ApiHelper annotations.
     */
    override fun login(data: Map<String, String>): Observable<LoginResponse.Data> {
        return getPublicClient().login(data)
    }

    override fun loginWithOtp(data: Map<String, String>): Observable<LoginResponse> {
        return getPublicClient().loginWithOtp(data)
    }

    /**
     * Because the type is Response<ActionResponse>, the RxJava adapter emits non-2xx replies as
     * items instead of errors, so the caller must check the status. Logging out does not clear the
     * clients, so the old Authorization value stays until clearAll.
     */
    override fun logout(deviceId: String): Observable<Response<ActionResponse>> {
        return getProtectedClient().logout(deviceId)
    }

    /**
     * The first protected call of the session builds the protected client. At that point
     * mPreferencesHelper must hold a value, and its Authorization value is fixed until clearAll.
     */
    override fun addCredit(credit: String): Observable<InsuranceResult> {
        return getProtectedClient().addCredit(credit)
    }

    override fun getUserInfo(): Observable<AccountResponse> {
        return getProtectedClient().getUserInfo()
    }

    /**
     * Public, so it is sent with publicHeader alone.
     */
    override fun register(data: Map<String, String>): Observable<ActionResponse> {
        return getPublicClient().register(data)
    }

    override fun resendVerificationSms(): Observable<ActionResponse> {
        return getProtectedClient().resendVerificationSms()
    }

    override fun verifyIdentity(verifyCode: String): Observable<ActionResponse> {
        return getProtectedClient().verifyIdentity(verifyCode)
    }

    override fun getTransactions(data: Map<String, Boolean>, page: Int): Observable<TransactionListResponse> {
        return getProtectedClient().getTransactions(data, page)
    }

    override fun cancelTransaction(identifier: String): Observable<ActionResponse> {
        return getProtectedClient().cancelTransaction(identifier)
    }

    override fun updateUserInfo(data: Map<String, String>): Observable<ActionResponse> {
        return getProtectedClient().updateUserInfo(data)
    }

    /**
     * Public, so it needs no Authorization value.
     */
    override fun requestOtp(data: Map<String, String>): Observable<ApiResponse> {
        return getPublicClient().requestOtp(data)
    }

    override fun forgotPassword(phone: String): Observable<ActionResponse> {
        return getPublicClient().forgotPassword(phone)
    }

    override fun updateReferer(refer: ReferRequest): Observable<ReferResponse> {
        return getProtectedClient().updateReferer(refer)
    }

    /**
     * Public: phone, token and password are sent with publicHeader alone. changePassword, the next
     * override, uses the protected client instead.
     */
    override fun changePasswordWithToken(phone: String, token: String, password: String): Observable<ActionResponse> {
        return getPublicClient().changePasswordWithToken(phone, token, password)
    }

    override fun changePassword(oldPass: String, newPass: String): Observable<ActionResponse> {
        return getProtectedClient().changePassword(oldPass, newPass)
    }

    override fun getAvailableBanks(): Observable<BanksResponse> {
        return getProtectedClient().getAvailableBanks()
    }

    override fun deleteBankIban(iban: String): Observable<ActionResponse> {
        return getProtectedClient().deleteBankIban(iban)
    }

    override fun updateBankIban(iban: String, fName: String, lName: String, bank: String): Observable<ActionResponse> {
        return getProtectedClient().updateBankIban(iban, fName, lName, bank)
    }

    override fun addBankIban(iban: String, fName: String, lName: String, bank: String): Observable<ActionResponse> {
        return getProtectedClient().addBankIban(iban, fName, lName, bank)
    }

    override fun withdrawCredit(iban: String, amountRial: String): Observable<WithdrawalResult> {
        return getProtectedClient().withdrawCredit(iban, amountRial)
    }

    override fun getMessages(): Observable<MessageModels> {
        return getProtectedClient().getMessages()
    }

    override fun getMessageById(id: String): Observable<MessageModels> {
        return getProtectedClient().getMessageById(id)
    }

    override fun deleteMessage(body: RequestBody): Observable<ActionResponse> {
        return getProtectedClient().deleteMessage(body)
    }

    /**
     * Parameter annotations on an override are not read: Retrofit takes them from the ApiHelper
     * interface given to create, so only the interface decides how id and data are sent.
     */
    override fun getServiceElements(
        @Path("id") id: String,
        @QueryMap data: Map<String, String>
    ): Observable<CharityModels> {
        return getProtectedClient().getServiceElements(id, data)
    }

    override fun bookFlight(data: FlightRequest): Observable<InsuranceResult> {
        return getProtectedClient().bookFlight(data)
    }

    override fun donateCharity(amount: String, id: String): Observable<InsuranceResult> {
        return getProtectedClient().donateCharity(amount, id)
    }

    override fun payMobileTopup(data: Map<String, String>): Observable<InsuranceResult> {
        return getProtectedClient().payMobileTopup(data)
    }

    override fun payMobileInternet(data: Map<String, String>): Observable<InsuranceResult> {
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
    ): Observable<TripSearchResponse> {
        // All eight arguments are forwarded in the order the interface declares them; the three
        // passenger counts stay Ints until Retrofit turns them into strings.
        return getProtectedClient().searchFlights(
            tripType, adultCount, childCount, infantCount,
            departure, destination, departureDate, returnDate
        )
    }

    override fun searchAirportsByName(match: String): Observable<SearchResponse> {
        return getProtectedClient().searchAirportsByName(match)
    }

    override fun getMobileInternetPlans(
        provider: String,
        simType: String,
        phone: String
    ): Observable<ChargeResponse> {
        return getProtectedClient().getMobileInternetPlans(provider, simType, phone)
    }

    override fun getFavoriteNumbers(userPhoneNumber: UserPhoneNumber): Observable<PhoneInfoResponse> {
        return getProtectedClient().getFavoriteNumbers(userPhoneNumber)
    }

    override fun deleteFavoriteNumber(number: String): Observable<PhoneInfoResponse> {
        return getProtectedClient().deleteFavoriteNumber(number)
    }

    override fun updateFavoriteNumbers(userPhoneNumber: UserPhoneNumber): Observable<PhoneInfoResponse> {
        return getProtectedClient().updateFavoriteNumbers(userPhoneNumber)
    }

    override fun getPreviousPassengers(): Observable<PassengerListResponse> {
        return getProtectedClient().getPreviousPassengers()
    }

    override fun reserveFlight(data: HashMap<String, String>): Observable<ReserveFlightResponse> {
        return getProtectedClient().reserveFlight(data)
    }

    override fun inquireGasBill(gasId: String, type: String): Observable<GasBillResponse> {
        return getProtectedClient().inquireGasBill(gasId, type)
    }

    override fun inquirePhoneBill(phoneNumber: String): Observable<BillResponse> {
        return getProtectedClient().inquirePhoneBill(phoneNumber)
    }

    override fun inquireOperatorPhoneBill(operator: String, phoneNumber: String): Observable<BillResponse> {
        return getProtectedClient().inquireOperatorPhoneBill(operator, phoneNumber)
    }

    override fun inquireWaterBill(billId: String): Observable<WaterBillResponse> {
        return getProtectedClient().inquireWaterBill(billId)
    }

    override fun inquireElectricityBill(billId: String): Observable<ElectricityBillResponse> {
        return getProtectedClient().inquireElectricityBill(billId)
    }

    override fun inquireUserBills(userBillsRequest: BillRequest): Observable<BillListResponse> {
        return getProtectedClient().inquireUserBills(userBillsRequest)
    }

    override fun getUserBills(): Observable<BillListResponse> {
        return getProtectedClient().getUserBills()
    }

    override fun inquireBill(billId: String, paymentId: String): Observable<ProductResponse> {
        return getProtectedClient().inquireBill(billId, paymentId)
    }

    override fun payUtilityBill(data: Map<String, String>): Observable<InsuranceResult> {
        return getProtectedClient().payUtilityBill(data)
    }

    override fun deleteUserBill(identifier: String): Observable<BillListResponse> {
        return getProtectedClient().deleteUserBill(identifier)
    }

    override fun inquireTicketBarcode(barcode: String): Observable<BillInfoResponse> {
        return getProtectedClient().inquireTicketBarcode(barcode)
    }

    /**
     * Protected, unlike changePasswordWithToken, so this request carries the Authorization value
     * built into the protected client.
     */
    override fun submitOtpPassword(setPasswordRequest: SetPasswordRequest): Observable<ApiResponse> {
        return getProtectedClient().submitOtpPassword(setPasswordRequest)
    }

    override fun getIdentityVerification(): Observable<IdentityVerificationResponse> {
        return getProtectedClient().getIdentityVerification()
    }

    /**
     * The RequestBody goes through the protected interceptor. Its content type survives the header
     * swap because OkHttp takes it from the body.
     */
    override fun uploadIdentityVerification(body: RequestBody): Observable<IdentityVerificationResponse> {
        return getProtectedClient().uploadIdentityVerification(body)
    }

    override fun getTicketDownloadLink(id: String): Observable<TicketLinkResponse> {
        return getProtectedClient().getTicketDownloadLink(id)
    }

    override fun getMarkup(key: String): Observable<GuideResponse> {
        return getProtectedClient().getMarkup(key)
    }

    override fun getUserRoles(): Observable<WalletBalanceResponse> {
        return getProtectedClient().getUserRoles()
    }

    override fun transferCardToCardBlind(): Observable<InsuranceResult> {
        return getProtectedClient().transferCardToCardBlind()
    }

    override fun requestCardPassword(secret: String, identifier: String, data: CardTransferRequest.CardTransferRequestBody): Observable<ActionResponse> {
        return getProtectedClient().requestCardPassword(secret, identifier, data)
    }

    override fun finalizeMoneyTransfer(
        @Path("secret") secret: String,
        @Query("identifier") identifier: String,
        @Body data: MoneyTransferFinalizeRequest.MoneyTransferFinalizeBody
    ): Observable<MoneyTransferResult> {
        return getProtectedClient().finalizeMoneyTransfer(secret, identifier, data)
    }

    /**
     * Its annotations are likewise inert; the call is forwarded unchanged to the protected client.
     */
    override fun submitTransactionSecret(
        @Path("secret") secret: String,
        @Body data: MoneyTransferInitiateRequest.MoneyTransferInitiateBody
    ): Observable<MoneyTransferInitiateResponse> {
        return getProtectedClient().submitTransactionSecret(secret, data)
    }

    override fun getServiceElement(type: String, data: Map<String, String>): Observable<ServiceElementResponse> {
        return getProtectedClient().getServiceElement(type, data)
    }

    override fun getRecurrentPayments(): Observable<CharitiesResponse> {
        return getProtectedClient().getRecurrentPayments()
    }

    override fun updateCharityRecurrent(data: RecurrentPaymentRequest): Observable<InfoResponse> {
        return getProtectedClient().updateCharityRecurrent(data)
    }

    override fun createCharityRecurrent(data: RecurrentPaymentRequest): Observable<InfoResponse> {
        return getProtectedClient().createCharityRecurrent(data)
    }

    override fun getCharityShowcase(): Observable<CharityRows> {
        return getProtectedClient().getCharityShowcase()
    }

    override fun deleteAllRecurrentPayments(id: String): Observable<InfoResponse> {
        return getProtectedClient().deleteAllRecurrentPayments(id)
    }

    override fun getBodyDiscounts(): Observable<BodyDiscountsResponse> {
        return getProtectedClient().getBodyDiscounts()
    }

    override fun getBodyCompanies(): Observable<SummaryResponse> {
        return getProtectedClient().getBodyCompanies()
    }

    override fun getBodyCars(): Observable<HistoryResponse> {
        return getProtectedClient().getBodyCars()
    }

    override fun inquireBodyInsurance(bodyInquiry: BodyInsuranceQuoteRequest): Observable<BodyInsuranceListResponse> {
        return getProtectedClient().inquireBodyInsurance(bodyInquiry)
    }

    override fun getProvinces(): Observable<InsuranceTypeResponse> {
        return getProtectedClient().getProvinces()
    }

    override fun getCities(id: Int): Observable<InsuranceDetailResponse> {
        return getProtectedClient().getCities(id)
    }

    override fun getBodyZones(id: Int): Observable<ZonesResponse> {
        return getProtectedClient().getBodyZones(id)
    }

    override fun getBodyInsurances(id: Int): Observable<PurchaseResponse> {
        return getProtectedClient().getBodyInsurances(id)
    }

    override fun orderBodyInsurance(@Body bodyOrder: BodyInsuranceRequest): Observable<InsuranceIdResponse> {
        return getProtectedClient().orderBodyInsurance(bodyOrder)
    }

    override fun payBodyInsurance(id: Int): Observable<InsuranceResult> {
        return getProtectedClient().payBodyInsurance(id)
    }

    override fun getThirdPartyLifeDamages(): Observable<DamagesResponse> {
        return getProtectedClient().getThirdPartyLifeDamages()
    }

    override fun getThirdPartyDriverLifeDamages(): Observable<DamagesResponse> {
        return getProtectedClient().getThirdPartyDriverLifeDamages()
    }

    override fun getThirdPartyFinancialDamages(): Observable<DamagesResponse> {
        return getProtectedClient().getThirdPartyFinancialDamages()
    }

    override fun getBodyThirdPartyDiscounts(): Observable<DiscountsResponse> {
        return getProtectedClient().getBodyThirdPartyDiscounts()
    }

    override fun getThirdPartyCars(): Observable<HistoryResponse> {
        return getProtectedClient().getThirdPartyCars()
    }

    override fun getThirdPartyCovers(): Observable<CoversResponse> {
        return getProtectedClient().getThirdPartyCovers()
    }

    override fun inquireThirdPartyInsurance(partyInquiry: PartyInquiry): Observable<InquiryResponse> {
        return getProtectedClient().inquireThirdPartyInsurance(partyInquiry)
    }

    override fun getThirdPartyZones(id: Int): Observable<ZonesResponse> {
        return getProtectedClient().getThirdPartyZones(id)
    }

    override fun orderThirdPartyInsurance(partyOrder: PartyOrderRequest): Observable<PriceResponse> {
        return getProtectedClient().orderThirdPartyInsurance(partyOrder)
    }

    override fun payThirdPartyInsurance(id: Int): Observable<InsuranceResult> {
        return getProtectedClient().payThirdPartyInsurance(id)
    }

    override fun getCarDiscounts(): Observable<DiscountsResponse> {
        return getProtectedClient().getCarDiscounts()
    }

    override fun getThirdPartyCompanies(): Observable<SummaryResponse> {
        return getProtectedClient().getThirdPartyCompanies()
    }

    override fun getBodyBanks(): Observable<BodyBanksResponse> {
        return getProtectedClient().getBodyBanks()
    }

    override fun submitBodyRecipient(recipientInfo: BodyRecipientRequest): Observable<RecipientResponse> {
        return getProtectedClient().submitBodyRecipient(recipientInfo)
    }

    override fun submitThirdPartyRecipient(recipientInfo: ThirdPartyRecipientRequest): Observable<RecipientResponse> {
        return getProtectedClient().submitThirdPartyRecipient(recipientInfo)
    }

    override fun getGeneralInsurances(): Observable<CardItemsResponse> {
        return getProtectedClient().getGeneralInsurances()
    }

    override fun getDriverDiscounts(): Observable<DiscountsResponse> {
        return getProtectedClient().getDriverDiscounts()
    }

    override fun getRefundPenaltyAmount(refundRequest: RefundSubmitRequest): Observable<RefundPenaltyResponse> {
        return getProtectedClient().getRefundPenaltyAmount(refundRequest)
    }

    override fun refundFlightTicket(refundRequest: RefundRequest): Observable<ActionResponse> {
        return getProtectedClient().refundFlightTicket(refundRequest)
    }

    override fun getThirdPartyInsurance(id: Int): Observable<ReceiptDetailResponse> {
        return getProtectedClient().getThirdPartyInsurance(id)
    }

    /**
     * The multipart part and the extra RequestBody pass through unchanged. The protected
     * interceptor replaces headers but not the part's own headers, which live inside the multipart
     * body.
     */
    override fun uploadThirdPartyDocument(identifier: Int, type: Int, file: MultipartBody.Part, requestBody: RequestBody): Observable<RecipientResponse> {
        return getProtectedClient().uploadThirdPartyDocument(identifier, type, file, requestBody)
    }

    /**
     * Same forwarding as uploadThirdPartyDocument, to the body-insurance method of the proxy.
     */
    override fun uploadBodyDocument(identifier: Int, type: Int, file: MultipartBody.Part, requestBody: RequestBody): Observable<RecipientResponse> {
        return getProtectedClient().uploadBodyDocument(identifier, type, file, requestBody)
    }

    override fun getTransaction(transactionId: String): Observable<TransactionListResponse> {
        return getProtectedClient().getTransaction(transactionId)
    }

    override fun updateReferId(id: String): Observable<ActionResponse> {
        return getProtectedClient().updateReferId(id)
    }

    override fun deleteReferId(id: String): Observable<ActionResponse> {
        return getProtectedClient().deleteReferId(id)
    }

    /**
     * Wrapped in Response, so non-2xx replies arrive as items. ResponseBody is not converted by
     * Gson, and the consumer must read or close it, or its connection stays in use.
     */
    override fun registerNotificationId(data: Map<String, String>): Observable<Response<ResponseBody>> {
        return getProtectedClient().registerNotificationId(data)
    }

    override fun getDanaInsurances(): Observable<InsuranceListResponse> {
        return getProtectedClient().getDanaInsurances()
    }

    override fun createDanaInsurance(data: Map<String, String>): Observable<InsuranceListResponse> {
        return getProtectedClient().createDanaInsurance(data)
    }

    override fun updateDanaInsurance(
        identifier: String,
        data: Map<String, String>
    ): Observable<InsuranceListResponse> {
        return getProtectedClient().updateDanaInsurance(identifier, data)
    }

    override fun getDanaPdf(identifier: String): Observable<DanaPdfResponse> {
        return getProtectedClient().getDanaPdf(identifier)
    }

    override fun getDailyWalletOverview(data: Map<String, String>): Observable<WalletOverviewResponse> {
        return getProtectedClient().getDailyWalletOverview(data)
    }

    override fun getLatestWalletTransactions(data: Map<String, String>): Observable<ProviderResponse> {
        return getProtectedClient().getLatestWalletTransactions(data)
    }

    override fun getWalletDetails(identifier: Int): Observable<ProviderResponse> {
        return getProtectedClient().getWalletDetails(identifier)
    }

    override fun getLatestInvitees(data: Map<String, String>): Observable<LatestInviteesResponse> {
        return getProtectedClient().getLatestInvitees(data)
    }

    override fun getLatestInviteesCount(data: Map<String, String>): Observable<CountResponse> {
        return getProtectedClient().getLatestInviteesCount(data)
    }

    override fun getMyReferIds(): Observable<ReferInfo> {
        return getProtectedClient().getMyReferIds()
    }

    override fun deleteShortcut(identifier: String): Observable<TransactionsResponse> {
        return getProtectedClient().deleteShortcut(identifier)
    }

    override fun addShortcut(identifier: String): Observable<TransactionsResponse> {
        return getProtectedClient().addShortcut(identifier)
    }

    override fun getShortcuts(): Observable<TransactionsResponse> {
        return getProtectedClient().getShortcuts()
    }

    override fun initParsianPayment(identifier: String): Observable<TokenResponse> {
        return getProtectedClient().initParsianPayment(identifier)
    }

    /**
     * The return type continues on the next line; identifier and token are forwarded unchanged to
     * the protected client.
     */
    override fun validateParsianPayment(identifier: String, token: String):
            Observable<TransactionListResponse> {
        return getProtectedClient().validateParsianPayment(identifier, token)
    }

    override fun payCredit(identifier: String): Observable<TransactionListResponse> {
        return getProtectedClient().payCredit(identifier)
    }

    /**
     * Public, like checkMobileNumber, so it is sent with publicHeader alone and needs no stored
     * Authorization value.
     */
    override fun checkPreRegistrationNumber(mobileNumber: String): Observable<PreRegisterResponse> {
        return getPublicClient().checkPreRegistrationNumber(mobileNumber)
    }

    companion object {
        /**
         * Used only when chosenBaseUrl is null and the system property is unset; for example, with
         * neither present, the getter returns exactly this value.
         */
        const val DEFAULT_BASE_URL = "https://service.example/api/"

        /** The system property that names another server, e.g. http://127.0.0.1:8080/api/. */
        const val BASE_URL_PROPERTY = "mimelin.api.baseUrl"

        /**
         * Lives in the companion, so one value serves every RetrofitApiHelper. It starts null, and
         * once assigned it never returns to null because the setter takes a non-null String; after
         * that the system property is no longer consulted.
         */
        private var chosenBaseUrl: String? = null

        /**
         * The server both Retrofit instances are built for, read each time one is built: the
         * value set here, else the system property BASE_URL_PROPERTY, else DEFAULT_BASE_URL. It
         * must end with '/'. Instances already built keep their address until clearAll().
         */
        @JvmStatic
        var baseUrl: String
            get() = chosenBaseUrl ?: System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL)
            set(value) {
                // No check happens here. A value that Retrofit rejects, such as one lacking the
                // trailing '/', fails only when Retrofit.Builder.baseUrl runs inside
                // getPublicClient or getProtectedClient.
                chosenBaseUrl = value
            }
    }
}
