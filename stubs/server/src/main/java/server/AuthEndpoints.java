package server;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static server.ReplacementServer.obj;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * The endpoints of the start, of login and registration and of the account: handshake,
 * auth/*, v2/auth/*, user/info (ApiService.kt). One handler each.
 *
 * Response shapes (the app's BaseModel: {success, info, data}):
 * - AppConfigResponse (config/response/AppConfigResponse.kt, in the source):
 *   {success, data:{versionCheck:{update, deprecation, message, url, uri}, serverInfo:{time,
 *   timeZone, rsa:{public}}, keys:{rsa:{public}}, landingUrl}} (the app reads serverInfo.rsa).
 * - ErrorResponse {message, code} for every refusal (ApiError).
 * The following models are missing from the source; their JSON names are inferred from the
 * properties their callers read (Gson default naming = the Kotlin property name):
 * - ActionResponse / ApiResponse: {success, info} (callers read isSuccess/success and info).
 * - LoginResponse (v2/auth/otp/login): {success, info, data:{accessToken, refreshToken,
 *   tokenType, userId}} (PhoneVerifyPresenterImpl reads info and data.accessToken/refreshToken/
 *   tokenType).
 * - LoginResponse.LoginData (auth/login): ApiService returns it as the whole body and
 *   LoginPresenterImpl reads accessToken/refreshToken/userId from it, so these stand at the top
 *   level; the same object is also under "data", for a model that reads LoginResponse there.
 * - PreRegisterResponse: {success, data:{isRegistered, isBlocked, hasPassword, isReferIdRequired,
 *   referId, isReferIdEnabled}} (PreRegisterFragment, AuthReferIdFragment, SignUpPresenterImpl);
 *   referId is a non-null String there, so "" is sent when there is none.
 * - AccountResponse (user/info): {success, data: UserProfile} with the @SerializedName names of
 *   app/recurrent/user/UserProfile.kt, plus "id" (MessageSubmitPresenter compares data.id).
 * Request field names of the missing request classes (LoginRequest, PhoneRequest, SignUpRequest,
 * SetPasswordRequest .toMap()/JSON) are not known: each handler accepts the likely names, listed
 * at the handler, the first one being the name of the constructor parameter in the app.
 */
final class AuthEndpoints {

    private static final String[] MOBILE = {"phone", "mobileNumber", "mobile", "mobileNumberEn", "phoneNumber"};
    private static final String[] CODE = {"verifyCode", "code", "otp", "token"};
    private static final String[] REFER = {"referId", "referrerId", "referrer", "referralId"};

    private AuthEndpoints() {
    }

    static void register(ReplacementServer s) {
        s.route("POST", "handshake", false, r -> handshake(s, r));
        s.route("GET", "auth/preRegistration/checkNumber/{mobileNumber}", false, r -> checkNumber(s, r));
        s.route("POST", "v2/auth/otp", false, r -> requestOtp(s, r));
        s.route("POST", "v2/auth/otp/login", false, r -> loginWithOtp(s, r));
        s.route("POST", "v2/auth/otp/setPassword", true, r -> setPasswordWithOtp(s, r));
        s.route("POST", "auth/register", false, r -> registerWithPassword(s, r));
        s.route("POST", "auth/login", false, r -> loginWithPassword(s, r));
        s.route("POST", "auth/password/forgot", false, r -> forgotPassword(s, r));
        s.route("PUT", "auth/password/change/token", false, r -> changePasswordWithCode(s, r));
        s.route("PUT", "auth/password/change", true, r -> changePassword(s, r));
        s.route("POST", "auth/logout", true, r -> logout(s, r));
        s.route("GET", "user/info", true, r -> userInfo(s, r));
        s.route("PUT", "user/info", true, r -> updateUserInfo(s, r));
        s.route("POST", "notification/id", true, r -> registerNotificationId(s, r));
    }

