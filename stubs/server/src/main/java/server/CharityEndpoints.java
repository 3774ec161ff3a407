package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static server.ReplacementServer.obj;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * The charities: the showcase from the data file (GET products/charity/showcase/all), the bank
 * element of a charity's sheba (GET services/elements/one/{sheba}?type=sheba), and each user's
 * recurrent donations (GET schedule/payment/recurrent, POST and PUT
 * schedule/payment/recurrent/charity, DELETE schedule/payment/recurrent/all/{id}). Donations
 * themselves are PaymentEndpoints' (transaction/goodwill/charity).
 *
 * A schedule is keyed as the app keys it: by the charity's name (RecurrentPaymentRequest.charity,
 * which PUT sends again), one per charity and user, and by its own id; DELETE takes either (the
 * list deletes by id, the form cancels by name). Amounts are in rial, at least 200 toman (the
 * form's minimum); a period is 1, 7 or 30 days. A schedule pays from the wallet one period after
 * it is set and every period after that, when the user next calls these endpoints: a paid
 * charity transaction when the credit suffices, nothing when it doesn't.
 *
 * Shapes: CharityRows {success, data:[{title, items:[Charity]}]}; ShebaInfoResponse {success,
 * data: BankInfo {key, code, name, label, logo:{url}, image:{url}}}; CharitiesResponse {success,
 * data:{items:[{id, name, amount, period, notifyOnPayment, notifyOnLowCredit,
 * paymentPlan:{planDetail:{name, title, imageUrl}}, charity:{detail:{title, logo}}}]}};
 * InfoResponse {success, info}.
 */
final class CharityEndpoints {

    /** The form's minimum, 200 toman, in rial (AddRecurrentActivity sends toman * 10). */
    private static final long MINIMUM_RIAL = 2000;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** One recurrent donation of a user. */
    private static final class Schedule {
        final String id;
        final JsonObject charity;
        long amountRial;
        int period;
        boolean notifyOnPayment;
        boolean notifyOnLowCredit;
        long nextPaymentAt;

        Schedule(String id, JsonObject charity) {
            this.id = id;
            this.charity = charity;
        }
    }

    private final ReplacementServer s;
    /** The schedules by user id, in the order they were set (guarded by s.store). */
    private final Map<Long, List<Schedule>> schedules = new HashMap<>();
    private long nextId = 1;

    private CharityEndpoints(ReplacementServer s) {
        this.s = s;
    }

    static void register(ReplacementServer s) {
        CharityEndpoints c = new CharityEndpoints(s);
        s.route("GET", "products/charity/showcase/all", true, r -> obj("success", true, "data", s.catalogue.root.get("charities")));
        s.route("GET", "services/elements/one/{id}", true, c::shebaElement);
        s.route("GET", "schedule/payment/recurrent", true, c::list);
        s.route("POST", "schedule/payment/recurrent/charity", true, c::create);
        s.route("PUT", "schedule/payment/recurrent/charity", true, c::update);
        s.route("DELETE", "schedule/payment/recurrent/all/{id}", true, c::delete);
    }

    /** The bank that holds a sheba (IR and 24 digits; digits 5 to 7 name the bank). */
    private Object shebaElement(Request r) throws ApiError {
        if (!"sheba".equals(r.query("type"))) {
            throw ApiError.badRequest("INVALID_TYPE", "Only sheba elements are served, not " + r.query("type"));
        }
        String sheba = r.path("id");
        if (!sheba.matches("IR\\d{24}")) {
            throw ApiError.badRequest("INVALID_SHEBA", "The sheba " + sheba + " is not valid");
        }
        JsonObject bank = s.catalogue.bank(sheba.substring(4, 7));
        if (bank == null) {
            throw ApiError.notFound("BANK_NOT_FOUND", "No bank holds the sheba " + sheba);
        }
        return obj("success", true, "data", bank);
    }

    private Object list(Request r) {
        List<Object> items = new ArrayList<>();
        synchronized (s.store) {
            payDue(r.user());
            for (Schedule schedule : of(r.user())) {
                items.add(json(schedule));
            }
        }
        return obj("success", true, "data", obj("items", items));
    }

    private Object create(Request r) throws ApiError {
        JsonObject charity = charity(r);
        synchronized (s.store) {
            payDue(r.user());
            if (find(r.user(), charity.get("name").getAsString()) != null) {
                throw ApiError.badRequest("SCHEDULE_EXISTS", "There is a recurrent donation to " + title(charity) + " already");
            }
            Schedule schedule = new Schedule("rp-" + nextId++, charity);
            fill(schedule, r);
            schedule.nextPaymentAt = System.currentTimeMillis() + schedule.period * DAY_MS;
            of(r.user()).add(schedule);
            return info("Every " + periodName(schedule.period) + " " + schedule.amountRial / 10 + " toman goes to "
                    + title(charity) + " from your credit.");
        }
    }

    /** PUT: the schedule of the charity the request names (the app sends no id). */
    private Object update(Request r) throws ApiError {
        JsonObject charity = charity(r);
        synchronized (s.store) {
            payDue(r.user());
            Schedule schedule = find(r.user(), charity.get("name").getAsString());
            if (schedule == null) {
                throw ApiError.notFound("SCHEDULE_NOT_FOUND", "There is no recurrent donation to " + title(charity));
            }
            fill(schedule, r);
            return info("The recurrent donation to " + title(charity) + " is now " + schedule.amountRial / 10
                    + " toman every " + periodName(schedule.period) + ".");
        }
    }

    /** DELETE all/{id}: the schedule with this id or of the charity with this name. */
    private Object delete(Request r) throws ApiError {
        String key = r.path("id");
        synchronized (s.store) {
            payDue(r.user());
            for (Iterator<Schedule> it = of(r.user()).iterator(); it.hasNext(); ) {
                Schedule schedule = it.next();
                if (schedule.id.equals(key) || schedule.charity.get("name").getAsString().equals(key)) {
                    it.remove();
                    return info("The recurrent donation to " + title(schedule.charity) + " is cancelled.");
                }
            }
        }
        throw ApiError.notFound("SCHEDULE_NOT_FOUND", "There is no recurrent donation " + key);
    }

    /** The catalogue's charity that the request's charity field names; unknown: 404. */
    private JsonObject charity(Request r) throws ApiError {
        String name = r.required("charity");
        JsonObject charity = s.catalogue.charityByName(name);
        if (charity == null) {
            throw ApiError.notFound("CHARITY_NOT_FOUND", "No charity " + name);
        }
        return charity;
    }

    /** Amount (rial, at least the minimum), period (1, 7 or 30) and the notify flags of the request. */
    private static void fill(Schedule schedule, Request r) throws ApiError {
        long amount;
        int period;
        try {
            amount = Long.parseLong(r.required("amount"));
            period = Integer.parseInt(r.required("period"));
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("INVALID_FIELD", "The amount and the period must be whole numbers");
        }
        if (amount < MINIMUM_RIAL) {
            throw ApiError.badRequest("AMOUNT_TOO_LOW", "The amount must be at least " + MINIMUM_RIAL / 10 + " toman");
        }
        if (period != 1 && period != 7 && period != 30) {
            throw ApiError.badRequest("INVALID_PERIOD", "The period must be 1, 7 or 30 days");
        }
        schedule.amountRial = amount;
        schedule.period = period;
        schedule.notifyOnPayment = Boolean.parseBoolean(r.field("notifyOnPayment"));
        schedule.notifyOnLowCredit = Boolean.parseBoolean(r.field("notifyOnLowCredit"));
    }

    /** Pays the user's schedules whose day has come, from the wallet (caller holds s.store). */
    private void payDue(Store.User user) {
        long now = System.currentTimeMillis();
        for (Schedule schedule : of(user)) {
            while (schedule.nextPaymentAt <= now) {
                if (user.credit >= schedule.amountRial) {
                    user.credit -= schedule.amountRial;
                    Store.Txn txn = s.store.addTransaction(user, "charity", schedule.amountRial,
                            "Recurrent donation to " + title(schedule.charity),
                            obj("charity", obj("charityType", schedule.charity.get("charityType").getAsInt(),
                                    "charityId", schedule.charity.get("id").getAsString(), "charityName", title(schedule.charity))));
                    txn.payed = true;
                    txn.payedViaCredit = true;
                    txn.payedAt = schedule.nextPaymentAt;
                }
                schedule.nextPaymentAt += schedule.period * DAY_MS;
            }
        }
    }

    private List<Schedule> of(Store.User user) {
        return schedules.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    private Schedule find(Store.User user, String charityName) {
        for (Schedule schedule : of(user)) {
            if (schedule.charity.get("name").getAsString().equals(charityName)) {
                return schedule;
            }
        }
        return null;
    }

    private static String title(JsonObject charity) {
        return charity.get("title").getAsString();
    }

    private static String periodName(int period) {
        return period == 1 ? "day" : period == 7 ? "week" : "month";
    }

    private static Map<String, Object> info(String text) {
        return obj("success", true, "info", text);
    }

    /** A schedule in the JSON shape of CharitiesResponse.CharitiesResponseItem. */
    private static Map<String, Object> json(Schedule schedule) {
        JsonObject c = schedule.charity;
        String name = c.get("name").getAsString();
        return obj("id", schedule.id,
                "name", name,
                "amount", schedule.amountRial,
                "period", schedule.period,
                "notifyOnPayment", schedule.notifyOnPayment,
                "notifyOnLowCredit", schedule.notifyOnLowCredit,
                "paymentPlan", obj("planDetail", obj("name", name, "title", title(c), "imageUrl", c.get("imageUrl").getAsString())),
                "charity", obj("detail", obj("title", title(c), "logo", c.get("logoUrl").getAsString())));
    }
}
