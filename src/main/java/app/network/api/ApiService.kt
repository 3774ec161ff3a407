/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method pairs a relative path and
 * a verb with how its arguments are sent: path segments, query strings, form fields, a
 * converter-serialized body or multipart parts. It also names the type the response is decoded
 * into. Calling a method only builds a cold RxJava Observable, so the request goes out on
 * subscription and each new subscription sends it again. The money-transfer calls share the
 * transaction/{secret} path across POST, PATCH and PUT, and two of them default that secret from
 * EncryptionUtil, which the nested DefaultCalls object relies on. Paths have no leading slash, so
 * they resolve under the base URL's own path instead of replacing it.
 */
package app.network.api

import io.reactivex.Observable

import app.persian.utils.EncryptionUtil
import app.recurrent.user.MessageModels
import app.recurrent.user.PhoneInfoResponse
import app.recurrent.user.ProviderResponse
import app.recurrent.user.ReferInfo
import app.client.android.data.model.api.user.WalletOverviewResponse
import app.recurrent.user.LatestInviteesResponse
import app.recurrent.user.UserPhoneNumber
import app.recurrent.user.WalletBalanceResponse
import app.recurrent.user.CountResponse
import app.recurrent.user.TransactionsResponse as ShortcutsResponse
import app.bill.request.BillRequest
import app.bill.saved.BillListResponse
import app.bill.saved.BillResponse
import app.bill.saved.ElectricityBillResponse
import app.bill.saved.GasBillResponse
import ir.mimelin.android.data.model.api.bill.responses.BillInfoResponse
import app.bill.saved.WaterBillResponse
import app.flight.model.FlightRequest
import app.flight.model.ReserveFlightResponse
import app.model.api.flight.PassengerListResponse
import app.client.android.data.model.api.flight.RefundPenaltyResponse
import app.flight.model.RefundRequest
import app.flight.model.RefundSubmitRequest
import app.flight.model.SearchResponse
import ir.mimelin.android.data.model.api.ticket.TicketLinkResponse
import app.flight.model.TripSearchResponse
import insurance.model.PartyInquiry
import app.client.android.data.model.api.insurance.thirdparty.PartyOrderRequest
import app.client.android.data.model.api.insurance.thirdparty.ThirdPartyRecipientRequest
import product.response.ChargeResponse
import product.response.ProductResponse
import token.response.TokenResponse
import config.response.AppConfigResponse
import transaction.item.WithdrawalResult
import transaction.item.InsuranceResult
import transaction.item.TransactionListResponse
import app.network.model.ActionResponse
import app.data.model.AccountResponse
import app.network.model.LoginResponse
import app.recurrent.ReferRequest
import app.client.android.data.model.api.ReferResponse
import app.data.model.api.auth.ApiResponse
import app.bill.remote.model.charities.CharitiesResponse
import app.bill.remote.model.charity.InfoResponse
import app.bill.remote.model.charity.CharityRows
import app.bill.remote.model.charity.RecurrentPaymentRequest
import app.model.charity.CharityModels
import app.client.android.data.model.api.service.ServiceElementResponse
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
import insurance.model.response.CardItemsResponse
import ir.client.android.data.model.api.insurance.thirdparty.response.CoversResponse
import app.client.android.data.model.api.insurance.thirdparty.response.DamagesResponse
import app.insurance.model.response.DiscountsResponse
import insurance.model.response.HistoryResponse
import ir.client.android.data.model.api.insurance.thirdparty.response.InquiryResponse
import ir.client.android.data.model.api.insurance.thirdparty.response.PriceResponse
import insurance.model.response.ReceiptDetailResponse
import insurance.model.response.SummaryResponse
import app.insurance.model.response.ZonesResponse
import app.bill.guide.GuideResponse
import app.data.model.moneytransfer.TransactionsResponse as AvailableBanksResponse
import app.data.model.moneytransfer.CardTransferRequest
import app.data.model.moneytransfer.MoneyTransferFinalizeRequest
import app.data.model.moneytransfer.MoneyTransferInitiateRequest
import app.data.model.moneytransfer.MoneyTransferInitiateResponse
import app.data.model.moneytransfer.MoneyTransferResult

