package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.ReplacementServer.obj;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * The home tab and the history: the showcase's elements and the markups (guide items) from the
 * data file (catalogue.json "showcase" by section, "markups" by key), served without a token so
 * that a guest's home tab shows them, with the banners' placeholder pictures (files/banner/{colour}.png);
 * the user's transactions (GET transaction, filtered by the type flags, successOnly, 10 a page), the delete of an unpaid one, and the shortcuts (the
 * transactions the user starred).
 *
 * Shapes: CharityModels {success, result:{banks:[BankInfo{key, code, name, label, image:{url},
 * action:{target, url, extras:[{key, value}]}}]}}; GuideResponse {success, info,
 * data:{markups:[{type, title, description, image}]}}; TransactionListResponse and
 * TransactionsResponse {success, info, data:{transactions:[Transaction]}}; ActionResponse
 * {success, info}; MessageModels {success, data:{messages:[{id, title, description, time, seen,
 * attachment:{type, url, size in KB}, action:{type, value, extra}}]}}.
 * The user's messages (Store.User.messages) are put in by the backend's operators
 * (ReplacementServer.sendMessage); opening one marks it seen. An attachment's file (from
 * server/messages/) is served without a token at its url (GET files/message/{id}/{file}). The
 * referrer (PUT user/referer) answers ReferInfoResponse {success, info, data: the profile as
 * user/info}. The invite ids (Store.User.referIds) and the users who signed up with them feed the
 * income tab.
 */
final class HomeEndpoints {

    /** The flags the transaction filter sends (TransactionsFragment, MyItemsCardView) by the type they select. */
    private static final Map<String, String> FLAGS = Map.of("topup", "topUp", "mobileinternet", "mobileInternetPackage",
            "bill", "bill", "charity", "charity", "addcredit", "addCredit", "withdrawal", "withdrawal",
            "moneyTransfer", "moneyTransfer", "airlineTicket", "airlineTicket");
    /** TransactionsFragment ends paging at a page that is not a multiple of 10. */
    private static final int PAGE_SIZE = 10;

    private HomeEndpoints() {
    }

    static void register(ReplacementServer s) {
        s.route("GET", "services/elements/{section}", false, r -> elements(s, r));
        s.route("GET", "services/markup/{key}", false, r -> markup(s, r));
        s.route("GET", "files/banner/{file}", false, HomeEndpoints::banner);
        s.route("GET", "transaction", true, r -> transactions(s, r));
        s.route("DELETE", "transaction/{identifier}", true, r -> cancel(s, r));
        s.route("GET", "user/shortcuts", true, r -> shortcuts(s, r.user(), null));
        s.route("POST", "user/shortcuts", true, r -> star(s, r, true));
        s.route("DELETE", "user/shortcuts/{identifier}", true, r -> star(s, r, false));
        s.route("GET", "user/message", true, r -> messages(s, r.user().messages, r.user()));
        s.route("GET", "user/message/{id}", true, r -> openMessage(s, r));
        s.route("DELETE", "user/message", true, r -> deleteMessages(s, r));
        s.route("GET", "files/message/{id}/{file}", false, r -> attachment(s, r));
        s.route("PUT", "user/referer", true, r -> setReferrer(s, r));
        s.route("GET", "user/myReferIds", true, r -> referIds(s, r.user()));
        s.route("PUT", "user/referid", true, r -> addReferId(s, r));
        s.route("DELETE", "user/referid", true, r -> deleteReferId(s, r));
        s.route("GET", "user/latestInvitees", true, r -> latestInvitees(s, r));
        s.route("GET", "user/latestInviteesCount", true, r -> inviteesCount(s, r));
    }

    /** GET services/elements/{section}?type=: the section's elements of that type (all without one). */
    private static Object elements(ReplacementServer s, Request r) throws ApiError {
        JsonElement section = s.catalogue.root.getAsJsonObject("showcase").get(r.path("section"));
        if (section == null) {
            throw ApiError.notFound("SECTION_NOT_FOUND", "No section " + r.path("section"));
        }
        String type = r.query("type");
        JsonArray banks = new JsonArray();
        for (JsonElement e : section.getAsJsonArray()) {
            JsonObject element = e.getAsJsonObject().deepCopy();
            // a banner's picture (files/banner/...) is served here: its address on this server
            JsonObject image = element.getAsJsonObject("image");
            if (image != null && image.get("url").getAsString().startsWith("files/")) {
                image.addProperty("url", s.url() + image.get("url").getAsString());
            }
            if (type == null || type.equals(element.get("type").getAsString())) {
                banks.add(element);
            }
        }
        return obj("success", true, "result", obj("banks", banks));
    }