    /**
     * POST handshake, form from the app's (missing) AppConfigResponse.buildRequest(). The client's
     * version is read from the form field "version", else from the "version" header: the public
     * header set holds AppConfigResponse.getDefaultHeaders() (bundleId, distributionChannel,
     * buildNumber, version). Below the latest version: update=true; below the minimum as well:
     * deprecation=true (MessageSubmitPresenter then starts ForceUpdateActivity). Without a version
     * nothing can be compared: update=false.
     */
    private static Object handshake(ReplacementServer s, Request r) {
        String version = r.field("version");
        if (version == null || version.isEmpty()) {
            version = r.header("version");
        }
        boolean known = version != null && !version.trim().isEmpty();
        boolean update = known && compareVersions(version, s.latestVersion) < 0;
        boolean deprecation = known && compareVersions(version, s.minimumVersion) < 0;
        String message = null;
        if (deprecation) {
            message = "Version " + version + " is no longer supported. Install version " + s.latestVersion + " to continue.";
        } else if (update) {
            message = "Version " + s.latestVersion + " is available (you have " + version + ").";
        }
        ZoneId zone = ZoneId.of(s.timeZone);
        String publicKey = Base64.getEncoder().encodeToString(s.rsaKeys.getPublic().getEncoded());
        return obj("success", true,
                "data", obj(
                        "versionCheck", obj("update", update, "deprecation", deprecation, "message", message,
                                "url", update ? s.updateUrl : null, "uri", update ? s.updateUri : null),
                        "serverInfo", obj("time", ZonedDateTime.now(zone).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
                                "timeZone", zone.getId(), "rsa", obj("public", publicKey)),
                        "keys", obj("rsa", obj("public", publicKey)),
                        "landingUrl", s.landingUrl));
    }

    /** Dotted versions compared number by number ("3.1.3" < "3.10"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\D+");
        String[] y = b.trim().split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** GET auth/preRegistration/checkNumber/{mobileNumber} -> PreRegisterResponse. */
    private static Object checkNumber(ReplacementServer s, Request r) throws ApiError {
        String mobile = Store.normalizeMobile(r.path("mobileNumber"));
        Store.User user = s.store.user(mobile);
        return obj("success", true,
                "data", obj("isRegistered", user != null,
                        "isBlocked", user != null && user.blocked,
                        "hasPassword", user != null && user.hasPassword(),
                        "isReferIdRequired", referIdRequired(),
                        // No invitation of a number is kept before its sign-up, so none is offered.
                        "referId", "",
                        "isReferIdEnabled", true));
    }

    private static boolean referIdRequired() {
        return Boolean.getBoolean("server.referIdRequired");
    }

    /**
     * POST v2/auth/otp, form PhoneRequest(phone[, referId]): issues a one-time code for the number
     * (login of a registered number, or sign-up of a new one with the invite id given here).
     */
    private static Object requestOtp(ReplacementServer s, Request r) throws ApiError {
        String mobile = Store.normalizeMobile(r.required(MOBILE));
        Store.User user = s.store.user(mobile);
        String referId = r.field(REFER);
        if (user != null) {
            refuseBlocked(user);
            referId = null;
        } else if ((referId == null || referId.isEmpty()) && !s.store.pendingReferId(mobile).isEmpty()) {
            referId = s.store.pendingReferId(mobile); // a resend keeps the invite id of the sign-up
        } else {
            referId = checkReferId(s, referId);
        }
        s.store.issueCode(mobile, referId);
        return obj("success", true, "info", "A verification code was sent to " + mobile + ".");
    }

    /** An invite id given at sign-up must be one of an existing user; required only when configured. */
    private static String checkReferId(ReplacementServer s, String referId) throws ApiError {
        if (referId == null || referId.isEmpty()) {
            if (referIdRequired()) {
                throw ApiError.badRequest("REFER_ID_REQUIRED", "An invite id is required to sign up");
            }
            return "";
        }
        Store.User inviter = s.store.userByReferId(referId);
        if (inviter == null) {
            throw ApiError.badRequest("INVALID_REFER_ID", "The invite id " + referId + " does not exist");
        }
        return referId;
    }