import ir.mimelin.android.data.model.api.auth.PreRegisterResponse
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse
import ir.mimelin.android.ui.auth.password.set.SetPasswordRequest

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * A plain Observable<T> result emits the decoded body once and completes, and with the usual
 * RxJava call adapter an HTTP error status arrives as onError. The two methods returning
 * Observable<Response<...>> get the status and headers instead, even for non-2xx replies.
 */
interface ApiService {

    /**
     * Form-encoded, so each map entry becomes one field named by its key, and the server sees
     * exactly the keys the caller put in; Retrofit rejects a null key or value in a FieldMap when
     * the call is built.
     */
    @POST("handshake")
    @FormUrlEncoded
    fun handshake(@FieldMap data: Map<String, String>): Observable<AppConfigResponse>

    /** Auth */

    @POST("auth/register")
    @FormUrlEncoded
    fun register(@FieldMap data: Map<String, String>): Observable<ActionResponse>


    /**
     * Returns LoginResponse.Data directly, while the OTP login below returns the whole
     * LoginResponse. Callers of the two read the result at different levels.
     */
    @POST("auth/login")
    @FormUrlEncoded
    fun login(@FieldMap data: Map<String, String>): Observable<LoginResponse.Data>

    /**
     * Unlike the form calls around it, SetPasswordRequest is written as the request body by the
     * configured converter, so the wire field names come from that class and its serialization
     * setup.
     */
    @POST("v2/auth/otp/setPassword")
    fun submitOtpPassword(@Body setPasswordRequest: SetPasswordRequest): Observable<ApiResponse>

    /**
     * Like the other v2 OTP calls, it returns only what the server sends back, and the fields sent
     * are whatever keys the caller places in the map.
     */
    @POST("v2/auth/otp")
    @FormUrlEncoded
    fun requestOtp(@FieldMap data: Map<String, String>): Observable<ApiResponse>

    @POST("v2/auth/otp/login")
    @FormUrlEncoded
    fun loginWithOtp(@FieldMap data: Map<String, String>): Observable<LoginResponse>

    /**
     * mobileNumber fills one path segment; Retrofit percent-encodes it, so characters such as '/'
     * or a space cannot add or split segments.
     */
    @GET("auth/preRegistration/checkNumber/{mobileNumber}")
    fun checkMobileNumber(@Path("mobileNumber") mobileNumber: String): Observable<PreRegisterResponse>

    /**
     * Same verb, path and response type as checkMobileNumber, so both produce identical requests
     * for the same number.
     */
    @GET("auth/preRegistration/checkNumber/{mobileNumber}")
    fun checkPreRegistrationNumber(@Path("mobileNumber") mobileNumber: String): Observable<PreRegisterResponse>

    /**
     * Returns Response<ActionResponse> so the caller can read the status code and still get a
     * result from a non-2xx reply, where body() is null and the payload is in the error body.
     */
    @POST("auth/logout")
    @FormUrlEncoded
    fun logout(@Field("deviceUID") deviceId: String): Observable<Response<ActionResponse>>

    // Declared without a request annotation.
    fun clearAll()

    /**
     * The result type is ActionResponse, so no token comes back through this call's result.
     */
    @POST("auth/password/forgot")
    @FormUrlEncoded
    fun forgotPassword(@Field("phone") phone: String): Observable<ActionResponse>

    /**
     * The three form fields ride in the PUT body; all are non-null Strings, so an absent value
     * must still be sent as some explicit string.
     */
    @PUT("auth/password/change/token")
    @FormUrlEncoded
    fun changePasswordWithToken(
        @Field("phone") phone: String,
        @Field("token") token: String,
        @Field("password") password: String
    ): Observable<ActionResponse>

    /**
     * The Kotlin names differ from the wire names: oldPass goes out as oldpass and newPass as
     * password. Renaming the parameters leaves the request unchanged, but editing the annotations
     * changes it.
     */
    @PUT("auth/password/change")
    @FormUrlEncoded
    fun changePassword(
        @Field("oldpass") oldPass: String,
        @Field("password") newPass: String
    ): Observable<ActionResponse>

    /** User */

    @GET("user/info")
    fun getUserInfo(): Observable<AccountResponse>


    /**
     * Same path as getUserInfo but with PUT; only the fields present in the map are sent.
     */
    @PUT("user/info")
    @FormUrlEncoded
    fun updateUserInfo(@FieldMap data: Map<String, String>): Observable<ActionResponse>

