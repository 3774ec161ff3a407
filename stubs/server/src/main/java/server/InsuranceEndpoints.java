package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static server.ReplacementServer.obj;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * Vehicle insurance: the third party policy (products/insurance/thirdparty/...: cars, companies,
 * carDiscounts, driverDiscounts, lifeDamages, financialDamages, driverLifeDamages, covers, POST
 * inquiry, POST order, zones/{receiptId}, POST documents/{receiptId}/{pictureNumber}, POST
 * recipient, myInsurances/{receiptId}; pay: POST transaction/insurance/thirdparty), the car body
 * policy (products/insurance/body/...: cars, companies, banks, thirdpartyDiscounts, bodyDiscounts,
 * POST inquiry, POST order, zones, documents, recipient, myInsurances/{receiptId}; pay: POST
 * transaction/insurance/body) and the user's receipts (GET products/insurance/general/myInsurances).
 * The reference lists and the pricing parameters are read from the data file server/insurance.json.
 *
 * Quotes (amounts in toman): third party, per insurer, cover and validity duration: the car type's
 * yearly premium x the cover's rate, + 2% a year of car age beyond 10 (from 1398) and 20/10/15% per
 * life/financial/driver damage, - the two no-claim discounts (at most 70%), x months / 12, - the
 * insurer's discount. Body, per insurer: (car + accessory price) x (the type's rate + the chosen
 * covers' rates) per mille, + 1% a year of car age beyond 5 and 20% when imported, - the body
 * no-claim percent, half the third party no-claim value, 5% each for a life policy, a long-term
 * bank account and zero kilometres (at most 60%), - the insurer's discount. An order recomputes
 * the quote and keeps the chosen price on a receipt of the user; the receipt needs its pictures
 * (third party 1, 2 and, with a former insurer, 3; body 1, 2 and, for the third party no-claim,
 * body no-claim and zero kilometre discounts, 3, 4 and 5) before the recipient, and the
 * recipient before it is paid (through PaymentEndpoints.purchase, with the express delivery price).
 *
 * Shapes: HistoryResponse {data:{models}}, SummaryResponse {data:{summaries}}, DiscountsResponse and
 * InsuranceItemsResponse {data:{list}}, CoversResponse {info:{list}}, InquiryResponse {info:{list:
 * [PartyInsuranceInvoice]}}, PriceResponse {info:{priceId}}, ZonesResponse {data:{list}},
 * ThirdPartyInsuranceResponse {success, info}, BodyBanksResponse and BodyDiscountsResponse
 * {data:{items:[{id, title}]}}, BodyInsuranceListResponse {data:{invoices}}, InsuranceIdResponse
 * {data:{id}}, CardItemsResponse {data:{receipts:[MyInsuranceItem]}}, ReceiptDetailResponse
 * {data:{receiptDetail}}, PurchaseResponse {data:{detail}}.
 */
final class InsuranceEndpoints {

    static final int THIRD_PARTY = 30;
    static final int BODY = 10;
    /** The newest construction year the app offers (HistoryPresenterImpl.loadYears). */
    private static final int NEWEST_YEAR = 1398;

    /** One order: the price chosen, its pictures, recipient and payments. */
    private static final class Receipt {
        int id;
        long userId;
        int typeId;
        JsonObject company;
        String title;
        long amount;
        boolean installment;
        long requestedAt = System.currentTimeMillis();
        TreeSet<Integer> required = new TreeSet<>();
        Map<Integer, byte[]> pictures = new HashMap<>();
        JsonObject recipient;
        long delivery;
        List<Store.Txn> payments = new ArrayList<>();

        boolean paid() {
            for (Store.Txn txn : payments) {
                if (txn.payed) {
                    return true;
                }
            }
            return false;
        }
    }

    private final ReplacementServer s;
    private final JsonObject data;
    private final JsonObject pricing;
    /** Every receipt by id (guarded by s.store). */
    private final Map<Integer, Receipt> receipts = new LinkedHashMap<>();
    private int nextId = 7001;

