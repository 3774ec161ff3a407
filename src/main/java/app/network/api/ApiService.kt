package app.network.api

import h.a.g_2

import app.persian.utils.EncryptionUtil
import app.recurrent.user.MessageModels
import app.recurrent.user.PhoneInfoResponse
import app.recurrent.user.ProviderResponse
import app.recurrent.user.ReferInfo
import app.network.model.user.WalletOverviewResponse
import app.network.model.user.LatestInviteesResponse
import app.recurrent.user.UserPhoneNumber
import app.recurrent.user.WalletBalanceResponse
import app.recurrent.user.CountResponse
import app.network.model.user.ShortcutsResponse
import app.bill.request.BillRequest
import app.bill.saved.BillListResponse
import app.bill.saved.BillResponse
import app.network.model.bill.inquiry.ElectricityBillResponse
import app.network.model.bill.inquiry.GasBillResponse
import app.network.model.bill.inquiry.TicketBillResponse
import app.network.model.bill.inquiry.WaterBillResponse
import app.network.model.flight.BookFlightRequest
import app.network.model.flight.FlightReserveResponse
import app.network.model.flight.PreviousPassengersResponse
import app.network.model.flight.RefundPenaltyResponse
import app.flight.model.RefundRequest
import app.flight.model.RefundSubmitRequest
import app.flight.model.SearchResponse
import app.network.model.flight.TicketLinkResponse
import app.flight.model.TripSearchResponse
import insurance.model.PartyInquiry
import app.network.model.insurance.thirdparty.PartyOrderRequest
import app.network.model.insurance.thirdparty.ThirdPartyRecipientRequest
import product.response.ChargeResponse
import product.response.ProductResponse
import token.response.TokenResponse
import config.response.AppConfigResponse
import app.network.model.transaction.CreditWithdrawalResponse
import transaction.item.InsuranceResult
import app.network.model.transaction.TransactionListResponse
import app.network.model.ActionResponse
import app.network.model.AccountResponse
import app.network.model.LoginResponse
import app.network.model.ReferRequest
import app.network.model.ReferResponse
import app.network.model.auth.ApiResponse
import app.network.model.charity.CharitiesResponse
import app.network.model.charity.CharityRecurrentResponse
import app.network.model.charity.CharityRows
import app.network.model.charity.RecurrentPaymentRequest
import app.network.model.element.CharityModels
import app.network.model.element.ServiceElementResponse
import app.network.model.insurance.RecipientResponse
import app.network.model.insurance.body.BodyBanksResponse
import app.network.model.insurance.body.BodyDiscountsResponse
import app.network.model.insurance.body.BodyInsuranceListResponse
import app.network.model.insurance.body.BodyInsuranceQuoteRequest
import app.network.model.insurance.body.BodyInsuranceRequest
import app.network.model.insurance.body.BodyRecipientRequest
import app.network.model.insurance.body.InsuranceIdResponse
import app.network.model.insurance.body.detail.PurchaseResponse
import app.network.model.insurance.dana.DanaPdfResponse
import app.network.model.insurance.dana.InsuranceDetailResponse
import app.network.model.insurance.dana.InsuranceListResponse
import app.network.model.insurance.dana.InsuranceTypeResponse
import app.network.model.insurance.thirdparty.response.CardItemsResponse
import app.network.model.insurance.thirdparty.response.CoversResponse
import app.network.model.insurance.thirdparty.response.DamagesResponse
import app.network.model.insurance.thirdparty.response.DiscountsResponse
import app.network.model.insurance.thirdparty.response.HistoryResponse
import app.network.model.insurance.thirdparty.response.PartyInquiryResponse
import app.network.model.insurance.thirdparty.response.PartyOrderResponse
import app.network.model.insurance.thirdparty.response.ReceiptDetailResponse
import app.network.model.insurance.thirdparty.response.SummaryResponse
import app.network.model.insurance.thirdparty.response.ZonesResponse
import app.network.model.markup.GuideResponse
import app.network.model.transfer.AvailableBanksResponse
import app.network.model.transfer.CardTransferRequest
import app.network.model.transfer.MoneyTransferFinalizeRequest
import app.network.model.transfer.MoneyTransferInitiateRequest
import app.network.model.transfer.MoneyTransferInitiateResponse
import app.network.model.transfer.MoneyTransferResult

