package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static server.ReplacementServer.obj;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * Card-to-card transfer. The banks and their cardholders (a stand-in for the banks, which are not
 * rebuilt) are read from the data file server/cards.json beside this class.
 *
 * A source bank served by the MPL SDK (isActive) goes blind: POST transaction/transferMoney/
 * cardToCard/blind records a pending moneyTransfer and answers InsuranceResult; the checkout's
 * mpl/parsian/init and validate do the rest. The SDK tells the server nothing: what was
 * transferred is known only when a test, as the bank, confirms it (confirmBlind).
 *
 * Other banks go the encrypted steps (EncryptionUtil): POST transaction/{AES key sealed with the
 * handshake's RSA key} {data: AES(MoneyTransferInitiateRequest)} starts a transfer and answers the
 * receiver's name; PATCH transaction/{device id sealed the same way}?identifier= {data:
 * AES({sourceCardNumber})} issues a dynamic password; PUT (same path) {data: AES({card, pinCode,
 * cvv2, expDate, destination})} checks the password and the card's data, moves the money and
 * records a paid moneyTransfer: {success, transaction}, or 400 {message, code}: "005" wrong card
 * data or password, "051" not enough balance. A transfer re-initiated from the same card takes over
 * the dynamic password issued for it (the app retries a wrong password with a new initiate).
 */
final class TransferEndpoints {

    /** One encrypted transfer, by identifier. */
    private static final class Transfer {
        long userId;
        byte[] key;
        String deviceId;
        String source;
        String destination;
        long amountRial;
        String password;
        boolean done;
    }

    private final ReplacementServer s;
    private final JsonObject data;
    private final Map<String, Transfer> transfers = new LinkedHashMap<>();

    /**
     * A card number as banks record it: the first 6 and the last 4 digits around a mask
     * (MyItemsCardView reads the digits on either side of the '*'); an unknown card is all mask.
     */
    static String mask(String card) {
        return card.length() < 10 ? "******" : card.substring(0, 6) + "******" + card.substring(card.length() - 4);
    }