    private static void refuseBlocked(Store.User user) throws ApiError {
        if (user.blocked) {
            throw new ApiError(403, "BLOCKED", "The number " + user.mobile + " is blocked");
        }
    }

    /**
     * POST v2/auth/otp/login, form LoginRequest(verifyCode, mobileNumber): checks the issued code;
     * a number without an account gets one now (with the invite id of the code request) ->
     * LoginResponse with new tokens.
     */
    private static Object loginWithOtp(ReplacementServer s, Request r) throws ApiError {
        String mobile = Store.normalizeMobile(r.required(MOBILE));
        String given = r.required(CODE);
        Store.User user = s.store.user(mobile);
        if (user != null) {
            refuseBlocked(user);
        }
        Store.Code code = s.store.consumeCode(mobile, given);
        String info = "Welcome back.";
        if (user == null) {
            user = s.store.createUser(mobile, code.referId);
            info = "Your account was created.";
        }
        return obj("success", true, "info", info, "data", loginData(s, user));
    }

    private static Map<String, Object> loginData(ReplacementServer s, Store.User user) {
        String[] tokens = s.store.issueTokens(user);
        return obj("accessToken", tokens[0], "refreshToken", tokens[1], "tokenType", "Bearer", "userId", user.id);
    }

    /**
     * POST v2/auth/otp/setPassword (authorised), JSON SetPasswordRequest(phone, code, password):
     * sets the password of the token's user with a code issued to that user's number.
     */
    private static Object setPasswordWithOtp(ReplacementServer s, Request r) throws ApiError {
        Store.User user = r.user();
        String phone = r.field(MOBILE);
        if (phone != null && !phone.isEmpty() && !Store.normalizeMobile(phone).equals(user.mobile)) {
            throw new ApiError(403, "WRONG_NUMBER", "The number is not the one of this account");
        }
        String given = r.required(CODE);
        String password = r.required("password", "newPassword", "pass");
        s.store.consumeCode(user.mobile, given);
        s.store.setPassword(user, password);
        return obj("success", true, "info", "Your password was set.");
    }

    /**
     * POST auth/register, form SignUpRequest(mobileNumberEn, signUpCode = password, referrerId).toMap():
     * a new account with a password.
     */
    private static Object registerWithPassword(ReplacementServer s, Request r) throws ApiError {
        String mobile = Store.normalizeMobile(r.required("mobileNumberEn", "mobileNumber", "mobile", "phone"));
        String password = r.required("signUpCode", "password");
        String referId = checkReferId(s, r.field("referrerId", "referId", "referrer"));
        Store.User user = s.store.createUser(mobile, referId);
        s.store.setPassword(user, password);
        return obj("success", true, "info", "The number " + mobile + " is registered. Log in with your password.");
    }

    /**
     * POST auth/login, form LoginRequest(phone, password): LoginResponse.LoginData at the top
     * level (see the class comment) and again under "data".
     */
    private static Object loginWithPassword(ReplacementServer s, Request r) throws ApiError {
        String mobile = Store.normalizeMobile(r.required(MOBILE));
        String password = r.required("password", "pass");
        Store.User user = s.store.user(mobile);
        if (user == null) {
            throw ApiError.notFound("NOT_REGISTERED", "The number " + mobile + " is not registered");
        }
        refuseBlocked(user);
        if (!user.hasPassword()) {
            throw ApiError.badRequest("NO_PASSWORD", "No password is set for this account; log in with a code");
        }
        if (!s.store.checkPassword(user, password)) {
            throw ApiError.badRequest("WRONG_PASSWORD", "The mobile number or the password is wrong");
        }
        Map<String, Object> data = loginData(s, user);
        Map<String, Object> body = obj("success", true, "info", "Welcome back.");
        body.putAll(data);
        body.put("data", data);
        return body;
    }