import ir.mimelin.android.data.model.api.auth.PreRegisterResponse
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse
import ir.mimelin.android.ui.auth.password.set.SetPasswordRequest

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import p.l_2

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

interface ApiService {

    /**
     * First call the app makes. The form fields come from the caller's map, and the response
     * carries the app configuration rather than an ActionResponse.
     */
    @POST("handshake")
    @FormUrlEncoded
    fun handshake(@FieldMap data: Map<String, String>): g_2<AppConfigResponse>

    /** Auth */

    @POST("auth/register")
    @FormUrlEncoded
    fun register(@FieldMap data: Map<String, String>): g_2<ActionResponse>


    /**
     * Returns LoginResponse.LoginData directly, while the OTP login below returns the whole
     * LoginResponse. Callers of the two read the result at different levels.
     */
    @POST("auth/login")
    @FormUrlEncoded
    fun login(@FieldMap data: Map<String, String>): g_2<LoginResponse.LoginData>

    @POST("v2/auth/otp/setPassword")
    fun submitOtpPassword(@Body setPasswordRequest: SetPasswordRequest): g_2<ApiResponse>

    @POST("v2/auth/otp")
    @FormUrlEncoded
    fun requestOtp(@FieldMap data: Map<String, String>): g_2<ApiResponse>

    @POST("v2/auth/otp/login")
    @FormUrlEncoded
    fun loginWithOtp(@FieldMap data: Map<String, String>): g_2<LoginResponse>

    /**
     * This and checkPreRegistrationNumber resolve to the same URL and return the same type. If the
     * template in one changes, change the other too. Path values are percent-encoded, so a '/' in
     * the number stays inside one segment. A value of "." or ".." is rejected before sending.
     */
    @GET("auth/preRegistration/checkNumber/{mobileNumber}")
    fun checkMobileNumber(@Path("mobileNumber") mobileNumber: String): g_2<PreRegisterResponse>

    @GET("auth/preRegistration/checkNumber/{mobileNumber}")
    fun checkPreRegistrationNumber(@Path("mobileNumber") mobileNumber: String): g_2<PreRegisterResponse>

    @POST("auth/logout")
    @FormUrlEncoded
    fun logout(@Field("deviceUID") deviceId: String): g_2<l_2<ActionResponse>>

    // Declared without a request annotation.
    fun clearAll()

    @POST("auth/password/forgot")
    @FormUrlEncoded
    fun forgotPassword(@Field("phone") phone: String): g_2<ActionResponse>

    @PUT("auth/password/change/token")
    @FormUrlEncoded
    fun changePasswordWithToken(
        @Field("phone") phone: String,
        @Field("token") token: String,
        @Field("password") password: String
    ): g_2<ActionResponse>

    /**
     * The new password goes in the "password" field, the same field name the token-based change
     * uses. Only the old one is sent as "oldpass".
     */
    @PUT("auth/password/change")
    @FormUrlEncoded
    fun changePassword(
        @Field("oldpass") oldPass: String,
        @Field("password") newPass: String
    ): g_2<ActionResponse>

    /** User */

    @GET("user/info")
    fun getUserInfo(): g_2<AccountResponse>


    @PUT("user/info")
    @FormUrlEncoded
    fun updateUserInfo(@FieldMap data: Map<String, String>): g_2<ActionResponse>

    /**
     * Each map entry becomes a query parameter whose value is the Boolean's text, "true" or
     * "false". The map must not contain null keys or values.
     */
    @GET("transaction")
    fun getTransactions(
        @QueryMap data: Map<String, Boolean>,
        @Query("page") pageNumber: Int
    ): g_2<TransactionListResponse>