    private InsuranceEndpoints(ReplacementServer s) {
        this.s = s;
        try (InputStream in = InsuranceEndpoints.class.getResourceAsStream("insurance.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pricing = data.getAsJsonObject("pricing");
    }

    static void register(ReplacementServer s) {
        InsuranceEndpoints e = new InsuranceEndpoints(s);
        String tp = "products/insurance/thirdparty/";
        String body = "products/insurance/body/";
        e.list(tp + "cars", "models", "cars");
        e.list(tp + "companies", "summaries", "companies");
        for (String key : new String[]{"carDiscounts", "driverDiscounts", "lifeDamages", "financialDamages", "driverLifeDamages"}) {
            e.list(tp + key, "list", key);
        }
        s.route("GET", tp + "covers", true, r -> obj("success", true, "info", obj("list", e.data.get("covers"))));
        s.route("POST", tp + "inquiry", true, r -> obj("success", true, "info", obj("list", e.thirdPartyQuote(json(r)))));
        s.route("POST", tp + "order", true, e::orderThirdParty);
        s.route("GET", tp + "myInsurances/{receiptId}", true, r -> e.detail(r, THIRD_PARTY));
        e.list(body + "cars", "models", "cars");
        e.list(body + "companies", "summaries", "companies");
        e.list(body + "thirdpartyDiscounts", "list", "carDiscounts");
        s.route("GET", body + "bodyDiscounts", true, r -> obj("success", true, "data", obj("items", titles("bodyDiscounts", e.data))));
        e.list(body + "banks", "items", "banks");
        s.route("POST", body + "inquiry", true, r -> obj("success", true, "data", obj("invoices", e.bodyQuote(json(r)))));
        s.route("POST", body + "order", true, e::orderBody);
        s.route("GET", body + "myInsurances/{receiptId}", true, r -> e.detail(r, BODY));
        int[] types = {THIRD_PARTY, BODY};
        String[] prefixes = {tp, body};
        for (int i = 0; i < 2; i++) {
            int type = types[i];
            s.route("GET", prefixes[i] + "zones/{receiptId}", true, r -> {
                e.receipt(r, r.path("receiptId"), type);
                return obj("success", true, "data", obj("list", e.data.get("zones")));
            });
            s.route("POST", prefixes[i] + "documents/{receiptId}/{pictureNumber}", true, r -> e.document(r, type));
            s.route("POST", prefixes[i] + "recipient", true, r -> e.recipient(r, type));
        }
        s.route("POST", "transaction/insurance/thirdparty", true, r -> e.pay(r, THIRD_PARTY));
        s.route("POST", "transaction/insurance/body", true, r -> e.pay(r, BODY));
        s.route("GET", "products/insurance/general/myInsurances", true, e::myInsurances);
    }

    /** GET of a reference list of the data file under data.{field}. */
    private void list(String path, String field, String key) {
        s.route("GET", path, true, r -> obj("success", true, "data", obj(field, data.get(key))));
    }

    /** The {id, title} items of a list of the data file. */
    private static List<Map<String, Object>> titles(String key, JsonObject data) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            items.add(obj("id", e.getAsJsonObject().get("id").getAsInt(), "title", e.getAsJsonObject().get("title").getAsString()));
        }
        return items;
    }

    private static JsonObject json(Request r) throws ApiError {
        if (r.json() == null || !r.json().isJsonObject()) {
            throw ApiError.badRequest("BAD_REQUEST", "A JSON body is required");
        }
        return r.json().getAsJsonObject();
    }