    /**
     * Boolean values in the QueryMap are written with toString, and map entries come before page
     * because Retrofit appends query parameters in parameter order. For example, mapOf("x" to
     * true) with page 2 yields transaction?x=true&page=2.
     */
    @GET("transaction")
    fun getTransactions(
        @QueryMap data: Map<String, Boolean>,
        @Query("page") pageNumber: Int
    ): Observable<TransactionListResponse>

    /**
     * Same base path as getTransactions with one identifier segment added, and it still decodes
     * into the list wrapper type.
     */
    @GET("transaction/{identifier}")
    fun getTransaction(
        @Path("identifier") identifier: String
    ): Observable<TransactionListResponse>

    /**
     * Opens a transfer: the secret travels as a path segment and the initiate body is serialized
     * by the converter. Unlike the PATCH and PUT on this path, the secret has no default here, so
     * callers pass it explicitly.
     */
    @POST("transaction/{secret}")
    fun submitTransactionSecret(
        @Path("secret") secret: String,
        @Body data: MoneyTransferInitiateRequest.MoneyTransferInitiateBody
    ): Observable<MoneyTransferInitiateResponse>

    /**
     * Kotlin computes the default secret each time a caller omits it, so Retrofit receives an
     * already resolved string; when getSecretDeviceId returns null, the segment falls back to an
     * empty string. The transfer is named by the identifier query parameter, not by the path.
     */
    @PATCH("transaction/{secret}")
    fun requestCardPassword(
        @Path("secret") secret: String = EncryptionUtil.getSecretDeviceId() ?: "",
        @Query("identifier") identifier: String,
        @Body data: CardTransferRequest.CardTransferRequestBody
    ): Observable<ActionResponse>

    /**
     * Same path and secret defaulting as requestCardPassword, but with PUT and a finalize body,
     * and it decodes into MoneyTransferResult.
     */
    @PUT("transaction/{secret}")
    fun finalizeMoneyTransfer(
        @Path("secret") secret: String = EncryptionUtil.getSecretDeviceId() ?: "",
        @Query("identifier") identifier: String,
        @Body data: MoneyTransferFinalizeRequest.MoneyTransferFinalizeBody
    ): Observable<MoneyTransferResult>

    @HTTP(method = "DELETE", path = "transaction/{identifier}", hasBody = false)
    fun cancelTransaction(@Path("identifier") identifier: String): Observable<ActionResponse>

    /**
     * ShortcutsResponse is an import alias of the user TransactionsResponse, so the add, delete
     * and list shortcut calls all decode that same type.
     */
    @POST("user/shortcuts")
    @FormUrlEncoded
    fun addShortcut(
        @Field("transactionId") transactionId: String
    ): Observable<ShortcutsResponse>

    @HTTP(method = "DELETE", path = "user/shortcuts/{identifier}", hasBody = false)
    fun deleteShortcut(
        @Path("identifier") identifier: String
    ): Observable<ShortcutsResponse>

    @GET("user/shortcuts")
    fun getShortcuts(): Observable<ShortcutsResponse>

    /** Bank */

    @GET("services/availableBanks")
    fun getAvailableBanks(): Observable<AvailableBanksResponse>

    /**
     * Same path and the same four form fields as addBankIban; only the verb differs, PUT here and
     * POST there.
     */
    @PUT("user/bank/iban")
    @FormUrlEncoded
    fun updateBankIban(
        @Field("iban") iban: String,
        @Field("fname") fName: String,
        @Field("lname") lName: String,
        @Field("bank") bank: String
    ): Observable<ActionResponse>

    @POST("user/bank/iban")
    @FormUrlEncoded
    fun addBankIban(
        @Field("iban") iban: String,
        @Field("fname") fName: String,
        @Field("lname") lName: String,
        @Field("bank") bank: String
    ): Observable<ActionResponse>

    @HTTP(method = "DELETE", path = "user/bank/iban", hasBody = true)
    @FormUrlEncoded
    fun deleteBankIban(@Field("iban") iban: String): Observable<ActionResponse>

    @GET("user/verification")
    fun getIdentityVerification(): Observable<IdentityVerificationResponse>

