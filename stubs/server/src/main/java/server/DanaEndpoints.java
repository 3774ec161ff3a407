package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.ReplacementServer.obj;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * The Mehr-e-Dana insurance requests and the places of its form: the provinces and a province's
 * cities (GET services/geoData/provinces, cities/{provinceId}) from the data file server/dana.json
 * beside this class (with the names of the insurance types); each user's requests: opened with a
 * type and a national id of 10 digits (POST products/insurance/dana/mehreDana, form insuranceType,
 * nationalId), which gives the request its identifier and tracking code; completed with the
 * insured's details (PATCH .../mehreDana/{identifier}, JSON of DanaInsuranceInfo.informationMapData:
 * names, mobile, a city of the province, the employment id when insured by a company); listed
 * (GET .../mehreDana); the sign-up form of a completed request (GET .../mehreDana/{id}/pdf, by its
 * identifier or its tracking code: the list's sheet sends the one, the confirmation sheet the other)
 * is a PDF the server makes from the request and serves without a token, for the download manager,
 * at the link it answers (GET files/mehreDana/{file}). Another user's request is unknown (404).
 *
 * Shapes: InsuranceTypeResponse / InsuranceDetailResponse {success, data:{items:[Province {id, name}
 * | City {id, name, provinceId}]}}; InsuranceListResponse {success, info, data:{items:[InsuranceItem
 * {id, name, code, identifier}]}}; DanaPdfResponse {success, data:{link}}.
 */
final class DanaEndpoints {

    /** One user's request. */
    private static final class DanaRequest {
        int id;
        String type;
        String nationalId;
        String identifier;
        String code;
        /** The completed fields (PATCH), null until then. */
        Map<String, String> details;
    }

    private final ReplacementServer s;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    /** Each user's requests, by user id (guarded by s.store). */
    private final Map<Long, List<DanaRequest>> requests = new HashMap<>();
    /** The sign-up forms made, by file name (guarded by s.store). */
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1;

    DanaEndpoints(ReplacementServer s) {
        this.s = s;
        try (InputStream in = DanaEndpoints.class.getResourceAsStream("dana.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.route("GET", "services/geoData/provinces", true, r -> obj("success", true, "data", obj("items", data.get("provinces"))));
        s.route("GET", "services/geoData/cities/{provinceId}", true, r -> obj("success", true, "data", obj("items", cities(r.path("provinceId")))));
        s.route("POST", "products/insurance/dana/mehreDana", true, this::open);
        s.route("PATCH", "products/insurance/dana/mehreDana/{identifier}", true, this::complete);
        s.route("GET", "products/insurance/dana/mehreDana", true, this::list);
        s.route("GET", "products/insurance/dana/mehreDana/{id}/pdf", true, this::pdf);
        s.route("GET", "files/mehreDana/{file}", false, this::file);
    }

    /** The cities of the province; an unknown province is refused (404). */
    private List<JsonElement> cities(String provinceId) throws ApiError {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement city : data.getAsJsonArray("cities")) {
            if (city.getAsJsonObject().get("provinceId").getAsString().equals(provinceId)) {
                list.add(city);
            }
        }
        if (province(provinceId) == null) {
            throw ApiError.notFound("PROVINCE_NOT_FOUND", "No province " + provinceId);
        }
        return list;
    }

    private JsonObject province(String id) {
        for (JsonElement p : data.getAsJsonArray("provinces")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject city(String id) {
        for (JsonElement c : data.getAsJsonArray("cities")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** POST: a new request of the user for a known type and a national id of 10 digits. */
    private Object open(Request r) throws ApiError {
        String type = r.required("insuranceType");
        String nationalId = r.required("nationalId");
        if (!data.getAsJsonObject("types").has(type)) {
            throw ApiError.badRequest("INVALID_TYPE", "No insurance type " + type);
        }
        if (!nationalId.matches("[0-9]{10}")) {
            throw ApiError.badRequest("INVALID_NATIONAL_ID", "The national id must be 10 digits");
        }
        DanaRequest request = new DanaRequest();
        request.type = type;
        request.nationalId = nationalId;
        request.identifier = UUID.randomUUID().toString();
        synchronized (s.store) {
            request.id = nextId++;
            request.code = String.valueOf(10_000_000 + random.nextInt(90_000_000));
            requests.computeIfAbsent(r.user().id, k -> new ArrayList<>()).add(request);
            return answer("Your request is registered.", List.of(json(request)));
        }
    }

    /** PATCH: the user's request completed with the insured's details. */
    private Object complete(Request r) throws ApiError {
        Map<String, String> details = new LinkedHashMap<>();
        for (String name : new String[]{"firstName", "lastName", "mobileNumber", "provinceCode", "cityCode"}) {
            details.put(name, r.required(name));
        }
        JsonObject city = city(details.get("cityCode"));
        if (city == null || !city.get("provinceId").getAsString().equals(details.get("provinceCode"))) {
            throw ApiError.badRequest("INVALID_CITY", "No city " + details.get("cityCode") + " in the province " + details.get("provinceCode"));
        }
        boolean company = "true".equals(r.field("hasCompanyInsurance"));
        details.put("employmentIdNumber", company ? r.required("employmentIdNumber") : "");
        details.put("addressDetails", r.field("addressDetails") == null ? "" : r.field("addressDetails"));
        details.put("postalCode", r.field("postalCode") == null ? "" : r.field("postalCode"));
        synchronized (s.store) {
            DanaRequest request = request(r.user(), r.path("identifier"));
            request.details = details;
            return answer("Your request is completed.", List.of(json(request)));
        }
    }

    /** GET: the user's requests, oldest first. */
    private Object list(Request r) {
        List<Object> items = new ArrayList<>();
        synchronized (s.store) {
            for (DanaRequest request : requests.getOrDefault(r.user().id, List.of())) {
                items.add(json(request));
            }
        }
        return answer(null, items);
    }

    /** GET .../{id}/pdf: the link to the sign-up form made from the user's completed request. */
    private Object pdf(Request r) throws ApiError {
        synchronized (s.store) {
            DanaRequest request = request(r.user(), r.path("id"));
            if (request.details == null) {
                throw ApiError.badRequest("REQUEST_NOT_COMPLETED", "The request " + request.code + " is not completed yet");
            }
            String file = request.identifier + ".pdf";
            files.put(file, form(request));
            return obj("success", true, "data", obj("link", "http://" + r.header("Host") + ReplacementServer.PREFIX + "files/mehreDana/" + file));
        }
    }

    /** GET files/mehreDana/{file}: a sign-up form made by pdf(). */
    private Object file(Request r) throws ApiError {
        synchronized (s.store) {
            byte[] pdf = files.get(r.path("file"));
            if (pdf == null) {
                throw ApiError.notFound("FILE_NOT_FOUND", "No file " + r.path("file"));
            }
            return new ReplacementServer.Download("application/pdf", pdf);
        }
    }

    /** The user's request by its identifier or tracking code; another's or an unknown one is refused (404). */
    private DanaRequest request(Store.User user, String id) throws ApiError {
        for (DanaRequest request : requests.getOrDefault(user.id, List.of())) {
            if (request.identifier.equals(id) || request.code.equals(id)) {
                return request;
            }
        }
        throw ApiError.notFound("REQUEST_NOT_FOUND", "No request " + id);
    }

    private Map<String, Object> json(DanaRequest request) {
        return obj("id", request.id, "name", data.getAsJsonObject("types").get(request.type).getAsString(),
                "code", request.code, "identifier", request.identifier);
    }

    private static Object answer(String info, List<Object> items) {
        return obj("success", true, "info", info, "data", obj("items", items));
    }

    /** A one-page PDF that lists the request: its type, tracking code, national id and the completed fields. */
    private byte[] form(DanaRequest request) {
        List<String> lines = new ArrayList<>();
        lines.add("Mehr-e-Dana sign-up form: " + data.getAsJsonObject("types").get(request.type).getAsString());
        lines.add("Tracking code: " + request.code);
        lines.add("National id: " + request.nationalId);
        Map<String, String> d = request.details;
        lines.add("Name: " + d.get("firstName") + " " + d.get("lastName"));
        lines.add("Mobile: " + d.get("mobileNumber"));
        lines.add("Employment id: " + d.get("employmentIdNumber"));
        lines.add("Province: " + province(d.get("provinceCode")).get("name").getAsString());
        lines.add("City: " + city(d.get("cityCode")).get("name").getAsString());
        lines.add("Address: " + d.get("addressDetails"));
        lines.add("Postal code: " + d.get("postalCode"));
        return pdf(lines);
    }

    /** A one-page PDF with the lines of text (also the flight tickets). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 800 Td");
        for (String line : lines) {
            text.append(' ').append(pdfString(line)).append(" Tj T*");
        }
        text.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer << /Size 6 /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    /** A PDF string: ASCII as a literal, other text as UTF-16BE hex. */
    private static String pdfString(String s) {
        if (s.chars().allMatch(c -> c < 128)) {
            return "(" + s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ")";
        }
        StringBuilder hex = new StringBuilder("<FEFF");
        for (char c : s.toCharArray()) {
            hex.append(String.format("%04X", (int) c));
        }
        return hex.append('>').toString();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
    }
}
