package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.ReplacementServer.obj;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * The checkout that every paid job ends in: the purchases answer InsuranceResult (purchase()),
 * the user pays from the wallet (pay/credit) or by card through the MPL SDK (mpl/parsian/init and
 * validate), or at the bank gateway's page, then reads the receipt (GET transaction/{identifier}).
 * The bank is not rebuilt: a card or gateway payment is paid only when a test confirms it
 * (ReplacementServer.confirmBankPayment); no app call and no setting does.
 *
 * Shapes: InsuranceResult {success, info, data:{paymentId, transactionCode, transactionId (one
 * identifier under the three names the app reads), title, message, amount, payEnabled,
 * creditEnabled, creditSufficient, cardEnabled, gatewayEnabled, creditShortfall (rial), creditNote,
 * defaultUrl, gatewayInfo:{items:[{id, title, logo, url}]}}}; TransactionListResponse {success,
 * info, data:{transactions:[Transaction]}}; TokenResponse {success, data:{token, type, expiryDate}}.
 */
final class PaymentEndpoints {

    /** The app asks for at least 200 toman (CharityActivity, IncreaseCreditFragment). */
    private static final long MINIMUM_TOMAN = 200;

    private PaymentEndpoints() {
    }

    static void register(ReplacementServer s) {
        s.route("POST", "pay/credit", true, r -> payWithCredit(s, r));
        s.route("POST", "mpl/parsian/init", true, r -> initMpl(s, r));
        s.route("POST", "mpl/parsian/validate", true, r -> validateMpl(s, r));
        s.route("GET", "transaction/{identifier}", true, r -> transactionList(s.store.transaction(r.user(), r.path("identifier")), null));
        s.route("GET", "gateway/{identifier}", false, r -> gatewayPage(s, r));
        s.route("POST", "transaction/credit/add", true, r -> addCredit(s, r));
        s.route("POST", "transaction/goodwill/charity", true, r -> donate(s, r));
    }

    /**
     * Records a pending payment of the price the server computed and answers InsuranceResult with
     * the credit fields computed from the user's wallet. creditEnabled is false where the wallet
     * can't pay (adding credit to the wallet itself).
     */
    static Map<String, Object> purchase(ReplacementServer s, Store.User user, String type, long priceRial,
                                        String description, Map<String, Object> info, boolean creditEnabled) {
        Store.Txn txn = s.store.addTransaction(user, type, priceRial, description, info);
        long credit;
        synchronized (s.store) {
            credit = user.credit;
        }
        long shortfall = Math.max(0, priceRial - credit);
        String gatewayUrl = s.url() + "gateway/" + txn.identifier;
        return obj("success", true, "info", description,
                "data", obj("paymentId", txn.identifier,
                        "transactionCode", txn.identifier,
                        "transactionId", txn.identifier,
                        "title", description,
                        "amount", String.valueOf(priceRial),
                        "payEnabled", true,
                        "creditEnabled", creditEnabled,
                        "creditSufficient", creditEnabled && shortfall == 0,
                        "creditShortfall", String.valueOf(shortfall),
                        "creditNote", creditEnabled ? "Wallet credit: " + credit / 10 + " toman" : null,
                        "cardEnabled", true,
                        "gatewayEnabled", true,
                        "defaultUrl", gatewayUrl,
                        "gatewayInfo", obj("items", List.of(obj("id", "bank", "title", "Bank gateway", "logo", "", "url", gatewayUrl)))));
    }

    /** A toman amount of a form field in rial; not a whole number, or below the minimum: 400. */
    static long tomanToRial(String toman) throws ApiError {
        long value;
        try {
            value = Long.parseLong(toman.replace(",", ""));
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("INVALID_AMOUNT", "The amount " + toman + " is not a number");
        }
        if (value < MINIMUM_TOMAN) {
            throw ApiError.badRequest("AMOUNT_TOO_LOW", "The amount must be at least " + MINIMUM_TOMAN + " toman");
        }
        return value * 10;
    }

    /** POST pay/credit, form identifier: debits the wallet by the stored price and marks it paid. */
    private static Object payWithCredit(ReplacementServer s, Request r) throws ApiError {
        Store.User user = r.user();
        Store.Txn txn = s.store.transaction(user, r.required("identifier"));
        synchronized (s.store) {
            refusePaid(txn);
            if ("addCredit".equals(txn.type)) {
                throw ApiError.badRequest("CREDIT_NOT_ALLOWED", "Credit can't be added from the credit itself");
            }
            if (user.credit < txn.priceRial) {
                throw ApiError.badRequest("CREDIT_NOT_ENOUGH", "Your credit is " + (txn.priceRial - user.credit) / 10 + " toman short");
            }
            s.store.move(user, -txn.priceRial, txn);
            txn.payed = true;
            txn.payedViaCredit = true;
            txn.payedAt = System.currentTimeMillis();
        }
        return transactionList(txn, "Paid from your credit.");
    }

