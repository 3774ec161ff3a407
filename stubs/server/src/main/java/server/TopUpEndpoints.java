package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ReplacementServer.obj;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * Mobile top-up (POST transaction/mobile/topup), internet packages (GET
 * services/mobile/internet/{provider}/{sim_type}/{phone}, POST transaction/mobile/internet) and
 * the user's favourite numbers (PUT adds, PATCH renames, DELETE removes user/favoriteNumbers;
 * GET user/info lists them, AuthEndpoints.profile).
 *
 * The operators (their number prefixes, top-up types and allowed amounts in rial) and the internet
 * plans (per operator and SIM type, price in rial) come from the data file (Catalogue). Purchases
 * go through the checkout (PaymentEndpoints.purchase) at the price the server holds.
 *
 * Shapes: ChargeResponse {success, data:{categories:[{title, products:[{id, name, price,
 * description}]}]}}; PhoneInfoResponse {success, info, data:{favoriteNumbers:[{number, operator,
 * type, name}]}}; purchases InsuranceResult (PaymentEndpoints).
 */
final class TopUpEndpoints {

    private TopUpEndpoints() {
    }

    static void register(ReplacementServer s) {
        s.route("POST", "transaction/mobile/topup", true, r -> topUp(s, r));
        s.route("GET", "services/mobile/internet/{provider}/{sim_type}/{phone}", true, r -> plans(s, r));
        s.route("POST", "transaction/mobile/internet", true, r -> buyPlan(s, r));
        s.route("PUT", "user/favoriteNumbers", true, r -> addFavorite(s, r));
        s.route("PATCH", "user/favoriteNumbers", true, r -> editFavorite(s, r));
        s.route("DELETE", "user/favoriteNumbers", true, r -> deleteFavorite(s, r));
    }

    /** The catalogue's operator with this name; unknown: 400. */
    private static JsonObject operator(ReplacementServer s, String value) throws ApiError {
        for (JsonElement op : s.catalogue.root.getAsJsonArray("operators")) {
            if (op.getAsJsonObject().get("value").getAsString().equals(value)) {
                return op.getAsJsonObject();
            }
        }
        throw ApiError.badRequest("INVALID_OPERATOR", "No operator " + value);
    }

    /** The operator name of a mobile number by its prefix, or null. */
    private static String operatorOf(ReplacementServer s, String mobile) {
        for (JsonElement op : s.catalogue.root.getAsJsonArray("operators")) {
            for (JsonElement prefix : op.getAsJsonObject().getAsJsonArray("prefixes")) {
                if (mobile.startsWith(prefix.getAsString())) {
                    return op.getAsJsonObject().get("value").getAsString();
                }
            }
        }
        return null;
    }

    private static boolean has(JsonObject op, String list, String value) {
        for (JsonElement e : op.getAsJsonArray(list)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A valid mobile number that is the operator's, or was moved to it (transferredTo); the
     * operator that serves the number.
     */
    private static JsonObject servingOperator(ReplacementServer s, String mobile, String operator, String transferredTo) throws ApiError {
        String own = operatorOf(s, mobile);
        if (transferredTo != null && !transferredTo.isEmpty()) {
            return operator(s, transferredTo);
        }
        JsonObject op = operator(s, operator);
        if (!operator.equals(own)) {
            throw ApiError.badRequest("OPERATOR_MISMATCH", "The number " + mobile + " is not of " + operator);
        }
        return op;
    }

    /** POST transaction/mobile/topup, form operator, priceRial, isdirect, type, mobile[, transferredTo]. */
    private static Object topUp(ReplacementServer s, Request r) throws ApiError {
        String mobile = Store.normalizeMobile(r.field("mobile"));
        String transferredTo = r.field("transferredTo");
        JsonObject op = servingOperator(s, mobile, r.required("operator"), transferredTo);
        String operator = op.get("value").getAsString();
        String type = r.required("type");
        if (!has(op, "chargeTypes", type)) {
            throw ApiError.badRequest("INVALID_CHARGE_TYPE", operator + " has no top-up of type " + type);
        }
        long rial = rial(r.required("priceRial"));
        if (!has(op, "amountsRial", String.valueOf(rial))) {
            throw ApiError.badRequest("INVALID_AMOUNT", operator + " does not sell a top-up of " + rial / 10 + " toman");
        }
        return PaymentEndpoints.purchase(s, r.user(), "topUp", rial, "Direct top-up of " + mobile + " (" + operator + ")",
                obj("topUp", obj("operator", operator, "isDirect", true, "simcardNumber", mobile, "type", type)), true);
    }

    private static long rial(String value) throws ApiError {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("INVALID_AMOUNT", "The amount " + value + " is not a number");
        }
    }

    /** GET services/mobile/internet/{provider}/{sim_type}/{phone}: the plans of that operator and SIM type by category. */
    private static Object plans(ReplacementServer s, Request r) throws ApiError {
        Store.normalizeMobile(r.path("phone"));
        String provider = operator(s, r.path("provider")).get("value").getAsString();
        Map<String, List<Object>> byCategory = new LinkedHashMap<>();
        for (JsonElement e : s.catalogue.root.getAsJsonArray("internetPlans")) {
            JsonObject plan = e.getAsJsonObject();
            if (plan.get("operator").getAsString().equals(provider) && plan.get("simType").getAsString().equals(r.path("sim_type"))) {
                byCategory.computeIfAbsent(plan.get("category").getAsString(), k -> new ArrayList<>()).add(plan);
            }
        }
        List<Object> categories = new ArrayList<>();
        byCategory.forEach((title, products) -> categories.add(obj("title", title, "products", products)));
        return obj("success", true, "data", obj("categories", categories));
    }

    /** POST transaction/mobile/internet, form operator, packageId, mobile, priceRial, simType. */
    private static Object buyPlan(ReplacementServer s, Request r) throws ApiError {
        String mobile = Store.normalizeMobile(r.field("mobile"));
        String id = r.required("packageId");
        JsonObject plan = null;
        for (JsonElement e : s.catalogue.root.getAsJsonArray("internetPlans")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                plan = e.getAsJsonObject();
            }
        }
        if (plan == null) {
            throw ApiError.notFound("PACKAGE_NOT_FOUND", "No internet package " + id);
        }
        if (!plan.get("operator").getAsString().equals(r.field("operator")) || !plan.get("simType").getAsString().equals(r.field("simType"))
                || !plan.get("price").getAsString().equals(r.field("priceRial"))) {
            throw ApiError.badRequest("PACKAGE_MISMATCH", "The package " + id + " is not sold at that operator, SIM type or price");
        }
        String name = plan.get("name").getAsString();
        return PaymentEndpoints.purchase(s, r.user(), "mobileInternetPackage", rial(plan.get("price").getAsString()),
                "Internet package " + name + " for " + mobile,
                obj("mobileInternetPackage", obj("operator", plan.get("operator").getAsString(), "phone", mobile, "name", name,
                        "packageId", id, "simType", plan.get("simType").getAsString())), true);
    }