    /**
     * "transaction/{...}" is shared by five routes, and the HTTP method selects the operation. GET
     * and DELETE put a transaction identifier in the segment. POST, PATCH and PUT put the device
     * secret there and send the identifier elsewhere.
     */
    @GET("transaction/{identifier}")
    fun getTransaction(
        @Path("identifier") identifier: String
    ): g_2<TransactionListResponse>

    /**
     * Here the secret must be passed explicitly. The PATCH and PUT routes below fill it from
     * EncryptionUtil by default.
     */
    @POST("transaction/{secret}")
    fun submitTransactionSecret(
        @Path("secret") secret: String,
        @Body data: MoneyTransferInitiateRequest.MoneyTransferInitiateBody
    ): g_2<MoneyTransferInitiateResponse>

    /**
     * The default is evaluated on every call that omits it, so it reflects the current device id.
     * The "" fallback keeps the argument non-null, as the String type requires. The transaction
     * identifier travels as a query parameter, not in the path.
     */
    @PATCH("transaction/{secret}")
    fun requestCardPassword(
        @Path("secret") secret: String = EncryptionUtil.getSecretDeviceId() ?: "",
        @Query("identifier") identifier: String,
        @Body data: CardTransferRequest.CardTransferRequestBody
    ): g_2<ActionResponse>

    /**
     * Same secret handling as requestCardPassword. This PUT is the step after the card-password
     * request and returns the transfer result.
     */
    @PUT("transaction/{secret}")
    fun finalizeMoneyTransfer(
        @Path("secret") secret: String = EncryptionUtil.getSecretDeviceId() ?: "",
        @Query("identifier") identifier: String,
        @Body data: MoneyTransferFinalizeRequest.MoneyTransferFinalizeBody
    ): g_2<MoneyTransferResult>

    @HTTP(method = "DELETE", path = "transaction/{identifier}", hasBody = false)
    fun cancelTransaction(@Path("identifier") identifier: String): g_2<ActionResponse>

    @POST("user/shortcuts")
    @FormUrlEncoded
    fun addShortcut(
        @Field("transactionId") transactionId: String
    ): g_2<ShortcutsResponse>

    @HTTP(method = "DELETE", path = "user/shortcuts/{identifier}", hasBody = false)
    fun deleteShortcut(
        @Path("identifier") identifier: String
    ): g_2<ShortcutsResponse>

    @GET("user/shortcuts")
    fun getShortcuts(): g_2<ShortcutsResponse>

    /** Bank */

    @GET("services/availableBanks")
    fun getAvailableBanks(): g_2<AvailableBanksResponse>

    @PUT("user/bank/iban")
    @FormUrlEncoded
    fun updateBankIban(
        @Field("iban") iban: String,
        @Field("fname") fName: String,
        @Field("lname") lName: String,
        @Field("bank") bank: String
    ): g_2<ActionResponse>

    @POST("user/bank/iban")
    @FormUrlEncoded
    fun addBankIban(
        @Field("iban") iban: String,
        @Field("fname") fName: String,
        @Field("lname") lName: String,
        @Field("bank") bank: String
    ): g_2<ActionResponse>

    @HTTP(method = "DELETE", path = "user/bank/iban", hasBody = true)
    @FormUrlEncoded
    fun deleteBankIban(@Field("iban") iban: String): g_2<ActionResponse>

    @GET("user/verification")
    fun getIdentityVerification(): g_2<IdentityVerificationResponse>

    /**
     * The raw RequestBody is sent as-is, so the caller sets its content type.
     */
    @PUT("user/verification")
    fun uploadIdentityVerification(@Body body: RequestBody): g_2<IdentityVerificationResponse>

    @PATCH("user/verification")
    fun verifyIdentity(@Query("code") verifyCode: String): g_2<ActionResponse>

    @GET("user/verification/resendSms")
    fun resendVerificationSms(): g_2<ActionResponse>

    @HTTP(method = "DELETE", path = "user/bills/{identifier}", hasBody = false)
    fun deleteUserBill(
        @Path("identifier") identifier: String
    ): g_2<BillListResponse>

