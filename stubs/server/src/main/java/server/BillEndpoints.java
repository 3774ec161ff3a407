package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static server.ReplacementServer.obj;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * The bills: the inquiry of a bill by its bill id and payment id (GET
 * services/bill/inquiry/{billid}/{paymentid}) or of a phone number's open bills (GET
 * services/bills/inquiry/phone/{operator}/{mobile}, services/bill/v2/inquiry/phone/{landline}), a
 * car's open fines by its barcode (GET services/bill/v2/inquiry/tickets/{barcode}), the open
 * water, electricity or gas bills of a bill id (GET services/bill/v2/inquiry/water|electricity/
 * {billId}, gas/{gasId}/{billId|customerId}; gas also by the customer id of the data file),
 * their payment (POST transaction/bill/utility, which
 * records the pending transaction through PaymentEndpoints.purchase) and each user's saved bills
 * (GET and POST user/bills, DELETE user/bills/{identifier}). The open bills are read from the
 * data file server/bills.json beside this class.
 *
 * Ids follow the bank rules for bills: the last digit of a bill id is its check digit and the one
 * before it the service code (1 water, 2 electricity, 3 gas, 4 landline, 5 mobile, 6 municipality,
 * 9 fines; the types of the data file); the last two digits of a payment id are its check digits,
 * the three before them the year and period, and the leading digits the amount in thousands of
 * rials. A bill is paid once: a paid transaction of the same bill id and payment id refuses the
 * next payment.
 *
 * Shapes: ProductResponse {success, data:{info:{billId, type, typeId, title, amount, priceRial,
 * priceToman, ownerName, address, currentReadDate, previousReadDate, extraInfo:[{title, value}]}}};
 * BillResponse {success, data:{bills:[PhoneBill {billId, payId, period, identifier, title, billType,
 * price, amount, balance, dueDate, extraInfo}]}} (amounts in rial);
 * BillInfoResponse {success, data:{billInfo:{plateNumber, tickets:[{billId, paymentId, billType,
 * ticketNumber, title, type, typeTitle, typeId, date, city, location, amount, priceToman}]}}};
 * Water|Electricity|GasBillResponse {success, data:{bills:[{billId, billNumber (the payment id),
 * type, typeId, priceToman, priceRial, and for electricity and gas payId, paymentId, title,
 * serviceType, amount, debt, parts:[{title, value}]}]}};
 * BillListResponse {success, info, data:{bills:[{billType, identifier, billTitle,
 * info:{water|electricity|gas|mobile|landline|fines:{value, operator}}}]}}; the transaction's
 * info {bill:{billId, paymentId, billTypeId, billType, phoneNumber, carBarcode}} (Transaction.Bill).
 */
final class BillEndpoints {

    private final ReplacementServer s;
    private final JsonObject data;
    /** The transactions recorded for each bill, by "billId/paymentId" (guarded by s.store). */
    private final Map<String, List<Store.Txn>> payments = new HashMap<>();
    /** Each user's saved bills in their JSON shape, by user id (guarded by s.store). */
    private final Map<Long, List<Map<String, Object>>> saved = new HashMap<>();
    private long nextSavedId = 1;