    TransferEndpoints(ReplacementServer s) {
        this.s = s;
        try (InputStream in = TransferEndpoints.class.getResourceAsStream("cards.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.route("GET", "services/availableBanks", true, r -> obj("success", true, "transactions", data.get("banks")));
        s.route("POST", "transaction/transferMoney/cardToCard/blind", true, r -> PaymentEndpoints.purchase(s, r.user(),
                "moneyTransfer", 0, "Card to card transfer", obj("moneyTransfer", obj("kind", "cardToCard",
                        "source", mask(""), "senderName", r.user().name, "destination", mask(""), "receiverName", "",
                        "sent", false, "devilered", false)), false));
        s.route("POST", "transaction/{secret}", true, this::initiate);
        s.route("PATCH", "transaction/{secret}", true, this::dynamicPassword);
        s.route("PUT", "transaction/{secret}", true, this::finalizeTransfer);
    }

    /** The cardholder of this card number, or null. */
    private JsonObject holder(String card) {
        for (JsonElement e : data.getAsJsonArray("cardholders")) {
            if (e.getAsJsonObject().get("card").getAsString().equals(card)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject bankOf(String card) {
        for (JsonElement e : data.getAsJsonArray("banks")) {
            for (JsonElement bin : e.getAsJsonObject().getAsJsonArray("bins")) {
                if (card.startsWith(bin.getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Test-side: the bank reports the blind transfer of this MPL token: amount to the destination card. */
    boolean confirmBlind(String token, String destination, long amountRial) {
        JsonObject receiver = holder(destination);
        synchronized (s.store) {
            Store.Txn txn = s.store.transactionByTokenOrId(token);
            if (txn == null || receiver == null || !"moneyTransfer".equals(txn.type) || txn.payed) {
                return false;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> info = (Map<String, Object>) txn.info.get("moneyTransfer");
            info.put("destination", mask(destination));
            info.put("receiverName", receiver.get("name").getAsString());
            info.put("sent", true);
            info.put("devilered", true);
            txn.priceRial = amountRial;
        }
        return PaymentEndpoints.confirm(s, token);
    }

    /** Test-side: the dynamic password last issued for this source card (the bank texts it to its holder), or null. */
    synchronized String lastPasswordFor(String sourceCard) {
        String password = null;
        for (Transfer t : transfers.values()) {
            if (t.source.equals(sourceCard) && t.password != null) {
                password = t.password;
            }
        }
        return password;
    }

    /** POST transaction/{secret}: the secret is the AES key; the body the transfer's request. */
    private Object initiate(Request r) throws ApiError {
        byte[] key = unseal(r.path("secret"));
        if (key.length != 16) {
            throw ApiError.badRequest("INVALID_KEY", "The key is not an AES key");
        }
        JsonObject request = decrypt(key, r.required("data"));
        String source = string(request, "sourceCard");
        String destination = string(request, "destinationCard");
        long amount;
        try {
            amount = Long.parseLong(string(request, "amount").replace(",", ""));
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("INVALID_AMOUNT", "The amount is not a number");
        }
        if (amount <= 0) {
            throw ApiError.badRequest("INVALID_AMOUNT", "The amount must be more than zero");
        }
        if (bankOf(source) == null || holder(source) == null) {
            throw ApiError.notFound("CARD_NOT_FOUND", "No bank knows the card " + source);
        }
        JsonObject receiver = holder(destination);
        if (receiver == null) {
            throw ApiError.notFound("CARD_NOT_FOUND", "No bank knows the card " + destination);
        }
        if (source.equals(destination)) {
            throw ApiError.badRequest("SAME_CARD", "The source and the destination are the same card");
        }
        Transfer t = new Transfer();
        t.userId = r.user().id;
        t.key = key;
        t.deviceId = string(request, "deviceId");
        t.source = source;
        t.destination = destination;
        t.amountRial = amount;
        String identifier = s.store.newDigits(16);
        synchronized (this) {
            // The dynamic password texted for this card moves to the transfer re-initiated from it,
            // which accepts it once.
            for (Transfer earlier : transfers.values()) {
                if (earlier.userId == t.userId && earlier.source.equals(source) && !earlier.done && earlier.password != null) {
                    t.password = earlier.password;
                    earlier.password = null;
                }
            }
            transfers.put(identifier, t);
        }
        return obj("success", true, "data", obj("identifier", identifier, "responseId", identifier,
                "sourceCardNumber", source, "destinationCardNumber", destination,
                "ownerName", receiver.get("name").getAsString(), "amount", String.valueOf(amount)));
    }

    /** The user's transfer of ?identifier= whose device sealed the path; its body decrypted. */
    private Transfer transfer(Request r) throws ApiError {
        Transfer t;
        synchronized (this) {
            t = transfers.get(r.query("identifier"));
        }
        if (t == null || t.userId != r.user().id) {
            throw ApiError.notFound("TRANSFER_NOT_FOUND", "No transfer " + r.query("identifier"));
        }
        if (!new String(unseal(r.path("secret")), StandardCharsets.UTF_8).equals(t.deviceId)) {
            throw new ApiError(403, "DEVICE_MISMATCH", "This transfer was started on another device");
        }
        if (t.done) {
            throw ApiError.badRequest("ALREADY_DONE", "This transfer is already done");
        }
        return t;
    }

    /** PATCH transaction/{secret}?identifier=: a new dynamic password for the source card. */
    private Object dynamicPassword(Request r) throws ApiError {
        Transfer t = transfer(r);
        if (!t.source.equals(string(decrypt(t.key, r.required("data")), "sourceCardNumber"))) {
            throw ApiError.badRequest("CARD_MISMATCH", "This is not the transfer's source card");
        }
        synchronized (this) {
            t.password = s.store.newDigits(6);
        }
        return obj("success", true, "info", "A dynamic password was sent to the holder of the card");
    }

    /** PUT transaction/{secret}?identifier=: checks the card's data and the dynamic password, moves the money. */
    private Object finalizeTransfer(Request r) throws ApiError {
        Transfer t = transfer(r);
        JsonObject request = decrypt(t.key, r.required("data"));
        if (!t.source.equals(string(request, "card")) || !t.destination.equals(string(request, "destination"))) {
            throw ApiError.badRequest("CARD_MISMATCH", "These are not the transfer's cards");
        }
        JsonObject sender = holder(t.source);
        JsonObject receiver = holder(t.destination);
        Store.Txn txn;
        synchronized (this) {
            if (t.password == null || !t.password.equals(string(request, "pinCode"))
                    || !sender.get("cvv2").getAsString().equals(string(request, "cvv2"))
                    || !sender.get("expDate").getAsString().equals(string(request, "expDate"))) {
                throw ApiError.badRequest("005", "The card's data or the dynamic password is wrong");
            }
            long balance = sender.get("balanceRial").getAsLong();
            if (balance < t.amountRial) {
                throw ApiError.badRequest("051", "The card's balance is not enough");
            }
            sender.addProperty("balanceRial", balance - t.amountRial);
            receiver.addProperty("balanceRial", receiver.get("balanceRial").getAsLong() + t.amountRial);
            t.done = true;
            txn = s.store.addTransaction(r.user(), "moneyTransfer", t.amountRial, "Card to card transfer",
                    obj("moneyTransfer", obj("kind", "cardToCard", "source", mask(t.source),
                            "senderName", sender.get("name").getAsString(), "destination", mask(t.destination),
                            "receiverName", receiver.get("name").getAsString(), "sent", true, "devilered", true)));
        }
        synchronized (s.store) {
            txn.payed = true;
            txn.bankTrackingId = s.store.newDigits(12);
            txn.payedAt = System.currentTimeMillis();
        }
        return obj("success", true, "transaction", PaymentEndpoints.json(txn));
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A path value as EncryptionUtil seals it: URL-safe Base64 of RSA/ECB/PKCS1Padding with the handshake's key. */
    private byte[] unseal(String secret) throws ApiError {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, s.rsaKeys.getPrivate());
            return cipher.doFinal(Base64.getUrlDecoder().decode(secret));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw ApiError.badRequest("INVALID_SECRET", "The path is not sealed with this server's key");
        }
    }

    /** A body as EncryptionUtil.encrypt makes it: Base64 of IV (16 bytes) + AES/CBC/PKCS5Padding. */
    private static JsonObject decrypt(byte[] key, String text) throws ApiError {
        try {
            byte[] bytes = Base64.getDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(bytes, 16)));
            String json = new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (GeneralSecurityException | RuntimeException e) {
            throw ApiError.badRequest("INVALID_DATA", "The data is not sealed with this transfer's key");
        }
    }
}