    /**
     * The RequestBody is sent as given with its own media type, so the caller builds both the
     * bytes and the content type; the reply decodes into the type getIdentityVerification returns.
     */
    @PUT("user/verification")
    fun uploadIdentityVerification(@Body body: RequestBody): Observable<IdentityVerificationResponse>

    /**
     * The code goes in the query string of a PATCH that sends no body.
     */
    @PATCH("user/verification")
    fun verifyIdentity(@Query("code") verifyCode: String): Observable<ActionResponse>

    @GET("user/verification/resendSms")
    fun resendVerificationSms(): Observable<ActionResponse>

    /**
     * Returns BillListResponse, the same type as getUserBills, not an action result.
     */
    @HTTP(method = "DELETE", path = "user/bills/{identifier}", hasBody = false)
    fun deleteUserBill(
        @Path("identifier") identifier: String
    ): Observable<BillListResponse>

    /**
     * Sends the amount in a field named amountRial, while addCredit and donateCharity use
     * amountToman, so each amount must be in the unit its field names. Amounts are Strings, which
     * leaves their formatting to the caller.
     */
    @POST("transaction/credit/withdrawal")
    @FormUrlEncoded
    fun withdrawCredit(
        @Field("iban") iban: String,
        @Field("amountRial") amountRial: String
    ): Observable<WithdrawalResult>

    @POST("transaction/credit/add")
    @FormUrlEncoded
    fun addCredit(@Field("amountToman") credit: String): Observable<InsuranceResult>

    /**
     * Latest and details share ProviderResponse: latest takes free-form query keys from the map,
     * while details takes only a page number.
     */
    @GET("user/wallet/latest")
    fun getLatestWalletTransactions(@QueryMap data: Map<String, String>): Observable<ProviderResponse>

    @GET("user/wallet/details")
    fun getWalletDetails(@Query("page") pageNumber: Int): Observable<ProviderResponse>

    @GET("user/wallet/overalldaily")
    fun getDailyWalletOverview(
        @QueryMap data: Map<String, String>
    ): Observable<WalletOverviewResponse>

    @GET("products/insurance/dana/mehreDana")
    fun getDanaInsurances(): Observable<InsuranceListResponse>

    /**
     * The Map here is a converter-serialized body, not form fields, unlike the POST create call on
     * the same path below, which sends its map form-encoded.
     */
    @PATCH("products/insurance/dana/mehreDana/{identifier}")
    fun updateDanaInsurance(@Path("identifier") identifier: String, @Body data: Map<String, String>): Observable<InsuranceListResponse>

    /**
     * The {id} placeholder is filled from the parameter named identifier; the annotation's name,
     * not the Kotlin name, must match the braces.
     */
    @GET("products/insurance/dana/mehreDana/{id}/pdf")
    fun getDanaPdf(@Path("id") identifier: String): Observable<DanaPdfResponse>

    @POST("products/insurance/dana/mehreDana")
    @FormUrlEncoded
    fun createDanaInsurance(@FieldMap data: Map<String, String>): Observable<InsuranceListResponse>

    @GET("products/insurance/general/myInsurances")
    fun getGeneralInsurances(): Observable<CardItemsResponse>

    /**
     * The three damages lists share DamagesResponse and differ only by path.
     */
    @GET("products/insurance/thirdparty/lifeDamages")
    fun getThirdPartyLifeDamages(): Observable<DamagesResponse>

    @GET("products/insurance/thirdparty/financialDamages")
    fun getThirdPartyFinancialDamages(): Observable<DamagesResponse>

    @GET("products/insurance/thirdparty/driverLifeDamages")
    fun getThirdPartyDriverLifeDamages(): Observable<DamagesResponse>

    /**
     * receiptId is an Int, written into the path in decimal.
     */
    @GET("products/insurance/thirdparty/zones/{receiptId}")
    fun getThirdPartyZones(@Path("receiptId") receiptId: Int): Observable<ZonesResponse>

    @GET("products/insurance/thirdparty/covers")
    fun getThirdPartyCovers(): Observable<CoversResponse>

    @GET("products/insurance/thirdparty/companies")
    fun getThirdPartyCompanies(): Observable<SummaryResponse>

    @GET("products/insurance/thirdparty/cars")
    fun getThirdPartyCars(): Observable<HistoryResponse>

    @GET("products/insurance/thirdparty/carDiscounts")
    fun getCarDiscounts(): Observable<DiscountsResponse>