    /**
     * The amount goes in a field named for rials. addCredit and donateCharity take toman fields,
     * so the same number means different amounts across these calls.
     */
    @POST("transaction/credit/withdrawal")
    @FormUrlEncoded
    fun withdrawCredit(
        @Field("iban") iban: String,
        @Field("amountRial") amountRial: String
    ): g_2<CreditWithdrawalResponse>

    @POST("transaction/credit/add")
    @FormUrlEncoded
    fun addCredit(@Field("amountToman") credit: String): g_2<InsuranceResult>

    @GET("user/wallet/latest")
    fun getLatestWalletTransactions(@QueryMap data: Map<String, String>): g_2<ProviderResponse>

    @GET("user/wallet/details")
    fun getWalletDetails(@Query("page") pageNumber: Int): g_2<ProviderResponse>

    @GET("user/wallet/overalldaily")
    fun getDailyWalletOverview(
        @QueryMap data: Map<String, String>
    ): g_2<WalletOverviewResponse>

    @GET("products/insurance/dana/mehreDana")
    fun getDanaInsurances(): g_2<InsuranceListResponse>

    @PATCH("products/insurance/dana/mehreDana/{identifier}")
    fun updateDanaInsurance(@Path("identifier") identifier: String, @Body data: Map<String, String>): g_2<InsuranceListResponse>

    /**
     * The placeholder is {id}. Binding uses the annotation name, not the Kotlin parameter name, so
     * the two must match exactly or the service fails when it is created.
     */
    @GET("products/insurance/dana/mehreDana/{id}/pdf")
    fun getDanaPdf(@Path("id") identifier: String): g_2<DanaPdfResponse>

    @POST("products/insurance/dana/mehreDana")
    @FormUrlEncoded
    fun createDanaInsurance(@FieldMap data: Map<String, String>): g_2<InsuranceListResponse>

    @GET("products/insurance/general/myInsurances")
    fun getGeneralInsurances(): g_2<CardItemsResponse>

    @GET("products/insurance/thirdparty/lifeDamages")
    fun getThirdPartyLifeDamages(): g_2<DamagesResponse>

    @GET("products/insurance/thirdparty/financialDamages")
    fun getThirdPartyFinancialDamages(): g_2<DamagesResponse>

    @GET("products/insurance/thirdparty/driverLifeDamages")
    fun getThirdPartyDriverLifeDamages(): g_2<DamagesResponse>

    @GET("products/insurance/thirdparty/zones/{receiptId}")
    fun getThirdPartyZones(@Path("receiptId") receiptId: Int): g_2<ZonesResponse>

    @GET("products/insurance/thirdparty/covers")
    fun getThirdPartyCovers(): g_2<CoversResponse>

    @GET("products/insurance/thirdparty/companies")
    fun getThirdPartyCompanies(): g_2<SummaryResponse>

    @GET("products/insurance/thirdparty/cars")
    fun getThirdPartyCars(): g_2<HistoryResponse>

    @GET("products/insurance/thirdparty/carDiscounts")
    fun getCarDiscounts(): g_2<DiscountsResponse>

    @GET("products/insurance/thirdparty/driverDiscounts")
    fun getDriverDiscounts(): g_2<DiscountsResponse>

    @POST("products/insurance/thirdparty/inquiry")
    fun inquireThirdPartyInsurance(@Body partyInquiry: PartyInquiry): g_2<PartyInquiryResponse>

    @POST("products/insurance/thirdparty/order")
    fun orderThirdPartyInsurance(@Body partyOrder: PartyOrderRequest): g_2<PartyOrderResponse>

    @GET("products/insurance/thirdparty/myInsurances/{receiptId}")
    fun getThirdPartyInsurance(@Path("receiptId") receiptId: Int): g_2<ReceiptDetailResponse>

    @POST("products/insurance/thirdparty/recipient")
    fun submitThirdPartyRecipient(@Body recipientInfo: ThirdPartyRecipientRequest): g_2<RecipientResponse>

    @Multipart
    @POST("products/insurance/thirdparty/documents/{receiptId}/{pictureNumber}")
    fun uploadThirdPartyDocument(@Path("receiptId") receiptId: Int, @Path("pictureNumber") pictureNumber: Int,
                                 @Part part: MultipartBody.Part?, @Part("picture") requestBody: RequestBody?): g_2<RecipientResponse>