    private static void refusePaid(Store.Txn txn) throws ApiError {
        if (txn.payed) {
            throw ApiError.badRequest("ALREADY_PAID", "This payment is already paid");
        }
    }

    /** POST mpl/parsian/init, form identifier: a token for the in-app card payment of a pending transaction. */
    private static Object initMpl(ReplacementServer s, Request r) throws ApiError {
        Store.Txn txn = s.store.transaction(r.user(), r.required("identifier"));
        String token = s.store.newToken();
        synchronized (s.store) {
            refusePaid(txn);
            txn.mplToken = token;
        }
        return obj("success", true, "data", obj("token", token, "type", "purchase",
                "expiryDate", String.valueOf(System.currentTimeMillis() + 15 * 60 * 1000)));
    }

    /**
     * POST mpl/parsian/validate, form identifier, token: the transaction as the bank left it, paid
     * only where a test confirmed it; a token that was not issued for it is refused (400).
     */
    private static Object validateMpl(ReplacementServer s, Request r) throws ApiError {
        Store.Txn txn = s.store.transaction(r.user(), r.required("identifier"));
        String token = r.required("token");
        synchronized (s.store) {
            if (!token.equals(txn.mplToken)) {
                throw ApiError.badRequest("INVALID_TOKEN", "The payment token is not valid for this transaction");
            }
        }
        return transactionList(txn, null);
    }

    /** GET gateway/{identifier}: the bank gateway's page (not rebuilt): the payment's state, nothing is paid here. */
    private static Object gatewayPage(ReplacementServer s, Request r) throws ApiError {
        Store.Txn txn;
        synchronized (s.store) {
            txn = s.store.transactionById(r.path("identifier"));
        }
        return obj("success", true, "info", txn.payed ? "Paid." : "The bank has not confirmed this payment.");
    }

    /**
     * Test-side: the bank confirmed the card payment of this MPL token, or the gateway payment of
     * this transaction. It is paid;
     * a payment that adds credit raises the wallet by its price.
     */
    static boolean confirm(ReplacementServer s, String tokenOrIdentifier) {
        synchronized (s.store) {
            Store.Txn txn = s.store.transactionByTokenOrId(tokenOrIdentifier);
            if (txn == null || txn.payed) {
                return false;
            }
            txn.payed = true;
            txn.payedViaMpl = txn.mplToken != null;
            txn.bankTrackingId = s.store.newDigits(12);
            txn.payedAt = System.currentTimeMillis();
            if ("addCredit".equals(txn.type)) {
                s.store.move(s.store.userById(txn.userId), txn.priceRial, txn);
            }
            return true;
        }
    }

    /** POST transaction/credit/add, form amountToman: a pending payment that adds to the wallet. */
    private static Object addCredit(ReplacementServer s, Request r) throws ApiError {
        long rial = tomanToRial(r.required("amountToman"));
        return purchase(s, r.user(), "addCredit", rial, "Increase credit " + rial / 10 + " toman",
                obj("addCredit", obj("isViaIPG", false)), false);
    }

    /** POST transaction/goodwill/charity, form amountToman, charityId (one of the catalogue's charities). */
    private static Object donate(ReplacementServer s, Request r) throws ApiError {
        JsonObject charity = s.catalogue.charity(r.required("charityId"));
        if (charity == null) {
            throw ApiError.notFound("CHARITY_NOT_FOUND", "No charity " + r.field("charityId"));
        }
        long rial = tomanToRial(r.required("amountToman"));
        String title = charity.get("title").getAsString();
        return purchase(s, r.user(), "charity", rial, "Donation to " + title,
                obj("charity", obj("charityType", charity.get("charityType").getAsInt(),
                        "charityId", charity.get("id").getAsString(), "charityName", title)), true);
    }

    /** TransactionListResponse with the one transaction. */
    static Map<String, Object> transactionList(Store.Txn txn, String info) {
        List<Object> list = new ArrayList<>();
        list.add(json(txn));
        return obj("success", true, "info", info, "data", obj("transactions", list));
    }

    /** A transaction in the JSON shape of Transaction.kt. */
    static Map<String, Object> json(Store.Txn txn) {
        return obj("identifier", txn.identifier,
                "issuedAt", String.valueOf(txn.issuedAt),
                "priceRial", String.valueOf(txn.priceRial),
                "persianDescription", txn.description,
                "transactionType", txn.type,
                "internalTrackingNumber", txn.trackingNumber,
                "paymentDetails", obj("payed", txn.payed, "payedViaCredit", txn.payedViaCredit,
                        "payedViaMPL", txn.payedViaMpl, "bankTrackingId", txn.bankTrackingId,
                        "payedAt", txn.payed ? String.valueOf(txn.payedAt) : ""),
                "info", txn.info);
    }
}