    @GET("products/insurance/thirdparty/driverDiscounts")
    fun getDriverDiscounts(): Observable<DiscountsResponse>

    /**
     * Inquiry and order both take typed bodies but decode differently: InquiryResponse here,
     * PriceResponse for the order.
     */
    @POST("products/insurance/thirdparty/inquiry")
    fun inquireThirdPartyInsurance(@Body partyInquiry: PartyInquiry): Observable<InquiryResponse>

    @POST("products/insurance/thirdparty/order")
    fun orderThirdPartyInsurance(@Body partyOrder: PartyOrderRequest): Observable<PriceResponse>

    @GET("products/insurance/thirdparty/myInsurances/{receiptId}")
    fun getThirdPartyInsurance(@Path("receiptId") receiptId: Int): Observable<ReceiptDetailResponse>

    @POST("products/insurance/thirdparty/recipient")
    fun submitThirdPartyRecipient(@Body recipientInfo: ThirdPartyRecipientRequest): Observable<RecipientResponse>

    /**
     * Sends two parts. The MultipartBody.Part is unnamed in the annotation because that type
     * carries its own name and headers, as Retrofit requires, and the RequestBody becomes a part
     * named picture. receiptId and pictureNumber select the target through the path.
     */
    @Multipart
    @POST("products/insurance/thirdparty/documents/{receiptId}/{pictureNumber}")
    fun uploadThirdPartyDocument(@Path("receiptId") receiptId: Int, @Path("pictureNumber") pictureNumber: Int,
                                 @Part part: MultipartBody.Part, @Part("picture") requestBody: RequestBody): Observable<RecipientResponse>

    @GET("products/insurance/body/bodyDiscounts")
    fun getBodyDiscounts(): Observable<BodyDiscountsResponse>

    /**
     * The body-insurance flow reads its third-party discounts here and decodes them into the same
     * DiscountsResponse as the car and driver discounts.
     */
    @GET("products/insurance/body/thirdpartyDiscounts")
    fun getBodyThirdPartyDiscounts(): Observable<DiscountsResponse>

    @GET("products/insurance/body/cars")
    fun getBodyCars(): Observable<HistoryResponse>

    @GET("products/insurance/body/companies")
    fun getBodyCompanies(): Observable<SummaryResponse>

    @GET("products/insurance/body/banks")
    fun getBodyBanks(): Observable<BodyBanksResponse>

    @POST("products/insurance/body/recipient")
    fun submitBodyRecipient(@Body recipientInfo: BodyRecipientRequest): Observable<RecipientResponse>

    /**
     * Despite the plural name, this fetches by a single receiptId and decodes into
     * PurchaseResponse.
     */
    @GET("products/insurance/body/myInsurances/{receiptId}")
    fun getBodyInsurances(@Path("receiptId") receiptId: Int): Observable<PurchaseResponse>

    @GET("products/insurance/body/zones/{receiptId}")
    fun getBodyZones(@Path("receiptId") receiptId: Int): Observable<ZonesResponse>

    /**
     * Same two-part layout as the third-party document upload, under the body path.
     */
    @Multipart
    @POST("products/insurance/body/documents/{receiptId}/{pictureNumber}")
    fun uploadBodyDocument(@Path("receiptId") receiptId: Int, @Path("pictureNumber") pictureNumber: Int,
                           @Part part: MultipartBody.Part, @Part("picture") requestBody: RequestBody): Observable<RecipientResponse>

    @POST("products/insurance/body/inquiry")
    fun inquireBodyInsurance(@Body bodyInquiry: BodyInsuranceQuoteRequest): Observable<BodyInsuranceListResponse>

    @POST("products/insurance/body/order")
    fun orderBodyInsurance(@Body bodyOrder: BodyInsuranceRequest): Observable<InsuranceIdResponse>

    /**
     * Both insurance payment calls post only the receiptId as a form field and decode into
     * InsuranceResult, like the other transaction payments below.
     */
    @POST("transaction/insurance/body")
    @FormUrlEncoded
    fun payBodyInsurance(@Field("receiptId") receiptId: Int): Observable<InsuranceResult>

    @POST("transaction/insurance/thirdparty")
    @FormUrlEncoded
    fun payThirdPartyInsurance(@Field("receiptId") receiptId: Int): Observable<InsuranceResult>