    private static long num(JsonObject o, String key) throws ApiError {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : Long.parseLong(e.getAsString().replace(",", ""));
        } catch (NumberFormatException ex) {
            throw ApiError.badRequest("BAD_NUMBER", "The field " + key + " is not a number");
        }
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** The item of a list of the data file whose field has this value; else 400. */
    private JsonObject find(String key, String field, long value, String what) throws ApiError {
        for (JsonElement e : data.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get(field).getAsLong() == value) {
                return e.getAsJsonObject();
            }
        }
        throw ApiError.badRequest("UNKNOWN_ITEM", "No " + what + " " + value);
    }

    private long rate(String table, Object key) {
        return pricing.getAsJsonObject(table).get(String.valueOf(key)).getAsLong();
    }

    /** The car type, its model (which must be of that type) and the year; "brand model year". */
    private String car(long typeId, long modelId, long year) throws ApiError {
        JsonObject type = find("cars", "id", typeId, "car type");
        if (year < 1300 || year > NEWEST_YEAR) {
            throw ApiError.badRequest("BAD_YEAR", "No construction year " + year);
        }
        for (JsonElement b : type.getAsJsonArray("brands")) {
            for (JsonElement m : b.getAsJsonObject().getAsJsonArray("models")) {
                if (m.getAsJsonObject().get("id").getAsLong() == modelId) {
                    return b.getAsJsonObject().get("name").getAsString() + " " + m.getAsJsonObject().get("name").getAsString() + " " + year;
                }
            }
        }
        throw ApiError.badRequest("UNKNOWN_ITEM", "The car type " + typeId + " has no model " + modelId);
    }

    /** The insurers that quote (the companies but the "no former insurance" entry). */
    private List<JsonObject> insurers() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("companies")) {
            if (e.getAsJsonObject().get("id").getAsInt() >= 0) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** POST thirdparty/inquiry (PartyInquiry; also the order's PriceRequest): the invoices of every insurer. */
    private List<Map<String, Object>> thirdPartyQuote(JsonObject q) throws ApiError {
        long type = num(q, "carType");
        long year = num(q, "carConstructionYear");
        car(type, num(q, "carModelId"), year);
        long former = num(q, "oldInsuranceCompany");
        find("companies", "id", former, "former insurer");
        if (text(q, "releaseOrEndDate").isEmpty() || former >= 0 && text(q, "formerInsuranceStartDate").isEmpty()) {
            throw ApiError.badRequest("MISSING_FIELD", former >= 0 ? "The former policy's dates are required" : "The car's release date is required");
        }
        long discount = find("carDiscounts", "value", num(q, "thirdPartyDiscount"), "third party discount").get("value").getAsLong()
                + find("driverDiscounts", "value", num(q, "thirdPartyDriverDiscount"), "driver discount").get("value").getAsLong();
        long surcharge = 2 * Math.max(0, NEWEST_YEAR - year - 10);
        if (flag(q, "hasFormerInsuranceUse")) {
            surcharge += 20 * find("lifeDamages", "id", num(q, "lifeDamage"), "life damage").get("value").getAsLong()
                    + 10 * find("financialDamages", "id", num(q, "financialDamage"), "financial damage").get("value").getAsLong()
                    + 15 * find("driverLifeDamages", "id", num(q, "driverLifeDamage"), "driver life damage").get("value").getAsLong();
        }
        discount = Math.min(70, discount);
        long yearly = rate("thirdPartyPremium", type);
        List<Map<String, Object>> invoices = new ArrayList<>();
        for (JsonObject company : insurers()) {
            long companyDiscount = rate("companyDiscount", company.get("id").getAsInt());
            List<Map<String, Object>> prices = new ArrayList<>();
            for (JsonElement c : data.getAsJsonArray("covers")) {
                JsonObject cover = c.getAsJsonObject();
                for (Map.Entry<String, JsonElement> d : pricing.getAsJsonObject("durations").entrySet()) {
                    long months = d.getValue().getAsLong();
                    long normal = yearly * rate("coverRate", cover.get("id").getAsInt()) / 100 * (100 + surcharge) / 100
                            * (100 - discount) / 100 * months / 12;
                    long price = normal * (100 - companyDiscount) / 100;
                    prices.add(obj("id", company.get("id").getAsInt() + "-" + cover.get("id").getAsInt() + "-" + d.getKey(),
                            "duration", Integer.parseInt(d.getKey()), "coverPrice", cover.get("price").getAsLong(),
                            "basePrice", yearly, "price", price, "normalPrice", normal, "discountPercent", companyDiscount,
                            "totalPrice", price, "insurancePrice", price, "obligationCeiling", cover.get("price").getAsLong(),
                            "validityDuration", months + " months"));
                }
            }
            float coefficient = (100 + surcharge) * (100 - discount) / 10000f;
            invoices.add(obj("id", company.get("id").getAsInt(), "insurerName", company.get("name").getAsString(),
                    "logoUrl", company.get("logoUrl").getAsString(), "penaltyAmount", 0, "penaltyDays", 0,
                    "discountAmount", yearly * discount / 100,
                    "items", List.of(obj("year", 1, "coefficient", coefficient, "count", 0, "ratio", 1)),
                    "installments", List.of(obj("ratio", 1)), "prices", prices,
                    "company", obj("distance", 0, "tempDistance", 0), "companyInfo", obj("complaint", 0),
                    "persentCompleted", "", "branchPrecent", ""));
        }
        return invoices;
    }

    /** POST thirdparty/order (PriceRequest): a receipt of the chosen price, answered as info.priceId. */
    private Object orderThirdParty(Request r) throws ApiError {
        JsonObject q = json(r);
        String priceId = text(q, "priceId");
        for (Map<String, Object> invoice : thirdPartyQuote(q)) {
            for (Object p : (List<?>) invoice.get("prices")) {
                Map<?, ?> price = (Map<?, ?>) p;
                if (price.get("id").equals(priceId)) {
                    Receipt receipt = newReceipt(r, THIRD_PARTY, (int) invoice.get("id"), (long) price.get("totalPrice"), flag(q, "installment"),
                            car(num(q, "carType"), num(q, "carModelId"), num(q, "carConstructionYear")));
                    receipt.required.add(1);
                    receipt.required.add(2);
                    if (num(q, "oldInsuranceCompany") >= 0) {
                        receipt.required.add(3);
                    }
                    return obj("success", true, "info", obj("priceId", receipt.id));
                }
            }
        }
        throw ApiError.badRequest("UNKNOWN_PRICE", "No price " + priceId + " for this car");
    }

    /** POST body/inquiry (BodyInsuranceQuoteRequest; also the order's BodyInsuranceRequest). */
    private List<Map<String, Object>> bodyQuote(JsonObject q) throws ApiError {
        long type = num(q, "carTypeId");
        long year = num(q, "carConstructionYear");
        car(type, num(q, "carModelId"), year);
        long value = num(q, "carPrice") + num(q, "accessoryPrice");
        if (num(q, "carPrice") <= 0 || num(q, "accessoryPrice") < 0) {
            throw ApiError.badRequest("BAD_PRICE", "The car's price is required");
        }
        long perMille = rate("bodyRate", type);
        for (Map.Entry<String, JsonElement> cover : pricing.getAsJsonObject("bodyCoverRate").entrySet()) {
            perMille += flag(q, cover.getKey()) ? cover.getValue().getAsLong() : 0;
        }
        long surcharge = Math.max(0, NEWEST_YEAR - year - 5) + (flag(q, "imported") ? 20 : 0);
        long discount = flag(q, "zeroKilometers") ? 5 : 0;
        if (num(q, "bodyDiscount") > 0) {
            discount += find("bodyDiscounts", "id", num(q, "bodyDiscount"), "body discount").get("percent").getAsLong();
        }
        if (num(q, "thirdPartyDiscount") > 0) {
            discount += find("carDiscounts", "id", num(q, "thirdPartyDiscount"), "third party discount").get("value").getAsLong() / 2;
            find("companies", "id", num(q, "thirdPartyCompanyId"), "third party insurer");
        }
        if (num(q, "lifeInsuranceCompanyId") > 0) {
            discount += 5;
            find("companies", "id", num(q, "lifeInsuranceCompanyId"), "life insurer");
        }
        if (num(q, "longTermBankId") > 0) {
            discount += 5;
            find("banks", "id", num(q, "longTermBankId"), "bank");
        }
        discount = Math.min(60, discount);
        long yearly = value * perMille / 1000;
        List<Map<String, Object>> invoices = new ArrayList<>();
        for (JsonObject company : insurers()) {
            long companyDiscount = rate("companyDiscount", company.get("id").getAsInt());
            long normal = yearly * (100 + surcharge) / 100 * (100 - discount) / 100;
            long price = normal * (100 - companyDiscount) / 100;
            invoices.add(obj("id", company.get("id").getAsInt(), "companyName", company.get("name").getAsString(),
                    "imageUrl", "", "logoUrl", company.get("logoUrl").getAsString(),
                    "description", perMille + " per mille of " + value + " toman", "price", price, "normalPrice", normal,
                    "basePrice", yearly, "finalPrice", price, "discountPercent", companyDiscount, "premiumValue", String.valueOf(price),
                    "count", 1, "items", List.of(obj("year", 1, "coefficient", (100 + surcharge) * (100 - discount) / 10000f, "count", 0, "ratio", 1)),
                    "installments", List.of(obj("ratio", 1)), "company", obj("distance", 0, "tempDistance", 0),
                    "companyInfo", obj("complaint", 0), "persentCompleted", "", "branchPrecent", ""));
        }
        return invoices;
    }

    /** POST body/order (BodyInsuranceRequest): a receipt of the selected invoice, answered as data.id. */
    private Object orderBody(Request r) throws ApiError {
        JsonObject q = json(r);
        for (Map<String, Object> invoice : bodyQuote(q)) {
            if ((int) invoice.get("id") == num(q, "selectedInvoiceId")) {
                Receipt receipt = newReceipt(r, BODY, (int) invoice.get("id"), (long) invoice.get("finalPrice"), flag(q, "isInstallment"),
                        car(num(q, "carTypeId"), num(q, "carModelId"), num(q, "carConstructionYear")));
                receipt.required.add(1);
                receipt.required.add(2);
                if (num(q, "thirdPartyDiscount") > 0) {
                    receipt.required.add(3);
                }
                if (num(q, "bodyDiscount") > 0) {
                    receipt.required.add(4);
                }
                if (flag(q, "zeroKilometers")) {
                    receipt.required.add(5);
                }
                return obj("success", true, "data", obj("id", receipt.id));
            }
        }
        throw ApiError.badRequest("UNKNOWN_INVOICE", "No invoice " + num(q, "selectedInvoiceId"));
    }

    private Receipt newReceipt(Request r, int typeId, int companyId, long amount, boolean installment, String title) throws ApiError {
        Receipt receipt = new Receipt();
        receipt.userId = r.user().id;
        receipt.typeId = typeId;
        receipt.company = find("companies", "id", companyId, "insurer");
        receipt.amount = amount;
        receipt.installment = installment;
        receipt.title = title;
        synchronized (s.store) {
            receipt.id = nextId++;
            receipts.put(receipt.id, receipt);
        }
        return receipt;
    }

    /** The user's receipt of this type with this id; another's or an unknown one: 404. */
    private Receipt receipt(Request r, String id, int typeId) throws ApiError {
        Receipt receipt;
        synchronized (s.store) {
            receipt = id != null && id.matches("\\d{1,9}") ? receipts.get(Integer.parseInt(id)) : null;
        }
        if (receipt == null || receipt.userId != r.user().id || receipt.typeId != typeId) {
            throw ApiError.notFound("RECEIPT_NOT_FOUND", "No receipt " + id);
        }
        return receipt;
    }

    /** POST .../documents/{receiptId}/{pictureNumber}, multipart part picture: a PNG or JPEG kept on the receipt. */
    private Object document(Request r, int typeId) throws ApiError {
        Receipt receipt = receipt(r, r.path("receiptId"), typeId);
        String number = r.path("pictureNumber");
        int n = number.matches("\\d") ? Integer.parseInt(number) : 0;
        if (n < 1 || n > (typeId == BODY ? 5 : 3)) {
            throw ApiError.badRequest("BAD_PICTURE_NUMBER", "No picture " + number + " is asked for");
        }
        byte[] picture = null;
        for (Request.FilePart part : r.files) {
            if (part.name.equals("picture")) {
                picture = part.content;
            }
        }
        boolean png = picture != null && picture.length > 8 && (picture[0] & 0xff) == 0x89 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G';
        boolean jpeg = picture != null && picture.length > 3 && (picture[0] & 0xff) == 0xff && (picture[1] & 0xff) == 0xd8;
        if (!png && !jpeg) {
            throw ApiError.badRequest("NOT_A_PICTURE", "The file is not a PNG or JPEG picture");
        }
        synchronized (s.store) {
            if (receipt.paid()) {
                throw ApiError.badRequest("ALREADY_PAID", "The receipt " + receipt.id + " is paid");
            }
            receipt.pictures.put(n, picture);
        }
        return obj("success", true, "info", "Picture " + n + " of the request " + receipt.id + " is received");
    }

    /** POST .../recipient (ThirdPartyRecipient / InsuranceRequest): the policy holder and delivery. */
    private Object recipient(Request r, int typeId) throws ApiError {
        JsonObject q = json(r);
        Receipt receipt = receipt(r, text(q, "receiptId"), typeId);
        for (String key : new String[]{"name", "mobileNumber", "address", "policyAddress"}) {
            if (text(q, key).isEmpty()) {
                throw ApiError.badRequest("MISSING_FIELD", "The field " + key + " is required");
            }
        }
        if (num(q, "districtId") < 1 || num(q, "districtId") > 22) {
            throw ApiError.badRequest("UNKNOWN_ITEM", "No district " + num(q, "districtId"));
        }
        JsonObject city = null;
        for (JsonElement zone : data.getAsJsonArray("zones")) {
            for (JsonElement c : zone.getAsJsonObject().getAsJsonArray("cities")) {
                if (c.getAsJsonObject().get("id").getAsLong() == num(q, "cityId")) {
                    city = c.getAsJsonObject();
                }
            }
        }
        if (city == null) {
            throw ApiError.badRequest("UNKNOWN_ITEM", "No city " + num(q, "cityId"));
        }
        JsonObject options = city.getAsJsonObject("deliveryOptions");
        boolean express = flag(q, typeId == BODY ? "isExpress" : "express");
        if (express && !options.get("isExpressAvailable").getAsBoolean()) {
            throw ApiError.badRequest("NO_EXPRESS", "No express delivery to " + city.get("name").getAsString());
        }
        if (!express && !hasTime(options.getAsJsonArray("deliveryDays"), num(q, "dayTimeId"))
                || typeId == BODY && num(q, "visitTimeId") != 0 && !hasTime(options.getAsJsonArray("visitDays"), num(q, "visitTimeId"))) {
            throw ApiError.badRequest("UNKNOWN_ITEM", "No such delivery time in " + city.get("name").getAsString());
        }
        synchronized (s.store) {
            if (receipt.paid()) {
                throw ApiError.badRequest("ALREADY_PAID", "The receipt " + receipt.id + " is paid");
            }
            TreeSet<Integer> missing = new TreeSet<>(receipt.required);
            missing.removeAll(receipt.pictures.keySet());
            if (!missing.isEmpty()) {
                throw ApiError.badRequest("DOCUMENTS_MISSING", "The pictures " + missing + " are not received yet");
            }
            receipt.recipient = q;
            receipt.delivery = express ? city.getAsJsonObject("delivery").get("price").getAsLong() : 0;
        }
        return obj("success", true, "info", "The policy will be delivered in " + city.get("name").getAsString());
    }

    private static boolean hasTime(JsonArray days, long timeId) {
        for (JsonElement day : days) {
            for (JsonElement time : day.getAsJsonObject().getAsJsonArray("times")) {
                if (time.getAsJsonObject().get("id").getAsLong() == timeId) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String typeTitle(int typeId) {
        return typeId == BODY ? "Car body insurance" : "Third party insurance";
    }

    /** POST transaction/insurance/thirdparty|body, form receiptId: the pending payment of a complete receipt. */
    private Object pay(Request r, int typeId) throws ApiError {
        Receipt receipt = receipt(r, r.required("receiptId"), typeId);
        synchronized (s.store) {
            if (receipt.recipient == null) {
                throw ApiError.badRequest("RECEIPT_INCOMPLETE", "Send the documents and the recipient of the request " + receipt.id + " first");
            }
            if (receipt.paid()) {
                throw ApiError.badRequest("ALREADY_PAID", "The receipt " + receipt.id + " is paid");
            }
            Map<String, Object> result = PaymentEndpoints.purchase(s, r.user(), "insurance", (receipt.amount + receipt.delivery) * 10,
                    typeTitle(typeId) + " " + receipt.company.get("name").getAsString(),
                    obj("insurance", new InsuranceInfo(s, receipt)), true);
            String identifier = (String) ((Map<?, ?>) result.get("data")).get("paymentId");
            receipt.payments.add(s.store.transaction(r.user(), identifier));
            return result;
        }
    }

    /**
     * A payment's info.insurance (Transaction.Insurance), built each time it is sent, so that its
     * status follows the payment.
     */
    private static final class InsuranceInfo extends AbstractMap<String, Object> {
        private final ReplacementServer s;
        private final Receipt receipt;

        InsuranceInfo(ReplacementServer s, Receipt receipt) {
            this.s = s;
            this.receipt = receipt;
        }

        @Override
        public Set<Entry<String, Object>> entrySet() {
            synchronized (s.store) {
                boolean paid = receipt.paid();
                return obj("insuranceType", receipt.typeId == BODY ? "body" : "thirdparty", "persianInsuranceType", typeTitle(receipt.typeId),
                        "receiptId", receipt.id, "status", paid ? "Paid: the policy is being issued" : "Awaiting payment",
                        "statusId", paid ? 2 : 1, "hasInstallment", receipt.installment,
                        "insuranceCompanyName", receipt.company.get("name").getAsString(), "insuranceCompanyId", receipt.company.get("id").getAsInt(),
                        "persianRequestDate", jalali(receipt.requestedAt), "companyIconUrl", receipt.company.get("logoUrl").getAsString(),
                        "priceToman", receipt.amount, "finalPriceToman", receipt.amount + receipt.delivery, "expressAmount", receipt.delivery).entrySet();
            }
        }
    }

    /** GET products/insurance/general/myInsurances: the user's receipts, newest first. */
    private Object myInsurances(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (s.store) {
            for (Receipt receipt : receipts.values()) {
                if (receipt.userId != r.user().id) {
                    continue;
                }
                boolean paid = receipt.paid();
                boolean waiting = !paid && !receipt.payments.isEmpty();
                String state = paid ? "Paid" : receipt.recipient != null ? "Awaiting payment" : "Awaiting documents";
                list.add(0, obj("receiptId", receipt.id, "insureType", typeTitle(receipt.typeId), "insureTypeId", receipt.typeId,
                        "insureCompanyName", receipt.company.get("name").getAsString(), "insureCompanyId", receipt.company.get("id").getAsInt(),
                        "title", receipt.title, "companyIconUrl", receipt.company.get("logoUrl").getAsString(), "stateTitle", state,
                        "canContinuePayment", receipt.recipient != null && !paid, "description", typeTitle(receipt.typeId) + " " + receipt.title,
                        "persianRequestDate", jalali(receipt.requestedAt), "hasWaitingTransaction", waiting,
                        "waitingTransactionAmountToman", waiting ? String.valueOf(receipt.amount + receipt.delivery) : "",
                        "waitingTransactionDescription", waiting ? "A payment of this request is waiting" : null));
            }
        }
        return obj("success", true, "data", obj("receipts", list));
    }

    /** GET thirdparty|body/myInsurances/{receiptId}: the receipt's price, delivery, total and payment. */
    private Object detail(Request r, int typeId) throws ApiError {
        Receipt receipt = receipt(r, r.path("receiptId"), typeId);
        synchronized (s.store) {
            Store.Txn paid = null;
            for (Store.Txn txn : receipt.payments) {
                paid = txn.payed ? txn : paid;
            }
            String date = paid == null ? "" : jalali(paid.payedAt);
            long total = receipt.amount + receipt.delivery;
            if (typeId == THIRD_PARTY) {
                return obj("success", true, "data", obj("receiptDetail", obj("price", receipt.amount, "transactionDate", date,
                        "isPaid", paid != null, "isInstallment", receipt.installment, "quantity", 1, "totalAmount", total,
                        "amount", obj("label", "Delivery " + receipt.delivery + " toman", "value", total))));
            }
            long credit = r.user().credit / 10;
            return obj("success", true, "data", obj("detail", obj("price", receipt.amount, "transactionDate", date,
                    "amount", obj("label", receipt.delivery, "value", total), "isPaid", paid != null,
                    "creditShortfall", Math.max(0, total - credit), "creditUsed", paid != null && paid.payedViaCredit ? total : 0,
                    "isCreditOnly", false)));
        }
    }

    /** A time as a Jalali (Persian calendar) date, yyyy/MM/dd, in Tehran's zone. */
    static String jalali(long millis) {
        Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Tehran"));
        c.setTimeInMillis(millis);
        int gy = c.get(Calendar.YEAR);
        int gm = c.get(Calendar.MONTH) + 1;
        int gd = c.get(Calendar.DAY_OF_MONTH);
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format("%d/%02d/%02d", jy, jm, jd);
    }
}
