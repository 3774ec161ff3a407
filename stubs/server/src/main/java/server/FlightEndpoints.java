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
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.ReplacementServer.obj;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * Flights: the airports and a weekly timetable from the data file server/flights.json (a flight
 * without "days" flies every day); the search by route, Jalali date (Y-MM-DD, as the app's picker
 * sends it) and trip type, leaving out flights without seats for the passengers and priced by the
 * passenger counts of the search; reservations that hold seats per user (a new reservation of the
 * same flights replaces the user's earlier one); the booking, which the app sends without the
 * reservation id and is therefore linked to the user's reservation of the same flights, checks the
 * passengers against it and records an airline-ticket transaction through the checkout
 * (PaymentEndpoints.purchase) with the travels and passengers in info; the previous passengers of
 * the user's bookings; the ticket file's link (only for the user's paid ticket) and the file;
 * the refund's penalties and the refund itself, credited to the wallet or queued to the user's IBAN.
 *
 * Ids: a flight is flightNumber-Y-MM-DD (its Jalali day), a passenger of a booking
 * bookingIdentifier-n. Amounts in rial, but the fares and the reservation's total as the app shows
 * them (FlightModel.pricing, totalPrice) in toman.
 */
final class FlightEndpoints {

    private static final String[] TYPES = {"adult", "child", "infant"};

    private final ReplacementServer s;
    private final JsonObject data;
    /** The passenger counts each user last searched a flight with, by user and flight id. */
    private final Map<Long, Map<String, int[]>> searched = new HashMap<>();
    /** The seats each user holds: the reservation by user and "departureId|returnId". */
    private final Map<Long, Map<String, Reservation>> reservations = new HashMap<>();
    /** Booked seats by flight id. */
    private final Map<String, Integer> sold = new HashMap<>();
    /** The bookings by the transaction's identifier. */
    private final Map<String, Booking> bookings = new LinkedHashMap<>();

    private static final class Reservation {
        final String id;
        final String departureId;
        final String returnId;
        final int[] counts;
        final long totalRial;

        Reservation(String id, String departureId, String returnId, int[] counts, long totalRial) {
            this.id = id;
            this.departureId = departureId;
            this.returnId = returnId;
            this.counts = counts;
            this.totalRial = totalRial;
        }
    }

    private static final class Booking {
        final long userId;
        final Map<String, String> legs = new LinkedHashMap<>(); // "departure"/"return" -> flight id
        final List<Map<String, Object>> passengers = new ArrayList<>();
        final Map<String, List<String>> refunded = new HashMap<>(); // leg -> passenger ids
        final String fileKey;
        Map<String, Object> travels;

        Booking(long userId, String fileKey) {
            this.userId = userId;
            this.fileKey = fileKey;
        }
    }

    private FlightEndpoints(ReplacementServer s) {
        this.s = s;
        try (InputStream in = FlightEndpoints.class.getResourceAsStream("flights.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void register(ReplacementServer s) {
        FlightEndpoints f = new FlightEndpoints(s);
        s.route("GET", "airline/airport/search/name", true, f::airports);
        s.route("GET", "ticket/flight/search/{tripType}/{adult}/{child}/{infant}/{from}/{to}/{date}/{returnDate}", true, f::search);
        s.route("POST", "ticket/flight/reserve", true, f::reserve);
        s.route("POST", "ticket/flight/book", true, f::book);
        s.route("GET", "airline/previousPassengers", true, f::previousPassengers);
        s.route("GET", "ticket/flight/generateTicketDownloadLink/{id}", true, f::ticketLink);
        s.route("GET", "ticket/flight/file/{id}/{key}", false, f::ticketFile);
        s.route("POST", "ticket/flight/refundPenaltyAmount", true, f::penalties);
        s.route("POST", "ticket/flight/refund", true, f::refund);
    }

    /** GET airline/airport/search/name?match=: airports whose code, name or city holds the text (all for a blank one). */
    private Object airports(Request r) {
        String match = r.query("match") == null ? "" : r.query("match").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("airports")) {
            JsonObject a = e.getAsJsonObject();
            String text = (a.get("code").getAsString() + " " + a.get("name").getAsString() + " " + a.get("city").getAsString()).toLowerCase(Locale.ROOT);
            if (match.isEmpty() || text.contains(match)) {
                found.add(a);
            }
        }
        return obj("success", true, "data", obj("airports", found));
    }

    private JsonObject airport(String code) throws ApiError {
        for (JsonElement e : data.getAsJsonArray("airports")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        throw ApiError.notFound("AIRPORT_NOT_FOUND", "No airport " + code);
    }

    /** A Jalali day Y-MM-DD as the Gregorian date; not such a day: 400. */
    static LocalDate gregorian(String jalali) throws ApiError {
        String[] p = jalali.split("-");
        try {
            int jy = Integer.parseInt(p[0]), jm = Integer.parseInt(p[1]), jd = Integer.parseInt(p[2]);
            if (p.length != 3 || jm < 1 || jm > 12 || jd < 1 || jd > (jm <= 6 ? 31 : 30)) {
                throw new NumberFormatException();
            }
            // the jalaali algorithm: days from the Jalali epoch, then the Gregorian year and day of the year
            int y = jy + 1595;
            int days = -355668 + 365 * y + (y / 33) * 8 + ((y % 33) + 3) / 4 + jd + (jm < 7 ? (jm - 1) * 31 : (jm - 7) * 30 + 186);
            int gy = 400 * (days / 146097);
            days %= 146097;
            if (days > 36524) {
                gy += 100 * (--days / 36524);
                days %= 36524;
                if (days >= 365) {
                    days++;
                }
            }
            gy += 4 * (days / 1461);
            days %= 1461;
            if (days > 365) {
                gy += (days - 1) / 365;
                days = (days - 1) % 365;
            }
            return LocalDate.ofYearDay(gy, days + 1);
        } catch (RuntimeException e) {
            throw ApiError.badRequest("INVALID_DATE", "The date " + jalali + " is not a day");
        }
    }

    /**
     * GET ticket/flight/search/{oneWay|roundTrip}/{adult}/{child}/{infant}/{from}/{to}/{date}/{returnDate or -}:
     * the timetable's flights of the route on the day with seats for the adults and children,
     * priced per passenger type; for a round trip the returns too.
     */
    private Object search(Request r) throws ApiError {
        String tripType = r.path("tripType");
        if (!tripType.equals("oneWay") && !tripType.equals("roundTrip")) {
            throw ApiError.badRequest("INVALID_TRIP_TYPE", "The trip type " + tripType + " is not known");
        }
        int[] counts = new int[3];
        try {
            for (int i = 0; i < 3; i++) {
                counts[i] = Integer.parseInt(r.path(TYPES[i]));
            }
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("INVALID_PASSENGERS", "The passenger counts are not numbers");
        }
        if (counts[0] < 1 || counts[1] < 0 || counts[2] < 0 || counts[2] > counts[0] || counts[0] + counts[1] > 9) {
            throw ApiError.badRequest("INVALID_PASSENGERS", "At least one adult, at most 9 seats and an adult for each infant");
        }
        String from = airport(r.path("from")).get("code").getAsString();
        String to = airport(r.path("to")).get("code").getAsString();
        if (from.equals(to)) {
            throw ApiError.badRequest("SAME_AIRPORTS", "The origin and the destination are the same");
        }
        String date = r.path("date");
        if (gregorian(date).isBefore(LocalDate.now())) {
            throw ApiError.badRequest("PAST_DATE", "The date " + date + " has passed");
        }
        List<Object> returns = new ArrayList<>();
        synchronized (s.store) {
            Map<String, int[]> mine = searched.computeIfAbsent(r.user().id, k -> new HashMap<>());
            List<Object> departures = flights(from, to, date, counts, mine);
            if (tripType.equals("roundTrip")) {
                String back = r.path("returnDate");
                if (gregorian(back).isBefore(gregorian(date))) {
                    throw ApiError.badRequest("INVALID_RETURN_DATE", "The return date is before the departure");
                }
                returns = flights(to, from, back, counts, mine);
            }
            return obj("success", true, "data", obj("departures", departures, "returns", returns));
        }
    }

    private List<Object> flights(String from, String to, String date, int[] counts, Map<String, int[]> mine) throws ApiError {
        DayOfWeek day = gregorian(date).getDayOfWeek();
        List<Object> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("timetable")) {
            JsonObject t = e.getAsJsonObject();
            boolean flies = !t.has("days") || t.getAsJsonArray("days").toString().contains("\"" + day.name() + "\"");
            if (flies && t.get("from").getAsString().equals(from) && t.get("to").getAsString().equals(to)) {
                String id = t.get("flightNumber").getAsString() + "-" + date;
                if (seatsLeft(t, id) >= counts[0] + counts[1]) {
                    mine.put(id, counts.clone());
                    list.add(flight(t, date, seatsLeft(t, id)));
                }
            }
        }
        return list;
    }

    /** The timetable's entry of a flight id, with its day; not one: 404. */
    private JsonObject timetable(String id) throws ApiError {
        for (JsonElement e : data.getAsJsonArray("timetable")) {
            String number = e.getAsJsonObject().get("flightNumber").getAsString();
            if (id.startsWith(number + "-")) {
                gregorian(id.substring(number.length() + 1));
                return e.getAsJsonObject();
            }
        }
        throw ApiError.notFound("FLIGHT_NOT_FOUND", "No flight " + id);
    }

    private int seatsLeft(JsonObject t, String id) {
        int taken = sold.getOrDefault(id, 0);
        for (Map<String, Reservation> held : reservations.values()) {
            for (Reservation res : held.values()) {
                if (id.equals(res.departureId) || id.equals(res.returnId)) {
                    taken += res.counts[0] + res.counts[1];
                }
            }
        }
        return t.get("capacity").getAsInt() - taken;
    }

    /** FlightModel's JSON of a timetable entry on a day. */
    private Map<String, Object> flight(JsonObject t, String date, int capacity) throws ApiError {
        LocalDate day = gregorian(date);
        LocalTime dep = LocalTime.parse(t.get("departureTime").getAsString());
        LocalTime arr = LocalTime.parse(t.get("arrivalTime").getAsString());
        return obj("flightId", t.get("flightNumber").getAsString() + "-" + date,
                "flightNumber", t.get("flightNumber").getAsString(),
                "departureDate", LocalDateTime.of(day, dep).toString() + ":00",
                "departureTime", t.get("departureTime").getAsString(),
                "arraivalTime", t.get("arrivalTime").getAsString(),
                "arraivalDate", LocalDateTime.of(arr.isBefore(dep) ? day.plusDays(1) : day, arr).toString() + ":00",
                "persianDepartureDate", date,
                "capacity", capacity,
                "properties", obj("flightType", t.get("flightType").getAsString(), "foreign", false,
                        "seatClass", t.get("seatClass").getAsString(), "cabinType", t.get("seatClass").getAsString()),
                "pricing", toman(t.getAsJsonObject("pricing")),
                "isForeign", false,
                "reservable", capacity > 0,
                "airline", data.getAsJsonObject("airlines").get(t.get("airline").getAsString()),
                "airplane", data.getAsJsonObject("airplanes").get(t.get("airplane").getAsString()),
                "departure", airport(t.get("from").getAsString()),
                "arrival", airport(t.get("to").getAsString()));
    }

    /** The timetable's fares (rial) in toman. */
    private static JsonObject toman(JsonObject pricing) {
        JsonObject p = new JsonObject();
        for (String type : TYPES) {
            p.addProperty(type, pricing.get(type).getAsLong() / 10);
        }
        return p;
    }

    private static long fare(JsonObject t, String type) {
        return t.getAsJsonObject("pricing").get(type).getAsLong();
    }

    /**
     * POST ticket/flight/reserve, form departureFlightId, returnFlightId (empty for one way): holds
     * the seats of the user's search of those flights; answers reservationId, totalPrice (toman),
     * the fares, the segments and each passenger type's form.
     */
    private Object reserve(Request r) throws ApiError {
        String departureId = r.required("departureFlightId");
        String returnId = r.field("returnFlightId") == null ? "" : r.field("returnFlightId");
        synchronized (s.store) {
            Map<String, int[]> mine = searched.getOrDefault(r.user().id, Map.of());
            int[] counts = mine.get(departureId);
            if (counts == null || (!returnId.isEmpty() && !java.util.Arrays.equals(counts, mine.get(returnId)))) {
                throw ApiError.badRequest("NOT_SEARCHED", "Search the flights before reserving them");
            }
            Map<String, Reservation> held = reservations.computeIfAbsent(r.user().id, k -> new HashMap<>());
            held.remove(departureId + "|" + returnId);
            List<Object> segments = new ArrayList<>();
            long total = 0;
            for (String id : returnId.isEmpty() ? List.of(departureId) : List.of(departureId, returnId)) {
                JsonObject t = timetable(id);
                if (seatsLeft(t, id) < counts[0] + counts[1]) {
                    throw ApiError.badRequest("FLIGHT_FULL", "Flight " + id + " has no seats left for you");
                }
                for (int i = 0; i < 3; i++) {
                    total += fare(t, TYPES[i]) * counts[i];
                }
                segments.add(flight(t, id.substring(t.get("flightNumber").getAsString().length() + 1), seatsLeft(t, id)));
            }
            Reservation res = new Reservation(s.store.newDigits(10), departureId, returnId, counts, total);
            held.put(departureId + "|" + returnId, res);
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                if (counts[i] > 0) {
                    items.add(obj("type", TYPES[i], "showPassport", false, "showPassportExpiry", false,
                            "showNationality", false, "showEmail", false));
                }
            }
            return obj("success", true, "data", obj("reservationId", res.id, "totalPrice", total / 10,
                    "prices", toman(timetable(departureId).getAsJsonObject("pricing")), "segments", segments, "items", items));
        }
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString().trim() : "";
    }

    /**
     * POST ticket/flight/book, JSON FlightRequest {flightId, passengers, departure, returnFlight}:
     * the user's reservation of those flights, the passengers as many of each type as it holds,
     * each with names, national code, birth date and gender; records the pending airline-ticket
     * transaction of the reservation's total and turns the held seats into booked ones.
     */
    private Object book(Request r) throws ApiError {
        JsonObject body = r.json() != null && r.json().isJsonObject() ? r.json().getAsJsonObject() : new JsonObject();
        String departureId = text(body, "flightId");
        String returnId = body.has("returnFlight") && body.get("returnFlight").isJsonObject()
                ? text(body.getAsJsonObject("returnFlight"), "flightId") : "";
        synchronized (s.store) {
            Reservation res = reservations.getOrDefault(r.user().id, Map.of()).get(departureId + "|" + returnId);
            if (res == null) {
                throw ApiError.badRequest("NO_RESERVATION", "You have no reservation of flight " + departureId);
            }
            JsonArray given = body.has("passengers") && body.get("passengers").isJsonArray() ? body.getAsJsonArray("passengers") : new JsonArray();
            int[] counts = new int[3];
            Booking booking = new Booking(r.user().id, s.store.newToken());
            for (JsonElement e : given) {
                JsonObject p = e.getAsJsonObject();
                int type = List.of(TYPES).indexOf(text(p, "type"));
                for (String field : new String[]{"firstName", "lastName", "nationalCode", "birthDate", "gender"}) {
                    if (text(p, field).isEmpty()) {
                        throw ApiError.badRequest("INVALID_PASSENGER", "A passenger's " + field + " is missing");
                    }
                }
                if (type < 0) {
                    throw ApiError.badRequest("INVALID_PASSENGER", "The passenger type " + text(p, "type") + " is not known");
                }
                counts[type]++;
                Map<String, Object> passenger = new LinkedHashMap<>();
                for (String field : new String[]{"firstName", "lastName", "nationalCode", "birthDate", "type", "gender",
                        "passportNumber", "passportExpiry", "nationality", "email", "mobile"}) {
                    passenger.put(field, text(p, field));
                }
                passenger.put("name", text(p, "firstName") + " " + text(p, "lastName"));
                passenger.put("ticketNumber", s.store.newDigits(13));
                booking.passengers.add(passenger);
            }
            if (!java.util.Arrays.equals(counts, res.counts)) {
                throw ApiError.badRequest("PASSENGERS_MISMATCH", "The reservation is for " + res.counts[0] + " adults, "
                        + res.counts[1] + " children and " + res.counts[2] + " infants");
            }
            Map<String, Object> travels = new LinkedHashMap<>();
            String title = null;
            for (String id : returnId.isEmpty() ? List.of(departureId) : List.of(departureId, returnId)) {
                JsonObject t = timetable(id);
                String leg = id.equals(departureId) ? "departure" : "return";
                booking.legs.put(leg, id);
                sold.merge(id, counts[0] + counts[1], Integer::sum);
                travels.put(leg, obj("flights", List.of(flight(t, id.substring(t.get("flightNumber").getAsString().length() + 1), 0)),
                        "pnr", s.store.newToken().substring(0, 6).toUpperCase(Locale.ROOT),
                        "passengerTypes", obj("adult", counts[0], "child", counts[1], "infant", counts[2],
                                "total", counts[0] + counts[1] + counts[2]),
                        "status", "issued"));
                if (title == null) {
                    title = "Flight " + t.get("flightNumber").getAsString() + " " + t.get("from").getAsString() + "-" + t.get("to").getAsString();
                }
            }
            reservations.get(r.user().id).remove(departureId + "|" + returnId);
            booking.travels = travels;
            Map<String, Object> result = PaymentEndpoints.purchase(s, r.user(), "airlineTicket", res.totalRial, title,
                    obj("airlineTicket", obj("passengers", booking.passengers, "travels", travels)), true);
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) result.get("data");
            // The flight sheet's credit tile reads paid as "the credit covers it" and paymentInfo as the credit still needed
            data.put("paid", data.get("creditSufficient"));
            data.put("paymentInfo", data.get("creditShortfall"));
            String identifier = (String) data.get("paymentId");
            for (int i = 0; i < booking.passengers.size(); i++) {
                booking.passengers.get(i).put("id", identifier + "-" + (i + 1));
            }
            bookings.put(identifier, booking);
            return result;
        }
    }

    /** GET airline/previousPassengers: the passengers of the user's bookings, once each (by national code). */
    private Object previousPassengers(Request r) {
        Map<String, Object> byCode = new LinkedHashMap<>();
        synchronized (s.store) {
            for (Booking b : bookings.values()) {
                if (b.userId == r.user().id) {
                    for (Map<String, Object> p : b.passengers) {
                        Map<String, Object> copy = new LinkedHashMap<>(p);
                        copy.put("description", p.get("nationalCode"));
                        byCode.put((String) p.get("nationalCode"), copy);
                    }
                }
            }
        }
        return obj("success", true, "data", obj("passengers", new ArrayList<>(byCode.values())));
    }

    /** The user's booking of this transaction identifier, paid; else 404 or 400. */
    private Booking paidBooking(Request r, String identifier) throws ApiError {
        Store.Txn txn = s.store.transaction(r.user(), identifier);
        Booking booking = bookings.get(identifier);
        if (booking == null) {
            throw ApiError.notFound("TICKET_NOT_FOUND", "Transaction " + identifier + " is not a flight ticket");
        }
        if (!txn.payed) {
            throw ApiError.badRequest("NOT_PAID", "The ticket is issued once it is paid");
        }
        return booking;
    }

    /** GET ticket/flight/generateTicketDownloadLink/{id}: the link of the ticket file of the user's paid ticket. */
    private Object ticketLink(Request r) throws ApiError {
        synchronized (s.store) {
            Booking booking = paidBooking(r, r.path("id"));
            return obj("success", true, "data", obj("url", s.url() + "ticket/flight/file/" + r.path("id") + "/" + booking.fileKey));
        }
    }

    /** GET ticket/flight/file/{id}/{key}: the ticket as a PDF, for the key its link carries. */
    private Object ticketFile(Request r) throws ApiError {
        List<String> lines = new ArrayList<>();
        synchronized (s.store) {
            Booking booking = bookings.get(r.path("id"));
            if (booking == null || !booking.fileKey.equals(r.path("key"))) {
                throw ApiError.notFound("TICKET_NOT_FOUND", "No ticket " + r.path("id"));
            }
            for (Map.Entry<String, Object> leg : booking.travels.entrySet()) {
                Map<?, ?> travel = (Map<?, ?>) leg.getValue();
                Map<?, ?> flight = (Map<?, ?>) ((List<?>) travel.get("flights")).get(0);
                lines.add(leg.getKey() + ": " + flight.get("flightNumber") + " " + flight.get("departureDate") + " PNR " + travel.get("pnr"));
            }
            for (Map<String, Object> p : booking.passengers) {
                lines.add(p.get("name") + " (" + p.get("type") + ") ticket " + p.get("ticketNumber"));
            }
        }
        return new ReplacementServer.Download("application/pdf", DanaEndpoints.pdf(lines));
    }

    /** The leg's flight id of a paid booking of the user; no such leg: 400. */
    private static String leg(Booking booking, String tripType) throws ApiError {
        String id = booking.legs.get(tripType);
        if (id == null) {
            throw ApiError.badRequest("INVALID_TRIP_TYPE", "The ticket has no " + tripType + " flight");
        }
        return id;
    }

    /**
     * The penalty in rial of refunding a passenger's fare: none when the flight was cancelled or
     * moved by more than two hours; for a personal reason 20% more than three days before the
     * departure, 40% up to a day before, 60% up to three hours before, 80% after; a flight that has
     * left is refused.
     */
    private static long penalty(JsonObject t, String flightId, String type, String reason) throws ApiError {
        LocalDateTime departure = LocalDateTime.of(gregorian(flightId.substring(t.get("flightNumber").getAsString().length() + 1)),
                LocalTime.parse(t.get("departureTime").getAsString()));
        long hours = Duration.between(LocalDateTime.now(), departure).toHours();
        if (!departure.isAfter(LocalDateTime.now())) {
            throw ApiError.badRequest("FLIGHT_DEPARTED", "The flight has left; its ticket can't be refunded");
        }
        if (reason.equals("FlightCancel") || reason.equals("ChangesOnScheduleMorethanTwoH")) {
            return 0;
        }
        int percent = hours >= 72 ? 20 : hours >= 24 ? 40 : hours >= 3 ? 60 : 80;
        return fare(t, type) * percent / 100;
    }

    /**
     * POST ticket/flight/refundPenaltyAmount, JSON {identifier, tripType (departure|return),
     * reason}: the leg's passengers with the fare and the penalty; the refunded ones locked.
     */
    private Object penalties(Request r) throws ApiError {
        String identifier = r.required("identifier");
        String tripType = r.required("tripType");
        String reason = r.field("reason") == null ? "" : r.field("reason");
        synchronized (s.store) {
            Booking booking = paidBooking(r, identifier);
            String flightId = leg(booking, tripType);
            JsonObject t = timetable(flightId);
            List<Object> persons = new ArrayList<>();
            List<String> refunded = booking.refunded.getOrDefault(tripType, List.of());
            for (Map<String, Object> p : booking.passengers) {
                boolean locked = refunded.contains((String) p.get("id"));
                persons.add(obj("detail", obj("id", p.get("id"), "firstName", p.get("firstName"), "lastName", p.get("lastName"),
                                "status", locked ? "Refunded" : "Issued", "isLocked", locked),
                        "price", fare(t, (String) p.get("type")),
                        "penalty", locked ? 0 : penalty(t, flightId, (String) p.get("type"), reason)));
            }
            Map<?, ?> flight = (Map<?, ?>) ((List<?>) ((Map<?, ?>) booking.travels.get(tripType)).get("flights")).get(0);
            return obj("success", true, "data", obj("persons", persons, "flights", List.of(flight)));
        }
    }

    /**
     * POST ticket/flight/refund, JSON {identifier, tripType, refundType (NORMAL_REFUND for a
     * personal reason, FULL_REFUND for a cancelled or moved flight), refundReason, payType (Credit |
     * BankPayment), personId[]}: the fares less the penalties, to the wallet or queued to the user's
     * IBAN; those passengers are refunded on that leg, and a second refund of one is refused.
     */
    private Object refund(Request r) throws ApiError {
        JsonObject body = r.json() != null && r.json().isJsonObject() ? r.json().getAsJsonObject() : new JsonObject();
        String identifier = r.required("identifier");
        String tripType = r.required("tripType");
        String reason = r.required("refundReason");
        String payType = r.required("payType");
        boolean full = reason.equals("FlightCancel") || reason.equals("ChangesOnScheduleMorethanTwoH");
        if (!(reason.equals("PersonalReason") || full) || !r.required("refundType").equals(full ? "FULL_REFUND" : "NORMAL_REFUND")) {
            throw ApiError.badRequest("INVALID_REFUND_TYPE", "The refund type does not fit the reason " + reason);
        }
        if (!payType.equals("Credit") && !payType.equals("BankPayment")) {
            throw ApiError.badRequest("INVALID_PAY_TYPE", "The refund can't be paid by " + payType);
        }
        JsonArray ids = body.has("personId") && body.get("personId").isJsonArray() ? body.getAsJsonArray("personId") : new JsonArray();
        if (ids.size() == 0) {
            throw ApiError.badRequest("NO_PASSENGERS", "No passenger was chosen");
        }
        synchronized (s.store) {
            Booking booking = paidBooking(r, identifier);
            String flightId = leg(booking, tripType);
            JsonObject t = timetable(flightId);
            List<String> refunded = booking.refunded.computeIfAbsent(tripType, k -> new ArrayList<>());
            long amount = 0;
            int seats = 0;
            List<String> chosen = new ArrayList<>();
            for (JsonElement id : ids) {
                Map<String, Object> p = null;
                for (Map<String, Object> q : booking.passengers) {
                    if (q.get("id").equals(id.getAsString())) {
                        p = q;
                    }
                }
                if (p == null) {
                    throw ApiError.notFound("PASSENGER_NOT_FOUND", "No passenger " + id.getAsString() + " on this ticket");
                }
                if (refunded.contains(id.getAsString()) || chosen.contains(id.getAsString())) {
                    throw ApiError.badRequest("ALREADY_REFUNDED", p.get("name") + " is already refunded");
                }
                chosen.add(id.getAsString());
                seats += "infant".equals(p.get("type")) ? 0 : 1;
                amount += fare(t, (String) p.get("type")) - penalty(t, flightId, (String) p.get("type"), reason);
            }
            Store.User user = r.user();
            if (payType.equals("BankPayment") && user.ibans.isEmpty()) {
                throw ApiError.badRequest("NO_IBAN", "Add an IBAN to your profile to be paid to your bank account");
            }
            refunded.addAll(chosen);
            sold.merge(flightId, -seats, Integer::sum);
            ((Map<String, Object>) booking.travels.get(tripType)).put("status",
                    refunded.size() == booking.passengers.size() ? "refunded" : "partiallyRefunded");
            if (payType.equals("Credit")) {
                s.store.move(user, amount, s.store.transaction(user, identifier));
                return obj("success", true, "info", amount / 10 + " toman were added to your credit.");
            }
            return obj("success", true, "info", amount / 10 + " toman will be paid to your IBAN "
                    + user.ibans.keySet().iterator().next() + ".");
        }
    }
}