    /**
     * This call and the top-up and internet payments that follow send whatever form fields the
     * caller puts in the map; all three decode into InsuranceResult.
     */
    @POST("transaction/bill/utility")
    @FormUrlEncoded
    fun payUtilityBill(@FieldMap data: Map<String, String>): Observable<InsuranceResult>

    @POST("transaction/mobile/topup")
    @FormUrlEncoded
    fun payMobileTopup(@FieldMap data: Map<String, String>): Observable<InsuranceResult>

    @POST("transaction/mobile/internet")
    @FormUrlEncoded
    fun payMobileInternet(@FieldMap data: Map<String, String>): Observable<InsuranceResult>

    @POST("transaction/goodwill/charity")
    @FormUrlEncoded
    fun donateCharity(
        @Field("amountToman") amount: String,
        @Field("charityId") id: String
    ): Observable<InsuranceResult>

    /**
     * Starts a payment for a transaction identifier and returns a TokenResponse; the validate call
     * below sends that identifier again together with a token string.
     */
    @POST("mpl/parsian/init")
    @FormUrlEncoded
    fun initParsianPayment(@Field("identifier") identifier: String): Observable<TokenResponse>

    /**
     * A POST with no parameters, so the request carries no body fields at all.
     */
    @POST("transaction/transferMoney/cardToCard/blind")
    fun transferCardToCardBlind(): Observable<InsuranceResult>

    @POST("mpl/parsian/validate")
    @FormUrlEncoded
    fun validateParsianPayment(
        @Field("identifier") identifier: String,
        @Field("token") token: String
    ): Observable<TransactionListResponse>

    /**
     * Pays by identifier alone and decodes into the transaction list wrapper, the same type the
     * validate call returns.
     */
    @POST("pay/credit")
    @FormUrlEncoded
    fun payCredit(
        @Field("identifier") identifier: String
    ): Observable<TransactionListResponse>

    @GET("products/charity/showcase/all")
    fun getCharityShowcase(): Observable<CharityRows>

    @GET("schedule/payment/recurrent")
    fun getRecurrentPayments(): Observable<CharitiesResponse>

    /**
     * Update is PUT and create is POST on the same path, both with a RecurrentPaymentRequest body
     * and an InfoResponse result.
     */
    @PUT("schedule/payment/recurrent/charity")
    fun updateCharityRecurrent(@Body data: RecurrentPaymentRequest): Observable<InfoResponse>

    @HTTP(method = "DELETE", path = "schedule/payment/recurrent/all/{id}")
    fun deleteAllRecurrentPayments(@Path("id") id: String): Observable<InfoResponse>

    @POST("schedule/payment/recurrent/charity")
    fun createCharityRecurrent(@Body data: RecurrentPaymentRequest): Observable<InfoResponse>

    /**
     * Despite the get name, this is a PATCH that sends a UserPhoneNumber body; the PUT below sends
     * the same type and decodes the same PhoneInfoResponse.
     */
    @PATCH("user/favoriteNumbers")
    fun getFavoriteNumbers(
        @Body favoriteNumbers: UserPhoneNumber
    ): Observable<PhoneInfoResponse>

    @PUT("user/favoriteNumbers")
    fun updateFavoriteNumbers(
        @Body phoneNumbers: UserPhoneNumber
    ): Observable<PhoneInfoResponse>

    /**
     * The phoneNumber form field can ride in this DELETE only because hasBody is true.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "user/favoriteNumbers", hasBody = true)
    fun deleteFavoriteNumber(
        @Field("phoneNumber") number: String
    ): Observable<PhoneInfoResponse>

    /**
     * The caller supplies the raw RequestBody, including its media type, and it is sent unchanged
     * in the DELETE.
     */
    @HTTP(method = "DELETE", path = "user/message", hasBody = true)
    fun deleteMessage(
        @Body data: RequestBody
    ): Observable<ActionResponse>

    @GET("user/message")
    fun getMessages(): Observable<MessageModels>

    @GET("user/message/{id}")
    fun getMessageById(@Path("id") id: String): Observable<MessageModels>

    @GET("user/myReferIds")
    fun getMyReferIds(): Observable<ReferInfo>