    /** The favourite of the JSON body {number, operator, type, name}, checked: a mobile of its operator or a landline. */
    private static Map<String, Object> favorite(ReplacementServer s, Request r) throws ApiError {
        String type = r.required("type");
        String number = r.required("number").replace(" ", "");
        String operator = r.field("operator");
        if ("mobile".equals(type)) {
            number = Store.normalizeMobile(number);
            if (operator == null || !operator.equals(operatorOf(s, number))) {
                throw ApiError.badRequest("OPERATOR_MISMATCH", "The number " + number + " is not of " + operator);
            }
        } else if (!"phone".equals(type) || !number.matches("0[1-8]{2}\\d{8}")) {
            throw ApiError.badRequest("INVALID_NUMBER", "The number " + number + " is not a valid " + type + " number");
        }
        return obj("number", number, "operator", operator, "type", type, "name", r.required("name"));
    }

    /** The index of the user's favourite with this number, or -1 (caller holds s.store). */
    private static int find(Store.User user, String number) {
        for (int i = 0; i < user.favoriteNumbers.size(); i++) {
            if (user.favoriteNumbers.get(i).get("number").equals(number)) {
                return i;
            }
        }
        return -1;
    }

    private static Object list(Store.User user, String info) {
        return obj("success", true, "info", info, "data", obj("favoriteNumbers", new ArrayList<>(user.favoriteNumbers)));
    }

    /** PUT: a new favourite; one already saved: 400. */
    private static Object addFavorite(ReplacementServer s, Request r) throws ApiError {
        Map<String, Object> favorite = favorite(s, r);
        Store.User user = r.user();
        synchronized (s.store) {
            if (find(user, (String) favorite.get("number")) >= 0) {
                throw ApiError.badRequest("FAVORITE_EXISTS", "The number " + favorite.get("number") + " is saved already");
            }
            user.favoriteNumbers.add(favorite);
            return list(user, "Saved.");
        }
    }

    /** PATCH: the saved favourite of that number takes the new name; unknown: 404. */
    private static Object editFavorite(ReplacementServer s, Request r) throws ApiError {
        Map<String, Object> favorite = favorite(s, r);
        Store.User user = r.user();
        synchronized (s.store) {
            int i = find(user, (String) favorite.get("number"));
            if (i < 0) {
                throw ApiError.notFound("FAVORITE_NOT_FOUND", "The number " + favorite.get("number") + " is not saved");
            }
            user.favoriteNumbers.set(i, favorite);
            return list(user, "Saved.");
        }
    }

    /** DELETE, form phoneNumber; unknown: 404. */
    private static Object deleteFavorite(ReplacementServer s, Request r) throws ApiError {
        String number = r.required("phoneNumber");
        Store.User user = r.user();
        synchronized (s.store) {
            for (Iterator<Map<String, Object>> it = user.favoriteNumbers.iterator(); it.hasNext(); ) {
                if (it.next().get("number").equals(number)) {
                    it.remove();
                    return list(user, "Removed.");
                }
            }
        }
        throw ApiError.notFound("FAVORITE_NOT_FOUND", "The number " + number + " is not saved");
    }
}