    /** GET files/banner/{RRGGBB}.png: a banner's placeholder picture, a solid one of that colour. */
    private static Object banner(Request r) throws ApiError {
        String file = r.path("file");
        if (!file.matches("[0-9A-Fa-f]{6}\\.png")) {
            throw ApiError.notFound("FILE_NOT_FOUND", "No file " + file);
        }
        BufferedImage picture = new BufferedImage(720, 320, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) picture.getRaster().getDataBuffer()).getData(), Integer.parseInt(file.substring(0, 6), 16));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new ReplacementServer.Download("image/png", png.toByteArray());
    }

    /** GET services/markup/{key}: the guide items of the key; an unknown key is refused (404). */
    private static Object markup(ReplacementServer s, Request r) throws ApiError {
        JsonElement markups = s.catalogue.root.getAsJsonObject("markups").get(r.path("key"));
        if (markups == null) {
            throw ApiError.notFound("MARKUP_NOT_FOUND", "No guide " + r.path("key"));
        }
        return obj("success", true, "data", obj("markups", markups));
    }

    /**
     * GET transaction?flag=true...&successOnly=&page=: the user's transactions, newest first, of
     * the types of the flags set (all types when none is), only paid ones with successOnly=true,
     * the page-th 10 of them (page from 0).
     */
    private static Object transactions(ReplacementServer s, Request r) throws ApiError {
        Set<String> types = new HashSet<>();
        for (Map.Entry<String, String> flag : FLAGS.entrySet()) {
            if ("true".equals(r.query(flag.getKey()))) {
                types.add(flag.getValue());
            }
        }
        boolean successOnly = "true".equals(r.query("successOnly"));
        int page;
        try {
            page = r.query("page") == null ? 0 : Integer.parseInt(r.query("page"));
        } catch (NumberFormatException e) {
            page = -1;
        }
        if (page < 0) {
            throw ApiError.badRequest("INVALID_PAGE", "The page " + r.query("page") + " is not valid");
        }
        List<Object> list = new ArrayList<>();
        synchronized (s.store) {
            int skip = page * PAGE_SIZE;
            for (Store.Txn txn : s.store.transactions(r.user())) {
                if ((types.isEmpty() || types.contains(txn.type)) && (!successOnly || txn.payed) && skip-- <= 0
                        && list.size() < PAGE_SIZE) {
                    list.add(json(txn));
                }
            }
        }
        return obj("success", true, "data", obj("transactions", list));
    }

    /** DELETE transaction/{identifier}: drops an unpaid transaction of the user; a paid one is refused (400). */
    private static Object cancel(ReplacementServer s, Request r) throws ApiError {
        synchronized (s.store) {
            if (s.store.transaction(r.user(), r.path("identifier")).payed) {
                throw ApiError.badRequest("ALREADY_PAID", "A paid transaction can't be deleted");
            }
            s.store.removeTransaction(r.user(), r.path("identifier"));
        }
        return obj("success", true, "info", "The transaction was deleted.");
    }

    /**
     * POST user/shortcuts, form transactionId: stars the user's transaction; DELETE
     * user/shortcuts/{identifier}: unstars one of the user's shortcuts (404 when it is none).
     * Both answer the shortcuts as they are now.
     */
    private static Object star(ReplacementServer s, Request r, boolean favorite) throws ApiError {
        String id = favorite ? r.required("transactionId") : r.path("identifier");
        synchronized (s.store) {
            Store.Txn txn = s.store.transaction(r.user(), id);
            if (!favorite && !txn.favorite) {
                throw ApiError.notFound("SHORTCUT_NOT_FOUND", "No shortcut " + id);
            }
            txn.favorite = favorite;
        }
        return shortcuts(s, r.user(), favorite ? "Added to your quick access." : "Removed from your quick access.");
    }

    /** GET user/shortcuts: the user's starred transactions, newest first. */
    private static Object shortcuts(ReplacementServer s, Store.User user, String info) {
        List<Object> list = new ArrayList<>();
        synchronized (s.store) {
            for (Store.Txn txn : s.store.transactions(user)) {
                if (txn.favorite) {
                    list.add(json(txn));
                }
            }
        }
        return obj("success", true, "info", info, "data", obj("transactions", list));
    }

    /** PaymentEndpoints.json with the star (Transaction.isFavorite). */
    private static Map<String, Object> json(Store.Txn txn) {
        Map<String, Object> json = PaymentEndpoints.json(txn);
        json.put("isFavorite", txn.favorite);
        return json;
    }

    /** GET user/message: the given messages of the user, newest first. */
    private static Object messages(ReplacementServer s, List<Store.Message> messages, Store.User user) {
        List<Object> list = new ArrayList<>();
        synchronized (s.store) {
            for (Store.Message m : messages) {
                list.add(0, obj("id", m.id, "title", m.title, "description", m.description, "time", m.time, "seen", m.seen,
                        "attachment", m.file == null ? null : obj("type", m.attachmentType,
                                "url", s.url() + "files/message/" + m.id + "/" + m.fileName, "size", (m.file.length + 1023) / 1024),
                        "action", m.action));
            }
        }
        return obj("success", true, "data", obj("messages", list));
    }

    /** GET user/message/{id}: the user's message, now seen; an unknown id or another's is refused (404). */
    private static Object openMessage(ReplacementServer s, Request r) throws ApiError {
        synchronized (s.store) {
            Store.Message message = message(r.user(), r.path("id"));
            message.seen = true;
            return messages(s, List.of(message), r.user());
        }
    }

    /** DELETE user/message, JSON {ids}: removes those messages of the user; none given, or one not the user's: refused. */
    private static Object deleteMessages(ReplacementServer s, Request r) throws ApiError {
        JsonElement ids = r.json() == null || !r.json().isJsonObject() ? null : r.json().getAsJsonObject().get("ids");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw ApiError.badRequest("NO_MESSAGES", "No messages were given");
        }
        synchronized (s.store) {
            List<Store.Message> gone = new ArrayList<>();
            for (JsonElement id : ids.getAsJsonArray()) {
                gone.add(message(r.user(), id.getAsString()));
            }
            r.user().messages.removeAll(gone);
        }
        return obj("success", true, "info", "The messages were deleted.");
    }

    /** GET files/message/{id}/{file}: the attachment's file of a message (not deleted), as its url names it. */
    private static Object attachment(ReplacementServer s, Request r) throws ApiError {
        synchronized (s.store) {
            Store.Message m = s.store.message(r.path("id"));
            if (m == null || m.file == null || !m.fileName.equals(r.path("file"))) {
                throw ApiError.notFound("FILE_NOT_FOUND", "No file " + r.path("file"));
            }
            String type = URLConnection.guessContentTypeFromName(m.fileName);
            return new ReplacementServer.Download(type == null ? "application/octet-stream" : type, m.file);
        }
    }

    private static Store.Message message(Store.User user, String id) throws ApiError {
        for (Store.Message m : user.messages) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        throw ApiError.notFound("MESSAGE_NOT_FOUND", "No message " + id);
    }

    /**
     * PUT user/referer, JSON referrer (IdentifierCodeActivity): the invite id of the user who
     * introduced this one, set once; empty, unknown, the user's own, or a second one is refused.
     */
    private static Object setReferrer(ReplacementServer s, Request r) throws ApiError {
        String code = r.required("referrer");
        Store.User owner = s.store.userByReferId(code);
        if (owner == null) {
            throw ApiError.notFound("REFERRER_NOT_FOUND", "No user has the invite id " + code);
        }
        synchronized (s.store) {
            if (owner == r.user()) {
                throw ApiError.badRequest("OWN_REFERRER", "This is your own invite id");
            }
            if (!r.user().referrer.isEmpty()) {
                throw ApiError.badRequest("REFERRER_SET", "Your referrer is already set");
            }
            r.user().referrer = code;
        }
        return obj("success", true, "info", "Your referrer is set.", "data", AuthEndpoints.profile(s, r.user()));
    }

    /** GET user/myReferIds: ReferInfo {success, data:[{id, code, referralLink}]}, the ids others can sign up with. */
    private static Object referIds(ReplacementServer s, Store.User user) {
        List<Object> ids = new ArrayList<>();
        synchronized (s.store) {
            for (String id : user.referIds) {
                ids.add(obj("id", id, "code", id, "referralLink", s.landingUrl + "/invite/" + id));
            }
        }
        return obj("success", true, "data", ids);
    }

    /** PUT user/referid, form referid: a new invite id, 4-20 letters, digits or _, that no user holds or held. */
    private static Object addReferId(ReplacementServer s, Request r) throws ApiError {
        String id = r.required("referid");
        if (!id.matches("[A-Za-z0-9_]{4,20}")) {
            throw ApiError.badRequest("INVALID_REFER_ID", "An id has 4 to 20 letters, digits or _");
        }
        synchronized (s.store) {
            if (s.store.referIdTaken(id)) {
                throw ApiError.badRequest("REFER_ID_TAKEN", "The id " + id + " is taken");
            }
            r.user().referIds.add(id);
        }
        return obj("success", true, "info", "The id " + id + " is added.");
    }

    /** DELETE user/referid, form referid: one of the user's ids stops inviting; its invitees stay the user's. */
    private static Object deleteReferId(ReplacementServer s, Request r) throws ApiError {
        String id = r.required("referid");
        synchronized (s.store) {
            if (!r.user().referIds.removeIf(held -> held.equals(id))) {
                throw ApiError.notFound("REFER_ID_NOT_FOUND", "You have no id " + id);
            }
            r.user().deletedReferIds.add(id);
        }
        return obj("success", true, "info", "The id " + id + " is deleted.");
    }

    /**
     * GET user/latestInvitees?page=&size=&type=&referId=: LatestInviteesResponse {success,
     * data:[{phone, joinedAt, income}]}, newest first, of the ids the type names: account (all,
     * also without a query), referId (that id), deleted (the deleted ids, or the one named).
     */
    private static Object latestInvitees(ReplacementServer s, Request r) throws ApiError {
        int size = WalletEndpoints.intQuery(r, "size", PAGE_SIZE);
        int from = WalletEndpoints.intQuery(r, "page", 0) * size;
        List<Store.User> invitees = invitees(s, r);
        List<Object> rows = new ArrayList<>();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm");
        for (Store.User u : invitees.subList(Math.min(from, invitees.size()), Math.min(from + size, invitees.size()))) {
            String phone = u.mobile.substring(0, 4) + "***" + u.mobile.substring(u.mobile.length() - 4);
            rows.add(obj("phone", phone, "joinedAt", format.format(new java.util.Date(u.joinedAt)), "income", "0"));
        }
        return obj("success", true, "data", rows);
    }

    /** GET user/latestInviteesCount?offset=&period=&type=: CountResponse, the invitees joined in the period offset periods back. */
    private static Object inviteesCount(ReplacementServer s, Request r) throws ApiError {
        Map<String, Long> days = Map.of("daily", 1L, "weekly", 7L, "monthly", 30L);
        Long span = days.get(r.query("period"));
        if (span == null) {
            throw ApiError.badRequest("INVALID_PERIOD", "The period is daily, weekly or monthly");
        }
        long end = System.currentTimeMillis() - WalletEndpoints.intQuery(r, "offset", 0) * span * 86_400_000L;
        long count = invitees(s, r).stream().filter(u -> u.joinedAt > end - span * 86_400_000L && u.joinedAt <= end).count();
        return obj("success", true, "data", obj("count", count));
    }

    private static List<Store.User> invitees(ReplacementServer s, Request r) throws ApiError {
        Store.User user = r.user();
        String type = r.query("type") == null ? "account" : r.query("type");
        String referId = r.query("referId");
        synchronized (s.store) {
            switch (type) {
                case "account":
                    return s.store.invitees(user);
                case "referId":
                    if (referId == null || !user.referIds.contains(referId)) {
                        throw ApiError.notFound("REFER_ID_NOT_FOUND", "You have no id " + referId);
                    }
                    return s.store.invitees(List.of(referId));
                case "deleted":
                    return s.store.invitees(referId != null && user.deletedReferIds.contains(referId)
                            ? List.of(referId) : new ArrayList<>(user.deletedReferIds));
                default:
                    throw ApiError.badRequest("INVALID_TYPE", "No invitee type " + type);
            }
        }
    }
}