    /**
     * Same referid form field as the PUT below: this DELETE removes the id and the PUT sets it.
     */
    @HTTP(method = "DELETE", path = "user/referid", hasBody = true)
    @FormUrlEncoded
    fun deleteReferId(
        @Field("referid") id: String
    ): Observable<ActionResponse>

    @PUT("user/referid")
    @FormUrlEncoded
    fun updateReferId(
        @Field("referid") id: String
    ): Observable<ActionResponse>

    @PUT("user/referer")
    fun updateReferer(
        @Body request: ReferRequest
    ): Observable<ReferResponse>

    /**
     * Decodes into WalletBalanceResponse even though the path is user/roles/my.
     */
    @GET("user/roles/my")
    fun getUserRoles(): Observable<WalletBalanceResponse>

    @GET("user/bills")
    fun getUserBills(): Observable<BillListResponse>

    /**
     * Same path as getUserBills; the POST sends a BillRequest body and decodes into the same list
     * type.
     */
    @POST("user/bills")
    fun inquireUserBills(
        @Body userBillsRequest: BillRequest
    ): Observable<BillListResponse>

    /**
     * Returns Response<ResponseBody>, so nothing is decoded: callers read the status and, if
     * needed, the raw bytes, and a ResponseBody must be closed after it is read.
     */
    @FormUrlEncoded
    @POST("notification/id")
    fun registerNotificationId(
        @FieldMap data: Map<String, String>
    ): Observable<Response<ResponseBody>>

    /**
     * The empty default adds no query string, so getLatestInvitees() requests user/latestInvitees
     * bare.
     */
    @GET("user/latestInvitees")
    fun getLatestInvitees(
        @QueryMap data: Map<String, String> = emptyMap()
    ): Observable<LatestInviteesResponse>

    /**
     * Unlike getLatestInvitees, the map has no default, so callers must always pass one, even an
     * empty one.
     */
    @GET("user/latestInviteesCount")
    fun getLatestInviteesCount(
        @QueryMap data: Map<String, String>
    ): Observable<CountResponse>

    /** Geographical Data */

    @GET("services/geoData/provinces")
    fun getProvinces(): Observable<InsuranceTypeResponse>

    /**
     * The Int id fills the provinceId segment in decimal; the cities decode into
     * InsuranceDetailResponse and the provinces into InsuranceTypeResponse.
     */
    @GET("services/geoData/cities/{provinceId}")
    fun getCities(@Path("provinceId") id: Int): Observable<InsuranceDetailResponse>

    /** Utility Bills or Phone Bill */

    @GET("services/bill/v2/inquiry/phone/{phoneNumber}")
    fun inquirePhoneBill(@Path("phoneNumber") phoneNumber: String): Observable<BillResponse>

    /**
     * The barcode fills a single segment and is percent-encoded, so separators inside it stay
     * within that segment.
     */
    @GET("services/bill/v2/inquiry/tickets/{barcode}")
    fun inquireTicketBarcode(@Path("barcode") barcode: String): Observable<BillInfoResponse>

    @GET("services/bill/v2/inquiry/water/{billId}")
    fun inquireWaterBill(
        @Path("billId") billId: String
    ): Observable<WaterBillResponse>

    @GET("services/bill/v2/inquiry/electricity/{billId}")
    fun inquireElectricityBill(
        @Path("billId") billId: String
    ): Observable<ElectricityBillResponse>

    /**
     * Two path segments filled in order, gasId first and then type.
     */
    @GET("services/bill/v2/inquiry/gas/{gasId}/{type}")
    fun inquireGasBill(
        @Path("gasId") gasId: String,
        @Path("type") type: String
    ): Observable<GasBillResponse>

    /**
     * Uses the services/bills prefix with no v2, unlike the phone inquiry under services/bill/v2
     * above.
     */
    @GET("services/bills/inquiry/phone/{operator}/{phoneNumber}")
    fun inquireOperatorPhoneBill(
        @Path("operator") operator: String,
        @Path("phoneNumber") phoneNumber: String
    ): Observable<BillResponse>

    /**
     * Both ids are Strings filling two segments in order, so swapping the arguments swaps them on
     * the wire without any type error.
     */
    @GET("services/bill/inquiry/{billid}/{paymentid}")
    fun inquireBill(
        @Path("billid") billId: String,
        @Path("paymentid") paymentId: String
    ): Observable<ProductResponse>