    private BillEndpoints(ReplacementServer s) {
        this.s = s;
        try (InputStream in = BillEndpoints.class.getResourceAsStream("bills.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void register(ReplacementServer s) {
        BillEndpoints b = new BillEndpoints(s);
        s.route("GET", "services/bill/inquiry/{billid}/{paymentid}", false, b::inquire);
        s.route("GET", "services/bills/inquiry/phone/{operator}/{phoneNumber}", false, b::inquirePhone);
        s.route("GET", "services/bill/v2/inquiry/phone/{phoneNumber}", false, b::inquirePhone);
        s.route("GET", "services/bill/v2/inquiry/tickets/{barcode}", false, b::inquireTickets);
        s.route("GET", "services/bill/v2/inquiry/water/{billId}", false, r -> b.inquireUtility(1, r.path("billId"), false));
        s.route("GET", "services/bill/v2/inquiry/electricity/{billId}", false, r -> b.inquireUtility(2, r.path("billId"), false));
        s.route("GET", "services/bill/v2/inquiry/gas/{gasId}/{type}", false, b::inquireGas);
        s.route("POST", "transaction/bill/utility", true, b::pay);
        s.route("GET", "user/bills", true, r -> b.savedList(r.user(), null));
        s.route("POST", "user/bills", true, b::save);
        s.route("DELETE", "user/bills/{identifier}", true, b::delete);
    }

    /** The check digit of a digit string (weights 2 to 7 from the right, modulo 11). */
    static int checkDigit(String digits) {
        int sum = 0;
        int weight = 2;
        for (int i = digits.length() - 1; i >= 0; i--) {
            sum += (digits.charAt(i) - '0') * weight;
            weight = weight == 7 ? 2 : weight + 1;
        }
        int r = sum % 11;
        return r < 2 ? 0 : 11 - r;
    }

    /** A bill id with its check digit right; else 400. */
    static String billId(String id) throws ApiError {
        if (id == null || !id.matches("\\d{6,13}") || checkDigit(id.substring(0, id.length() - 1)) != id.charAt(id.length() - 1) - '0') {
            throw ApiError.badRequest("INVALID_BILL_ID", "The bill id " + id + " is not valid");
        }
        return id;
    }

    /** The service code of a bill id (its digit before the check digit). */
    private static int serviceCode(String billId) {
        return billId.charAt(billId.length() - 2) - '0';
    }

    /** The type of a service code in the data file ({type, title}); unknown: 400. */
    private JsonObject type(int code) throws ApiError {
        JsonElement type = data.getAsJsonObject("types").get(String.valueOf(code));
        if (type == null) {
            throw ApiError.badRequest("INVALID_BILL_ID", "No bill type has the service code " + code);
        }
        return type.getAsJsonObject();
    }

    /** The open bill of the data file with this bill id and payment id, both checked; 400 or 404. */
    private JsonObject bill(String billId, String paymentId) throws ApiError {
        billId(billId);
        if (paymentId == null || !paymentId.matches("\\d{6,13}")
                || checkDigit(paymentId.substring(0, paymentId.length() - 2)) != paymentId.charAt(paymentId.length() - 2) - '0'
                || checkDigit(billId + paymentId.substring(0, paymentId.length() - 1)) != paymentId.charAt(paymentId.length() - 1) - '0') {
            throw ApiError.badRequest("INVALID_PAYMENT_ID", "The payment id " + paymentId + " is not valid for the bill " + billId);
        }
        boolean known = false;
        for (JsonElement e : data.getAsJsonArray("bills")) {
            JsonObject bill = e.getAsJsonObject();
            if (bill.get("billId").getAsString().equals(billId)) {
                known = true;
                if (bill.get("paymentId").getAsString().equals(paymentId)) {
                    return bill;
                }
            }
        }
        throw ApiError.notFound("BILL_NOT_FOUND", known ? "The bill " + billId + " has no open payment " + paymentId : "No bill " + billId);
    }

    /** A text field of a bill of the data file, "" when it has none. */
    private static String text(JsonObject bill, String key) {
        return bill.has(key) ? bill.get(key).getAsString() : "";
    }

    /** Whether a payment of this bill id and payment id is paid (caller holds s.store). */
    private boolean paid(String billId, String paymentId) {
        for (Store.Txn txn : payments.getOrDefault(billId + "/" + paymentId, new ArrayList<>())) {
            if (txn.payed) {
                return true;
            }
        }
        return false;
    }

    /**
     * GET services/bills/inquiry/phone/{operator}/{phoneNumber}: the open bills (PhoneBill) of a
     * mobile number of the data file, which has to be the operator's; GET
     * services/bill/v2/inquiry/phone/{phoneNumber}: those of a landline number.
     */
    private Object inquirePhone(Request r) throws ApiError {
        String operator = r.path("operator");
        String number = operator == null ? r.path("phoneNumber") : Store.normalizeMobile(r.path("phoneNumber"));
        if (operator == null && !number.matches("0[1-8]{2}\\d{8}")) {
            throw ApiError.badRequest("INVALID_NUMBER", "The number " + number + " is not a landline");
        }
        JsonObject phone = null;
        for (JsonElement e : data.getAsJsonArray("phones")) {
            if (e.getAsJsonObject().get("number").getAsString().equals(number)) {
                phone = e.getAsJsonObject();
            }
        }
        if (phone == null) {
            throw ApiError.notFound("NUMBER_NOT_FOUND", "No bills are kept for " + number);
        }
        if (operator != null && !phone.get("operator").getAsString().equals(operator)) {
            throw ApiError.badRequest("INVALID_OPERATOR", "The number " + number + " is not of " + operator);
        }
        List<Object> bills = new ArrayList<>();
        synchronized (s.store) {
            for (JsonElement e : data.getAsJsonArray("bills")) {
                JsonObject bill = e.getAsJsonObject();
                String billId = bill.get("billId").getAsString();
                String paymentId = bill.get("paymentId").getAsString();
                if (number.equals(text(bill, "phone")) && !paid(billId, paymentId)) {
                    long rial = amountRial(paymentId);
                    bills.add(obj("billId", billId, "payId", paymentId, "period", text(bill, "period"), "identifier", billId,
                            "title", text(bill, "title"), "billType", type(serviceCode(billId)).get("type").getAsString(),
                            "price", rial, "amount", rial, "balance", 0, "dueDate", text(bill, "dueDate"),
                            "extraInfo", bill.get("extraInfo")));
                }
            }
        }
        return obj("success", true, "data", obj("bills", bills));
    }

    /**
     * GET services/bill/v2/inquiry/tickets/{barcode}: the car of the data file with this barcode,
     * its plate number and its open fines (the bills with its barcode).
     */
    private Object inquireTickets(Request r) throws ApiError {
        String barcode = r.path("barcode");
        if (!barcode.matches("\\d{6,20}")) {
            throw ApiError.badRequest("INVALID_BARCODE", "The barcode " + barcode + " is not valid");
        }
        JsonObject car = null;
        for (JsonElement e : data.getAsJsonArray("cars")) {
            if (e.getAsJsonObject().get("barcode").getAsString().equals(barcode)) {
                car = e.getAsJsonObject();
            }
        }
        if (car == null) {
            throw ApiError.notFound("CAR_NOT_FOUND", "No car has the barcode " + barcode);
        }
        List<Object> tickets = new ArrayList<>();
        synchronized (s.store) {
            for (JsonElement e : data.getAsJsonArray("bills")) {
                JsonObject bill = e.getAsJsonObject();
                String billId = bill.get("billId").getAsString();
                String paymentId = bill.get("paymentId").getAsString();
                if (barcode.equals(text(bill, "barcode")) && !paid(billId, paymentId)) {
                    JsonObject type = type(serviceCode(billId));
                    long rial = amountRial(paymentId);
                    tickets.add(obj("billId", billId, "paymentId", paymentId, "billType", type.get("type").getAsString(),
                            "ticketNumber", Long.parseLong(text(bill, "ticketNumber")), "title", text(bill, "title"),
                            "type", type.get("type").getAsString(), "typeTitle", type.get("title").getAsString(),
                            "typeId", serviceCode(billId), "date", text(bill, "date"), "city", text(bill, "city"),
                            "location", text(bill, "location"), "amount", rial, "priceToman", rial / 10));
                }
            }
        }
        return obj("success", true, "data", obj("billInfo", obj("plateNumber", car.get("plateNumber").getAsString(), "tickets", tickets)));
    }

    /** GET services/bill/v2/inquiry/gas/{gasId}/{type}: by bill id or by customer id. */
    private Object inquireGas(Request r) throws ApiError {
        String type = r.path("type");
        if (!type.equals("billId") && !type.equals("customerId")) {
            throw ApiError.badRequest("INVALID_TYPE", "Inquire a gas bill by billId or customerId, not " + type);
        }
        return inquireUtility(3, r.path("gasId"), type.equals("customerId"));
    }

    /**
     * The open bills of the data file of this bill id (or customer id), which has to be of the
     * service code's type; an unknown id is refused (404), a known one with nothing open gives an
     * empty list.
     */
    private Object inquireUtility(int code, String id, boolean byCustomer) throws ApiError {
        JsonObject type = type(code);
        if (byCustomer ? !id.matches("\\d{6,20}") : serviceCode(billId(id)) != code) {
            throw ApiError.badRequest("INVALID_BILL_ID", "The id " + id + " is no " + type.get("type").getAsString() + " bill");
        }
        boolean known = false;
        List<Object> bills = new ArrayList<>();
        synchronized (s.store) {
            for (JsonElement e : data.getAsJsonArray("bills")) {
                JsonObject bill = e.getAsJsonObject();
                String billId = bill.get("billId").getAsString();
                String paymentId = bill.get("paymentId").getAsString();
                if (!id.equals(byCustomer ? text(bill, "customerId") : billId) || serviceCode(billId) != code) {
                    continue;
                }
                known = true;
                if (!paid(billId, paymentId)) {
                    long rial = amountRial(paymentId);
                    bills.add(obj("billId", billId, "billNumber", paymentId, "payId", paymentId, "paymentId", paymentId,
                            "title", type.get("title").getAsString(), "serviceType", type.get("type").getAsString(),
                            "type", type.get("type").getAsString(), "typeId", code, "amount", rial, "debt", 0,
                            "priceToman", rial / 10, "priceRial", rial, "parts", bill.get("extraInfo")));
                }
            }
        }
        if (!known) {
            throw ApiError.notFound("BILL_NOT_FOUND", "No " + type.get("type").getAsString() + " bill " + id);
        }
        return obj("success", true, "data", obj("bills", bills));
    }

    /** The amount of a payment id in rial: its digits before the last five, in thousands. */
    private static long amountRial(String paymentId) {
        return Long.parseLong(paymentId.substring(0, paymentId.length() - 5)) * 1000;
    }

    /** GET services/bill/inquiry/{billid}/{paymentid}: the bill with its type and amount. */
    private Object inquire(Request r) throws ApiError {
        String billId = r.path("billid");
        String paymentId = r.path("paymentid");
        JsonObject bill = bill(billId, paymentId);
        JsonObject type = type(serviceCode(billId));
        long rial = amountRial(paymentId);
        return obj("success", true, "data", obj("info", obj("billId", billId,
                "type", type.get("type").getAsString(),
                "typeId", serviceCode(billId),
                "title", type.get("title").getAsString(),
                "amount", rial,
                "priceRial", String.valueOf(rial),
                "priceToman", String.valueOf(rial / 10),
                "ownerName", text(bill, "ownerName"),
                "address", text(bill, "address"),
                "currentReadDate", text(bill, "currentReadDate"),
                "previousReadDate", text(bill, "previousReadDate"),
                "extraInfo", bill.get("extraInfo"))));
    }

    /**
     * POST transaction/bill/utility, form billid, paymentid, priceRial (optional phone): the
     * payment of an open bill at its own amount; a paid bill or another amount is refused.
     */
    private Object pay(Request r) throws ApiError {
        String billId = r.required("billid");
        String paymentId = r.required("paymentid");
        JsonObject bill = bill(billId, paymentId);
        long rial = amountRial(paymentId);
        if (!String.valueOf(rial).equals(r.required("priceRial"))) {
            throw ApiError.badRequest("INVALID_AMOUNT", "The bill " + billId + " is " + rial + " rial, not " + r.field("priceRial"));
        }
        JsonObject type = type(serviceCode(billId));
        String key = billId + "/" + paymentId;
        synchronized (s.store) {
            if (paid(billId, paymentId)) {
                throw ApiError.badRequest("BILL_PAID", "The bill " + billId + " is already paid");
            }
            Map<String, Object> result = PaymentEndpoints.purchase(s, r.user(), "bill", rial,
                    type.get("title").getAsString() + " " + billId,
                    obj("bill", obj("billId", billId, "paymentId", paymentId, "billTypeId", String.valueOf(serviceCode(billId)),
                            "billType", type.get("type").getAsString(), "phoneNumber", r.field("phone") == null ? "" : r.field("phone"),
                            "carBarcode", text(bill, "barcode"))), true);
            @SuppressWarnings("unchecked")
            String identifier = (String) ((Map<String, Object>) result.get("data")).get("paymentId");
            payments.computeIfAbsent(key, k -> new ArrayList<>()).add(s.store.transaction(r.user(), identifier));
            return result;
        }
    }

    private List<Map<String, Object>> of(Store.User user) {
        return saved.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    /** BillListResponse with the user's saved bills. */
    private Object savedList(Store.User user, String info) {
        synchronized (s.store) {
            return obj("success", true, "info", info, "data", obj("bills", new ArrayList<>(of(user))));
        }
    }

    /**
     * POST user/bills, JSON BillRequest {type, title, billId | subscriptionNumber (gas) | barcode
     * (ticket) | phoneNumber (+ operator, mobile)}: the id checked for its type, a bill saved twice
     * refused; answers the new list.
     */
    private Object save(Request r) throws ApiError {
        String billType = r.field("type");
        String title = r.required("title");
        String key;
        String value;
        if ("water".equals(billType) || "electricity".equals(billType)) {
            key = billType;
            value = billId(r.required("billId"));
            if (!type(serviceCode(value)).get("type").getAsString().equals(billType)) {
                throw ApiError.badRequest("INVALID_BILL_ID", "The bill id " + value + " is not a " + billType + " bill");
            }
        } else if ("gas".equals(billType)) {
            key = "gas";
            value = r.required("subscriptionNumber");
            if (!value.matches("\\d{6,20}")) {
                throw ApiError.badRequest("INVALID_SUBSCRIPTION", "The subscription number " + value + " is not valid");
            }
        } else if ("landline".equals(billType)) {
            key = "landline";
            value = r.required("phoneNumber");
            if (!value.matches("0[1-8]{2}\\d{8}")) {
                throw ApiError.badRequest("INVALID_NUMBER", "The number " + value + " is not a landline");
            }
        } else if ("mobile".equals(billType)) {
            key = "mobile";
            value = Store.normalizeMobile(r.required("phoneNumber"));
            r.required("operator");
        } else if ("ticket".equals(billType)) {
            key = "fines";
            value = r.required("barcode");
            if (!value.matches("\\d{6,20}")) {
                throw ApiError.badRequest("INVALID_BARCODE", "The barcode " + value + " is not valid");
            }
        } else {
            throw ApiError.badRequest("INVALID_TYPE", "Choose the type of the bill");
        }
        synchronized (s.store) {
            for (Map<String, Object> bill : of(r.user())) {
                if (bill.get("billType").equals(billType) && value.equals(((Map<?, ?>) ((Map<?, ?>) bill.get("info")).get(key)).get("value"))) {
                    throw ApiError.badRequest("BILL_EXISTS", "The bill " + value + " is saved already as " + bill.get("billTitle"));
                }
            }
            of(r.user()).add(obj("billType", billType, "identifier", "sb-" + nextSavedId++, "billTitle", title, "info", obj(key, obj("value", value, "operator", r.field("operator")))));
        }
        return savedList(r.user(), "Saved.");
    }

    /** DELETE user/bills/{identifier}: removes the saved bill and answers the list; unknown: 404. */
    private Object delete(Request r) throws ApiError {
        String identifier = r.path("identifier");
        synchronized (s.store) {
            for (Iterator<Map<String, Object>> it = of(r.user()).iterator(); it.hasNext(); ) {
                if (it.next().get("identifier").equals(identifier)) {
                    it.remove();
                    return savedList(r.user(), "Deleted.");
                }
            }
        }
        throw ApiError.notFound("BILL_NOT_FOUND", "No saved bill " + identifier);
    }
}