    @GET("products/insurance/body/bodyDiscounts")
    fun getBodyDiscounts(): g_2<BodyDiscountsResponse>

    @GET("products/insurance/body/thirdpartyDiscounts")
    fun getBodyThirdPartyDiscounts(): g_2<DiscountsResponse>

    @GET("products/insurance/body/cars")
    fun getBodyCars(): g_2<HistoryResponse>

    @GET("products/insurance/body/companies")
    fun getBodyCompanies(): g_2<SummaryResponse>

    @GET("products/insurance/body/banks")
    fun getBodyBanks(): g_2<BodyBanksResponse>

    @POST("products/insurance/body/recipient")
    fun submitBodyRecipient(@Body recipientInfo: BodyRecipientRequest): g_2<RecipientResponse>

    @GET("products/insurance/body/myInsurances/{receiptId}")
    fun getBodyInsurances(@Path("receiptId") receiptId: Int): g_2<PurchaseResponse>

    @GET("products/insurance/body/zones/{receiptId}")
    fun getBodyZones(@Path("receiptId") receiptId: Int): g_2<ZonesResponse>

    /**
     * Same multipart layout and null handling as uploadThirdPartyDocument.
     */
    @Multipart
    @POST("products/insurance/body/documents/{receiptId}/{pictureNumber}")
    fun uploadBodyDocument(@Path("receiptId") receiptId: Int, @Path("pictureNumber") pictureNumber: Int,
                           @Part part: MultipartBody.Part?, @Part("picture") requestBody: RequestBody?): g_2<RecipientResponse>

    @POST("products/insurance/body/inquiry")
    fun inquireBodyInsurance(@Body bodyInquiry: BodyInsuranceQuoteRequest): g_2<BodyInsuranceListResponse>

    @POST("products/insurance/body/order")
    fun orderBodyInsurance(@Body bodyOrder: BodyInsuranceRequest): g_2<InsuranceIdResponse>

    @POST("transaction/insurance/body")
    @FormUrlEncoded
    fun payBodyInsurance(@Field("receiptId") receiptId: Int): g_2<InsuranceResult>

    @POST("transaction/insurance/thirdparty")
    @FormUrlEncoded
    fun payThirdPartyInsurance(@Field("receiptId") receiptId: Int): g_2<InsuranceResult>

    @POST("transaction/bill/utility")
    @FormUrlEncoded
    fun payUtilityBill(@FieldMap data: Map<String, String>): g_2<InsuranceResult>

    @POST("transaction/mobile/topup")
    @FormUrlEncoded
    fun payMobileTopup(@FieldMap data: Map<String, String>): g_2<InsuranceResult>

    @POST("transaction/mobile/internet")
    @FormUrlEncoded
    fun payMobileInternet(@FieldMap data: Map<String, String>): g_2<InsuranceResult>

    @POST("transaction/goodwill/charity")
    @FormUrlEncoded
    fun donateCharity(
        @Field("amountToman") amount: String,
        @Field("charityId") id: String
    ): g_2<InsuranceResult>

    /**
     * Returns a token. validateParsianPayment takes the same identifier together with a token.
     */
    @POST("mpl/parsian/init")
    @FormUrlEncoded
    fun initParsianPayment(@Field("identifier") identifier: String): g_2<TokenResponse>

    @POST("transaction/transferMoney/cardToCard/blind")
    fun transferCardToCardBlind(): g_2<InsuranceResult>

    @POST("mpl/parsian/validate")
    @FormUrlEncoded
    fun validateParsianPayment(
        @Field("identifier") identifier: String,
        @Field("token") token: String
    ): g_2<TransactionListResponse>

    @POST("pay/credit")
    @FormUrlEncoded
    fun payCredit(
        @Field("identifier") identifier: String
    ): g_2<TransactionListResponse>

    @GET("products/charity/showcase/all")
    fun getCharityShowcase(): g_2<CharityRows>