    /** Airline */

    @GET("airline/previousPassengers")
    fun getPreviousPassengers(): Observable<PassengerListResponse>

    /**
     * match goes in the query string and is percent-encoded by Retrofit.
     */
    @GET("airline/airport/search/name")
    fun searchAirportsByName(@Query("match") match: String): Observable<SearchResponse>

    /**
     * The path is split across a string concatenation that Kotlin folds into one constant, as
     * annotation arguments must be. Eight placeholders are filled from the matching parameters;
     * for example, 1 adult, 0 children and 0 infants give .../1/0/0/..., with the Int counts in
     * decimal and the String parts percent-encoded.
     */
    @GET("ticket/flight/search/{trip_type}/{adult}/{child}/{infant}/{departure}/{destination}" +
            "/{departure_date}/{return_date}")
    fun searchFlights(
        @Path("trip_type") tripType: String, @Path("adult") adult: Int, @Path("child") child: Int,
        @Path("infant") infant: Int, @Path("departure") departure: String,
        @Path("destination") destination: String, @Path("departure_date") departureDate: String,
        @Path("return_date") returnDate: String
    ): Observable<TripSearchResponse>

    /**
     * Takes a HashMap rather than a Map, so Kotlin callers must pass a HashMap; each entry becomes
     * one form field.
     */
    @POST("ticket/flight/reserve")
    @FormUrlEncoded
    fun reserveFlight(@FieldMap data: HashMap<String, String>): Observable<ReserveFlightResponse>

    /**
     * Booking sends a FlightRequest body and decodes into InsuranceResult, the type the payment
     * calls use.
     */
    @POST("ticket/flight/book")
    fun bookFlight(@Body data: FlightRequest): Observable<InsuranceResult>

    @GET("ticket/flight/generateTicketDownloadLink/{id}")
    fun getTicketDownloadLink(@Path("id") id: String): Observable<TicketLinkResponse>

    /**
     * The penalty query takes a RefundSubmitRequest, while the refund below takes a RefundRequest,
     * so the two bodies are built separately.
     */
    @POST("ticket/flight/refundPenaltyAmount")
    fun getRefundPenaltyAmount(@Body refundRequest: RefundSubmitRequest): Observable<RefundPenaltyResponse>

    @POST("ticket/flight/refund")
    fun refundFlightTicket(@Body refundRequest: RefundRequest): Observable<ActionResponse>

    /** Markup */

    @GET("services/markup/{key}")
    fun getMarkup(@Path("key") key: String): Observable<GuideResponse>

    /**
     * The id fills the path and any extra query keys come from the map.
     */
    @GET("services/elements/one/{id}")
    fun getServiceElement(
        @Path("id") id: String,
        @QueryMap data: Map<String, String>
    ): Observable<ServiceElementResponse>

    /**
     * The Kotlin parameter named type fills the {section} placeholder.
     */
    @GET("services/elements/{section}")
    fun getServiceElements(
        @Path("section") type: String, @QueryMap data: Map<String, String>
    ): Observable<CharityModels>

    /** Charges API */

    @GET("services/mobile/internet/{provider}/{sim_type}/{phone}")
    fun getMobileInternetPlans(
        @Path("provider") provider: String, @Path("sim_type") simType: String,
        @Path("phone") phone: String
    ): Observable<ChargeResponse>

    /**
     * The two transaction calls whose secret comes from EncryptionUtil (the default of their first
     * parameter), for callers that pass only the identifier and the body.
     */
    object DefaultCalls {

        // Calls requestCardPassword with named arguments and leaves secret out, so Kotlin fills it
        // from EncryptionUtil at each call.
        fun performRequestCardPassword(
            api: ApiService,
            identifier: String,
            data: CardTransferRequest.CardTransferRequestBody
        ): Observable<ActionResponse> {
            return api.requestCardPassword(identifier = identifier, data = data)
        }

        // Same pattern for finalizeMoneyTransfer: only the identifier and the body are passed, so
        // the secret comes from its default.
        fun performMoneyTransferFinalize(
            api: ApiService,
            identifier: String,
            data: MoneyTransferFinalizeRequest.MoneyTransferFinalizeBody
        ): Observable<MoneyTransferResult> {
            return api.finalizeMoneyTransfer(identifier = identifier, data = data)
        }
    }
}