    /** POST auth/password/forgot, form phone: issues a code for a registered number. */
    private static Object forgotPassword(ReplacementServer s, Request r) throws ApiError {
        String mobile = Store.normalizeMobile(r.required(MOBILE));
        Store.User user = s.store.user(mobile);
        if (user == null) {
            throw ApiError.notFound("NOT_REGISTERED", "The number " + mobile + " is not registered");
        }
        refuseBlocked(user);
        s.store.issueCode(mobile, null);
        return obj("success", true, "info", "A code to reset the password was sent to " + mobile + ".");
    }

    /** PUT auth/password/change/token, form phone, token (the code), password. */
    private static Object changePasswordWithCode(ReplacementServer s, Request r) throws ApiError {
        String mobile = Store.normalizeMobile(r.required(MOBILE));
        String given = r.required("token", "code", "verifyCode");
        String password = r.required("password");
        Store.User user = s.store.user(mobile);
        if (user == null) {
            throw ApiError.notFound("NOT_REGISTERED", "The number " + mobile + " is not registered");
        }
        s.store.consumeCode(mobile, given);
        s.store.setPassword(user, password);
        return obj("success", true, "info", "Your password was changed.");
    }

    /** PUT auth/password/change (authorised), form oldpass, password. */
    private static Object changePassword(ReplacementServer s, Request r) throws ApiError {
        String oldPass = r.required("oldpass");
        String newPass = r.required("password");
        Store.User user = r.user();
        if (!s.store.checkPassword(user, oldPass)) {
            throw ApiError.badRequest("WRONG_PASSWORD", "The current password is wrong");
        }
        s.store.setPassword(user, newPass);
        return obj("success", true, "info", "Your password was changed.");
    }

    /** POST auth/logout (authorised), form deviceUID: the access token stops working. */
    private static Object logout(ReplacementServer s, Request r) {
        s.store.revokeToken(r.token);
        return obj("success", true, "info", "You are logged out.");
    }

    /** GET user/info (authorised) -> AccountResponse {success, data: UserProfile}. */
    private static Object userInfo(ReplacementServer s, Request r) {
        return obj("success", true, "data", profile(s, r.user()));
    }

    /** PUT user/info (authorised), form name (ChangeNamePresenterImpl sends only that). */
    private static Object updateUserInfo(ReplacementServer s, Request r) throws ApiError {
        String name = r.required("name");
        Store.User user = r.user();
        synchronized (s.store) {
            user.name = name;
        }
        return obj("success", true, "info", "Saved.");
    }

    /** POST notification/id (authorised), form notificationId and the device's uniqueId: the push token, kept on the user. */
    private static Object registerNotificationId(ReplacementServer s, Request r) throws ApiError {
        String token = r.required("notificationId");
        Store.User user = r.user();
        synchronized (s.store) {
            user.notificationIds.put(r.field("uniqueId"), token);
        }
        return obj("success", true);
    }

    /** The user as app/recurrent/user/UserProfile.kt reads it (its @SerializedName names). */
    static Map<String, Object> profile(ReplacementServer s, Store.User user) {
        List<Store.User> invitees = s.store.invitees(user);
        synchronized (s.store) {
            List<String> ids = new ArrayList<>(user.referIds);
            return obj("id", user.id,
                    "name", user.name,
                    "phone", user.mobile,
                    "passwordIsSet", user.hasPassword(),
                    "credit", obj("current", user.credit, "allTime", user.creditAllTime, "blockedCredit", user.blockedCredit),
                    "referrer", user.referrer,
                    "mainReferralLink", s.landingUrl + "/invite/" + user.referId,
                    "favoriteNumbers", new ArrayList<>(user.favoriteNumbers),
                    "favoriteBillIds", new ArrayList<>(),
                    "ibans", new ArrayList<>(user.ibans.values()),
                    "ids", ids,
                    "invitees", obj("direct", invitees.size(), "all", invitees.size()),
                    "messages", obj("unread", user.messages.stream().filter(m -> !m.seen).count(), "all", user.messages.size()),
                    "verificationStatus", s.verifications.status(user));
        }
    }
}