    @GET("schedule/payment/recurrent")
    fun getRecurrentPayments(): g_2<CharitiesResponse>

    @PUT("schedule/payment/recurrent/charity")
    fun updateCharityRecurrent(@Body data: RecurrentPaymentRequest): g_2<CharityRecurrentResponse>

    /**
     * hasBody defaults to false here. The id travels only in the path.
     */
    @HTTP(method = "DELETE", path = "schedule/payment/recurrent/all/{id}")
    fun deleteAllRecurrentPayments(@Path("id") id: String): g_2<CharityRecurrentResponse>

    @POST("schedule/payment/recurrent/charity")
    fun createCharityRecurrent(@Body data: RecurrentPaymentRequest): g_2<CharityRecurrentResponse>

    /**
     * Sent as PATCH with a JSON body, the same body type that updateFavoriteNumbers PUTs.
     */
    @PATCH("user/favoriteNumbers")
    fun getFavoriteNumbers(
        @Body favoriteNumbers: UserPhoneNumber
    ): g_2<PhoneInfoResponse>

    @PUT("user/favoriteNumbers")
    fun updateFavoriteNumbers(
        @Body phoneNumbers: UserPhoneNumber
    ): g_2<PhoneInfoResponse>

    /**
     * hasBody = true is needed for the form field, as with deleteBankIban.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "user/favoriteNumbers", hasBody = true)
    fun deleteFavoriteNumber(
        @Field("phoneNumber") number: String
    ): g_2<PhoneInfoResponse>

    @HTTP(method = "DELETE", path = "user/message", hasBody = true)
    fun deleteMessage(
        @Body data: RequestBody
    ): g_2<ActionResponse>

    @GET("user/message")
    fun getMessages(): g_2<MessageModels>

    @GET("user/message/{id}")
    fun getMessageById(@Path("id") id: String): g_2<MessageModels>

    @GET("user/myReferIds")
    fun getMyReferIds(): g_2<ReferInfo>

    /**
     * Form-encoded DELETE, so hasBody = true is required.
     */
    @HTTP(method = "DELETE", path = "user/referid", hasBody = true)
    @FormUrlEncoded
    fun deleteReferId(
        @Field("referid") id: String
    ): g_2<ActionResponse>

    @PUT("user/referid")
    @FormUrlEncoded
    fun updateReferId(
        @Field("referid") id: String
    ): g_2<ActionResponse>

    @PUT("user/referer")
    fun updateReferer(
        @Body request: ReferRequest
    ): g_2<ReferResponse>

    @GET("user/roles/my")
    fun getUserRoles(): g_2<WalletBalanceResponse>

    @GET("user/bills")
    fun getUserBills(): g_2<BillListResponse>

    @POST("user/bills")
    fun inquireUserBills(
        @Body userBillsRequest: BillRequest
    ): g_2<BillListResponse>

    @FormUrlEncoded
    @POST("notification/id")
    fun registerNotificationId(
        @FieldMap data: Map<String, String>
    ): g_2<l_2<ResponseBody>>

    /**
     * The emptyMap default adds no query parameters. getLatestInviteesCount has no default and
     * must be given a map.
     */
    @GET("user/latestInvitees")
    fun getLatestInvitees(
        @QueryMap data: Map<String, String> = emptyMap()
    ): g_2<LatestInviteesResponse>

    @GET("user/latestInviteesCount")
    fun getLatestInviteesCount(
        @QueryMap data: Map<String, String>
    ): g_2<CountResponse>

    /** Geographical Data */

    @GET("services/geoData/provinces")
    fun getProvinces(): g_2<InsuranceTypeResponse>

    @GET("services/geoData/cities/{provinceId}")
    fun getCities(@Path("provinceId") id: Int): g_2<InsuranceDetailResponse>

    /** Utility Bills or Phone Bill */

    @GET("services/bill/v2/inquiry/phone/{phoneNumber}")
    fun inquirePhoneBill(@Path("phoneNumber") phoneNumber: String): g_2<BillResponse>

