package server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import static server.ReplacementServer.obj;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * The user's identity verification (IdentityVerificationActivity), one per user:
 * GET user/verification: what was sent and where it stands, IdentityVerificationResponse
 * {success, info, data:{account:{firstName, lastName, nationalId, phone, email, faceUrl,
 * bankAccount:{sheba}}, verificationDetails:{status, subtitle}, verificationInfo:{isEditable},
 * userInfo:{phone}, imageConfig:{required}}}; status unverified until a code is confirmed, then
 * verifying (the backend's operators review it; nothing here decides verified or rejected).
 * PUT user/verification, multipart firstName, lastName, nationalId, phone, iban, email and the file
 * part picture (required until one is on file): checks and keeps them, texts a 5-digit code to the
 * given phone (no SMS can be sent: tests read it with ReplacementServer.lastVerificationCodeFor),
 * answers the same shape. PATCH user/verification?code=: the code sent, else 400; ActionResponse
 * {success, info}. GET user/verification/resendSms: a new code to the same phone. The picture is
 * served back without a token at its faceUrl, GET user/verification/picture/{key}.
 * user/info's verificationStatus is status(user) (AuthEndpoints.profile).
 */
final class VerificationEndpoints {

    private static final class Verification {
        String firstName = "", lastName = "", nationalId = "", phone = "", email = "", iban = "";
        String status = "unverified";
        String pictureKey;
        Request.FilePart picture;
        String code;
    }

    private final ReplacementServer s;
    private final Map<Long, Verification> byUser = new HashMap<>();
    private final Map<String, Request.FilePart> pictures = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    VerificationEndpoints(ReplacementServer s) {
        this.s = s;
        s.route("GET", "user/verification", true, r -> answer(of(r.user()), ""));
        s.route("PUT", "user/verification", true, this::submit);
        s.route("PATCH", "user/verification", true, this::confirm);
        s.route("GET", "user/verification/resendSms", true, this::resend);
        s.route("GET", "user/verification/picture/{key}", false, this::picture);
    }

    private synchronized Verification of(Store.User user) {
        return byUser.computeIfAbsent(user.id, id -> new Verification());
    }

    /** The user's verification status, as user/info's verificationStatus. */
    synchronized String status(Store.User user) {
        Verification v = byUser.get(user.id);
        return v == null ? "unverified" : v.status;
    }

    /** Test-only read of the code last texted for the verification of the user with this number. */
    String lastCodeFor(String mobile) {
        Store.User user;
        try {
            user = s.store.user(Store.normalizeMobile(mobile));
        } catch (ApiError e) {
            return null;
        }
        synchronized (this) {
            Verification v = user == null ? null : byUser.get(user.id);
            return v == null ? null : v.code;
        }
    }

    private synchronized Object answer(Verification v, String info) {
        String faceUrl = v.pictureKey == null ? "" : s.url() + "user/verification/picture/" + v.pictureKey;
        return obj("success", true, "info", info, "data", obj(
                "account", obj("firstName", v.firstName, "lastName", v.lastName, "nationalId", v.nationalId,
                        "phone", v.phone, "email", v.email, "faceUrl", faceUrl, "bankAccount", obj("sheba", v.iban)),
                "verificationDetails", obj("status", v.status, "subtitle", subtitle(v.status)),
                "verificationInfo", obj("isEditable", !v.status.equals("verified")),
                "userInfo", obj("phone", v.phone),
                "imageConfig", obj("required", v.picture == null)));
    }

    private static String subtitle(String status) {
        return status.equals("verifying") ? "Your details are being reviewed" : "";
    }

    private Object submit(Request r) throws ApiError {
        String firstName = r.required("firstName");
        String lastName = r.required("lastName");
        String nationalId = r.required("nationalId");
        if (!validNationalId(nationalId)) {
            throw ApiError.badRequest("INVALID_NATIONAL_ID", "The national id " + nationalId + " is not valid");
        }
        String phone = Store.normalizeMobile(r.required("phone"));
        String iban = WalletEndpoints.checkIban(r.required("iban"));
        Request.FilePart picture = r.files.stream().filter(f -> f.name.equals("picture")).findFirst().orElse(null);
        Verification v = of(r.user());
        synchronized (this) {
            if (picture == null && v.picture == null) {
                throw ApiError.badRequest("MISSING_PICTURE", "A picture of your face is required");
            }
            v.firstName = firstName;
            v.lastName = lastName;
            v.nationalId = nationalId;
            v.phone = phone;
            v.iban = iban;
            v.email = r.field("email") == null ? "" : r.field("email");
            if (picture != null) {
                pictures.remove(v.pictureKey);
                v.picture = picture;
                v.pictureKey = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                pictures.put(v.pictureKey, picture);
            }
            v.code = newCode();
            return answer(v, "A code was sent to " + phone);
        }
    }

    private synchronized Object confirm(Request r) throws ApiError {
        Verification v = of(r.user());
        if (v.code == null) {
            throw ApiError.badRequest("NO_CODE", "Send your details first");
        }
        String given = r.query("code");
        if (given == null || !v.code.equals(given.trim())) {
            throw ApiError.badRequest("INVALID_CODE", "The verification code is not correct");
        }
        v.code = null;
        v.status = "verifying";
        return obj("success", true, "info", "Your details were sent for review");
    }

    private synchronized Object resend(Request r) throws ApiError {
        Verification v = of(r.user());
        if (v.code == null) {
            throw ApiError.badRequest("NO_CODE", "Send your details first");
        }
        v.code = newCode();
        return obj("success", true, "info", "The code was sent again to " + v.phone);
    }

    private synchronized Object picture(Request r) throws ApiError {
        Request.FilePart picture = pictures.get(r.path("key"));
        if (picture == null) {
            throw ApiError.notFound("PICTURE_NOT_FOUND", "No picture " + r.path("key"));
        }
        return new ReplacementServer.Download(picture.contentType, picture.content); // a stored upload, served as it came
    }

    private String newCode() {
        return String.format("%05d", random.nextInt(100000));
    }

    /** An Iranian national id: 10 digits whose last one is the check digit of the first nine. */
    private static boolean validNationalId(String id) {
        if (!id.matches("[0-9]{10}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (id.charAt(i) - '0') * (10 - i);
        }
        int rest = sum % 11, check = id.charAt(9) - '0';
        return rest < 2 ? check == rest : check == 11 - rest;
    }
}
