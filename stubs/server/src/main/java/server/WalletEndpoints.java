package server;

import java.math.BigInteger;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static server.ReplacementServer.obj;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * The wallet beyond the checkout: the user's IBANs (user/bank/iban, listed in user/info's ibans),
 * the withdrawal to one of them (transaction/credit/withdrawal) and the wallet's statement
 * (user/wallet/details, latest, overalldaily), computed from the wallet's movements.
 */
final class WalletEndpoints {

    /** The app refuses less than 10000 toman (WithdrawalFragment.isAmountValid). */
    private static final long MINIMUM_WITHDRAWAL_RIAL = 100_000;
    /** The statement screen ends its paging at a page that is not full (UserIncomeInfoActivity). */
    private static final int PAGE_SIZE = 10;
    private static final Pattern IBAN = Pattern.compile("IR\\d{24}");

    private WalletEndpoints() {
    }

    static void register(ReplacementServer s) {
        s.route("POST", "user/bank/iban", true, r -> saveIban(s, r));
        s.route("PUT", "user/bank/iban", true, r -> saveIban(s, r));
        s.route("DELETE", "user/bank/iban", true, r -> deleteIban(s, r));
        s.route("POST", "transaction/credit/withdrawal", true, r -> withdraw(s, r));
        s.route("GET", "user/wallet/details", true, r -> statement(s, r, false));
        s.route("GET", "user/wallet/latest", true, r -> statement(s, r, true));
        s.route("GET", "user/wallet/overalldaily", true, r -> daily(s, r));
    }

    /** An IBAN as IR + 24 digits whose ISO 13616 check (mod 97) holds; else 400. */
    static String checkIban(String raw) throws ApiError {
        String iban = raw.replace(" ", "").toUpperCase();
        if (!iban.startsWith("IR")) {
            iban = "IR" + iban;
        }
        boolean valid = IBAN.matcher(iban).matches()
                && new BigInteger(iban.substring(4) + "1827" + iban.substring(2, 4)).mod(BigInteger.valueOf(97)).intValue() == 1;
        if (!valid) {
            throw ApiError.badRequest("INVALID_IBAN", "The IBAN " + raw + " is not valid");
        }
        return iban;
    }

    /**
     * POST and PUT user/bank/iban, form iban, fname, lname, bank: adds the IBAN, or replaces the
     * one with the same number (the app sends a new IBAN with one method and an edit with the other).
     */
    private static Object saveIban(ReplacementServer s, Request r) throws ApiError {
        String iban = checkIban(r.required("iban"));
        Map<String, Object> record = obj("iban", iban, "fName", r.field("fname"), "lName", r.field("lname"), "bank", r.field("bank"));
        synchronized (s.store) {
            r.user().ibans.put(iban, record);
        }
        return obj("success", true, "info", "The IBAN was saved.");
    }

    /** DELETE user/bank/iban, form iban: one of the user's IBANs, else 404. */
    private static Object deleteIban(ReplacementServer s, Request r) throws ApiError {
        String iban = checkIban(r.required("iban"));
        synchronized (s.store) {
            if (r.user().ibans.remove(iban) == null) {
                throw ApiError.notFound("IBAN_NOT_FOUND", "The IBAN " + iban + " is not one of yours");
            }
        }
        return obj("success", true, "info", "The IBAN was removed.");
    }

    /**
     * POST transaction/credit/withdrawal, form iban, amountRial: to one of the user's IBANs, at
     * least the minimum and at most the credit that is not blocked. The wallet is debited and the
     * withdrawal recorded; the bank's transfer is not rebuilt, so it stays queued (not paid).
     */
    private static Object withdraw(ReplacementServer s, Request r) throws ApiError {
        Store.User user = r.user();
        String iban = checkIban(r.required("iban"));
        long amount;
        try {
            amount = Long.parseLong(r.required("amountRial"));
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("INVALID_AMOUNT", "The amount is not a number");
        }
        if (amount < MINIMUM_WITHDRAWAL_RIAL) {
            throw ApiError.badRequest("AMOUNT_TOO_LOW", "The least you can withdraw is " + MINIMUM_WITHDRAWAL_RIAL / 10 + " toman");
        }
        synchronized (s.store) {
            if (!user.ibans.containsKey(iban)) {
                throw ApiError.badRequest("IBAN_NOT_YOURS", "The IBAN " + iban + " is not one of yours");
            }
            if (amount > user.credit - user.blockedCredit) {
                throw ApiError.badRequest("CREDIT_NOT_ENOUGH", "The amount is more than your credit");
            }
            Store.Txn txn = s.store.addTransaction(user, "withdrawal", amount, "Withdrawal to " + iban,
                    obj("withdrawal", obj("iban", iban)));
            s.store.move(user, -amount, txn);
        }
        return obj("success", true, "info", "Your withdrawal is in the queue.");
    }

    /**
     * GET user/wallet/details?page= (all movements) and user/wallet/latest?page= (those of the
     * last 7 days): ProviderResponse {success, data:[WalletItem]}, newest first, PAGE_SIZE a page.
     */
    private static Object statement(ReplacementServer s, Request r, boolean latest) throws ApiError {
        int page = intQuery(r, "page", 0);
        long since = latest ? System.currentTimeMillis() - 7L * 24 * 3600 * 1000 : 0;
        Store.User user = r.user();
        List<Object> items = new ArrayList<>();
        synchronized (s.store) {
            List<Store.Movement> all = user.movements;
            int skipped = 0;
            for (int i = all.size() - 1; i >= 0 && items.size() < PAGE_SIZE; i--) {
                Store.Movement m = all.get(i);
                if (m.at < since || skipped++ < page * PAGE_SIZE) {
                    continue;
                }
                items.add(obj("info", obj("amountRial", m.amountRial, "type", m.amountRial < 0 ? "debit" : "credit",
                                "persianDescription", m.description, "issuedAt", String.valueOf(m.at)),
                        "transaction", obj("typeName", obj("english", m.type, "persian", m.description)),
                        "user", obj("phone", user.mobile, "referId", user.referId, "self", true)));
            }
        }
        return obj("success", true, "data", items);
    }

    /**
     * GET user/wallet/overalldaily?offset=&count=: WalletOverviewResponse {success, data:[{dayIndex,
     * amount}]}, the wallet's net change (rial) of each day, dayIndex days back from today.
     */
    private static Object daily(ReplacementServer s, Request r) throws ApiError {
        int offset = intQuery(r, "offset", 0);
        int count = intQuery(r, "count", 7);
        ZoneId zone = ZoneId.of(s.timeZone);
        LocalDate today = LocalDate.now(zone);
        long[] sums = new long[count];
        synchronized (s.store) {
            for (Store.Movement m : r.user().movements) {
                long back = today.toEpochDay() - Instant.ofEpochMilli(m.at).atZone(zone).toLocalDate().toEpochDay();
                if (back >= offset && back < offset + count) {
                    sums[(int) (back - offset)] += m.amountRial;
                }
            }
        }
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            days.add(obj("dayIndex", offset + i, "amount", sums[i]));
        }
        return obj("success", true, "data", days);
    }

    static int intQuery(Request r, String name, int fallback) throws ApiError {
        String value = r.query(name);
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("INVALID_" + name.toUpperCase(), "The " + name + " is not a number");
        }
    }
}