    @GET("services/bill/v2/inquiry/tickets/{barcode}")
    fun inquireTicketBarcode(@Path("barcode") barcode: String): g_2<TicketBillResponse>

    @GET("services/bill/v2/inquiry/water/{billId}")
    fun inquireWaterBill(
        @Path("billId") billId: String
    ): g_2<WaterBillResponse>

    @GET("services/bill/v2/inquiry/electricity/{billId}")
    fun inquireElectricityBill(
        @Path("billId") billId: String
    ): g_2<ElectricityBillResponse>

    @GET("services/bill/v2/inquiry/gas/{gasId}/{type}")
    fun inquireGasBill(
        @Path("gasId") gasId: String,
        @Path("type") type: String
    ): g_2<GasBillResponse>

    @GET("services/bills/inquiry/phone/{operator}/{phoneNumber}")
    fun inquireOperatorPhoneBill(
        @Path("operator") operator: String,
        @Path("phoneNumber") phoneNumber: String
    ): g_2<BillResponse>

    @GET("services/bill/inquiry/{billid}/{paymentid}")
    fun inquireBill(
        @Path("billid") billId: String,
        @Path("paymentid") paymentId: String
    ): g_2<ProductResponse>

    /** Airline */

    @GET("airline/previousPassengers")
    fun getPreviousPassengers(): g_2<PreviousPassengersResponse>

    @GET("airline/airport/search/name")
    fun searchAirportsByName(@Query("match") match: String): g_2<SearchResponse>

    /**
     * The template is split with '+' across lines. Annotation arguments must be compile-time
     * constants, and a literal concatenation still is one. All eight placeholders must be bound.
     */
    @GET("ticket/flight/search/{trip_type}/{adult}/{child}/{infant}/{departure}/{destination}" +
            "/{departure_date}/{return_date}")
    /**
     * The Int counts go into the path as their decimal text. Date strings are percent-encoded, so
     * a '/' inside one does not add a path segment.
     */
    fun searchFlights(
        @Path("trip_type") tripType: String, @Path("adult") adult: Int, @Path("child") child: Int,
        @Path("infant") infant: Int, @Path("departure") departure: String,
        @Path("destination") destination: String, @Path("departure_date") departureDate: String,
        @Path("return_date") returnDate: String
    ): g_2<TripSearchResponse>

    /**
     * Declared as HashMap, so a caller holding a read-only Map must copy it into a HashMap first.
     */
    @POST("ticket/flight/reserve")
    @FormUrlEncoded
    fun reserveFlight(@FieldMap data: HashMap<String, String>): g_2<FlightReserveResponse>

    @POST("ticket/flight/book")
    fun bookFlight(@Body data: BookFlightRequest): g_2<InsuranceResult>

    @GET("ticket/flight/generateTicketDownloadLink/{id}")
    fun getTicketDownloadLink(@Path("id") id: String): g_2<TicketLinkResponse>

    @POST("ticket/flight/refundPenaltyAmount")
    fun getRefundPenaltyAmount(@Body refundRequest: RefundSubmitRequest): g_2<RefundPenaltyResponse>

    @POST("ticket/flight/refund")
    fun refundFlightTicket(@Body refundRequest: RefundRequest): g_2<ActionResponse>

    /** Markup */

    @GET("services/markup/{key}")
    fun getMarkup(@Path("key") key: String): g_2<GuideResponse>

    /**
     * Each entry in data becomes a query parameter next to the id path segment. Null keys or
     * values are rejected.
     */
    @GET("services/elements/one/{id}")
    fun getServiceElement(
        @Path("id") id: String,
        @QueryMap data: Map<String, String>
    ): g_2<ServiceElementResponse>

    @GET("services/elements/{section}")
    fun getServiceElements(
        @Path("section") type: String, @QueryMap data: Map<String, String>
    ): g_2<CharityModels>

    /** Charges API */

    @GET("services/mobile/internet/{provider}/{sim_type}/{phone}")
    fun getMobileInternetPlans(
        @Path("provider") provider: String, @Path("sim_type") simType: String,
        @Path("phone") phone: String
    ): g_2<ChargeResponse>
}
