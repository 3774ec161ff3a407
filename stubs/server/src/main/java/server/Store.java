package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * The server's state, in memory only (gone when the process ends): users by mobile number,
 * one-time codes, passwords (salted SHA-256) and access tokens. All methods are synchronized:
 * HttpServer runs handlers on several threads.
 */
public class Store {

    /** One account. The JSON the app reads is built from it in AuthEndpoints.profile. */
    public static class User {
        public final long id;
        public final String mobile;
        public String name;
        String passwordSalt;
        String passwordHash;
        public boolean blocked;
        /** This user's own invite id, which others give as referId/referrerId when they sign up. */
        public final String referId;
        /** The invite id this user signed up with, or set once later (PUT user/referer); "" when none. */
        public String referrer;
        /** Wallet credit in rial (UserProfile.credit.current). */
        public long credit;
        public long creditAllTime;
        public long blockedCredit;
        /** The user's IBANs (UserProfile.ibans): {iban, fName, lName, bank}, by IBAN. */
        public final Map<String, Map<String, Object>> ibans = new LinkedHashMap<>();
        /** The wallet's movements, oldest first (the statement). */
        public final List<Movement> movements = new ArrayList<>();
        /** Push tokens (notification/id) by the device's unique id. */
        public final Map<String, String> notificationIds = new HashMap<>();
        /** Favourite numbers (UserProfile.favoriteNumbers): {number, operator, type, name}, in the order added. */
        public final List<Map<String, Object>> favoriteNumbers = new ArrayList<>();
        /** The messages sent to this user, oldest first (MessageModels.Message). */
        public final List<Message> messages = new ArrayList<>();
        /** The invite ids others can sign up with: referId and those added (PUT user/referid). */
        public final List<String> referIds = new ArrayList<>();
        /** The invite ids this user deleted; their invitees stay this user's. */
        public final List<String> deletedReferIds = new ArrayList<>();
        /** When the account was made (an invitee's joinedAt). */
        public final long joinedAt = System.currentTimeMillis();

        User(long id, String mobile, String referId, String referrer) {
            this.id = id;
            this.mobile = mobile;
            this.referId = referId;
            this.referrer = referrer;
            referIds.add(referId);
        }

        public boolean hasPassword() {
            return passwordHash != null;
        }
    }

    /** One change of a wallet: signed amount in rial, the transaction type that made it, when. */
    public static class Movement {
        public final long amountRial;
        public final String type;
        public final String description;
        public final long at = System.currentTimeMillis();

        Movement(long amountRial, String type, String description) {
            this.amountRial = amountRial;
            this.type = type;
            this.description = description;
        }
    }

    /** Changes the wallet by the signed amount and records the movement (call with the store locked). */
    void move(User user, long amountRial, Txn txn) {
        user.credit += amountRial;
        if (amountRial > 0) {
            user.creditAllTime += amountRial;
        }
        user.movements.add(new Movement(amountRial, txn.type, txn.description));
    }

    /**
     * A message to a user: its id, texts, the time it was sent, whether the user opened it, and
     * an optional attachment (its type, file name and bytes) and action ({type, value, extra}).
     */
    public static class Message {
        public final String id;
        public final String title;
        public final String description;
        public final String time;
        public boolean seen;
        public String attachmentType;
        public String fileName;
        public byte[] file;
        public Map<String, Object> action;

        Message(String id, String title, String description, String time) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.time = time;
        }
    }

    /** Sends the user a new unread message. */
    public synchronized Message addMessage(User user, String title, String description) {
        Message message = new Message(randomChars("0123456789abcdef", 12), title, description,
                new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm").format(new java.util.Date()));
        user.messages.add(message);
        return message;
    }

    /** The message with this id, whoever it was sent to; null when there is none. */
    public synchronized Message message(String id) {
        for (User u : usersById.values()) {
            for (Message m : u.messages) {
                if (m.id.equals(id)) {
                    return m;
                }
            }
        }
        return null;
    }

    /** An issued one-time code: valid for CODE_LIFETIME_MS and usable once. */
    static class Code {
        final String value;
        final long expiresAt;
        /** The invite id given with the code request of a number that has no account yet. */
        final String referId;

        Code(String value, long expiresAt, String referId) {
            this.value = value;
            this.expiresAt = expiresAt;
            this.referId = referId;
        }
    }

    /**
     * One payment of a user (Transaction.kt): its identifier (the app's paymentId, transactionCode
     * and transactionId alike), type, price in rial, state and info block. Created pending by a
     * purchase; paid from the wallet (pay/credit) or by the bank (mpl/parsian/validate).
     */
    public static class Txn {
        public final String identifier;
        public final long userId;
        public final String type;
        /** Final but for a blind card-to-card transfer, whose amount the bank reports after. */
        public long priceRial;
        public final String description;
        public final long issuedAt;
        public final String trackingNumber;
        /** The info block, keyed by the type ({charity:{...}}, {addCredit:{...}}, ...). */
        public final Map<String, Object> info;
        public boolean payed;
        public boolean payedViaCredit;
        public boolean payedViaMpl;
        public String bankTrackingId = "";
        public long payedAt;
        /** The token of the last in-app (MPL) payment started for it. */
        String mplToken;
        /** Set only by a test (ReplacementServer.confirmBankPayment): the bank side confirmed the payment. */
        boolean bankConfirmed;
        /** Saved by the user as a shortcut (POST user/shortcuts); Transaction.isFavorite. */
        public boolean favorite;

        Txn(String identifier, long userId, String type, long priceRial, String description,
            String trackingNumber, Map<String, Object> info) {
            this.identifier = identifier;
            this.userId = userId;
            this.type = type;
            this.priceRial = priceRial;
            this.description = description;
            this.issuedAt = System.currentTimeMillis();
            this.trackingNumber = trackingNumber;
            this.info = info;
        }
    }

    /** The code screen counts down 3 minutes before it offers a new code (VerifyFragment). */
    static final long CODE_LIFETIME_MS = 3 * 60 * 1000;
    private static final Pattern MOBILE = Pattern.compile("09\\d{9}");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<Long, User> usersById = new HashMap<>();
    private final Map<String, Code> pendingCodes = new HashMap<>();
    private final Map<String, String> lastIssuedCodes = new HashMap<>();
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, Long> refreshTokens = new HashMap<>();
    private final Map<String, Txn> transactions = new LinkedHashMap<>();
    private long nextUserId = 1;

    /**
     * The mobile number in the form the server keys users by: 09xxxxxxxxx with ASCII digits.
     * Persian and Arabic-Indic digits, spaces and dashes are accepted, and a +98/0098/98 prefix
     * becomes 0. Anything else is refused (400).
     */
    public static String normalizeMobile(String raw) throws ApiError {
        if (raw == null) {
            throw ApiError.badRequest("INVALID_MOBILE", "The mobile number is required");
        }
        StringBuilder digits = new StringBuilder();
        for (char c : raw.toCharArray()) {
            if (c >= '\u06F0' && c <= '\u06F9') {
                digits.append((char) ('0' + (c - '\u06F0')));
            } else if (c >= '\u0660' && c <= '\u0669') {
                digits.append((char) ('0' + (c - '\u0660')));
            } else if (c != ' ' && c != '-') {
                digits.append(c);
            }
        }
        String m = digits.toString();
        if (m.startsWith("+98")) {
            m = "0" + m.substring(3);
        } else if (m.startsWith("0098")) {
            m = "0" + m.substring(4);
        } else if (m.startsWith("98") && m.length() == 12) {
            m = "0" + m.substring(2);
        }
        if (!MOBILE.matcher(m).matches()) {
            throw ApiError.badRequest("INVALID_MOBILE", "The mobile number " + raw + " is not valid");
        }
        return m;
    }

    public synchronized User user(String mobile) {
        return usersByMobile.get(mobile);
    }

    public synchronized User userById(long id) {
        return usersById.get(id);
    }

    public synchronized User userByReferId(String referId) {
        for (User u : usersById.values()) {
            for (String id : u.referIds) {
                if (id.equalsIgnoreCase(referId)) {
                    return u;
                }
            }
        }
        return null;
    }

    /** Whether any user holds or held the id, so it can't be taken again. */
    public synchronized boolean referIdTaken(String referId) {
        for (User u : usersById.values()) {
            for (String id : u.deletedReferIds) {
                if (id.equalsIgnoreCase(referId)) {
                    return true;
                }
            }
        }
        return userByReferId(referId) != null;
    }

    /** Users who signed up with one of the invite ids the given user holds or held. */
    public synchronized List<User> invitees(User inviter) {
        List<String> ids = new ArrayList<>(inviter.referIds);
        ids.addAll(inviter.deletedReferIds);
        return invitees(ids);
    }

    /** Users who signed up with (or later named) one of the ids, newest first. */
    public synchronized List<User> invitees(List<String> ids) {
        List<User> result = new ArrayList<>();
        for (User u : usersById.values()) {
            for (String id : ids) {
                if (u.referrer.equalsIgnoreCase(id)) {
                    result.add(u);
                }
            }
        }
        result.sort((a, b) -> Long.compare(b.joinedAt, a.joinedAt));
        return result;
    }

    public synchronized User createUser(String mobile, String referrer) throws ApiError {
        if (usersByMobile.containsKey(mobile)) {
            throw ApiError.badRequest("ALREADY_REGISTERED", "The number " + mobile + " is already registered");
        }
        String referId;
        do {
            referId = randomChars("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        } while (referIdTaken(referId));
        User user = new User(nextUserId++, mobile, referId, referrer == null ? "" : referrer);
        usersByMobile.put(mobile, user);
        usersById.put(user.id, user);
        return user;
    }

    /** Issues a new random 5-digit code for the number; it replaces any earlier one. */
    public synchronized String issueCode(String mobile, String referId) {
        String value = randomChars("0123456789", 5);
        pendingCodes.put(mobile, new Code(value, System.currentTimeMillis() + CODE_LIFETIME_MS, referId));
        lastIssuedCodes.put(mobile, value);
        return value;
    }

    /** The invite id of the number's pending code, or "" when there is none. */
    public synchronized String pendingReferId(String mobile) {
        Code code = pendingCodes.get(mobile);
        return code == null || code.referId == null ? "" : code.referId;
    }

    /** The last code issued for the number (used or not), or null. No SMS can be sent, so tests read it here. */
    public synchronized String lastCodeFor(String mobile) {
        return lastIssuedCodes.get(mobile);
    }

    /**
     * Checks and uses up the pending code of the number. Refused (400) when no code was issued,
     * when it expired, or when it differs; a wrong code leaves the pending one usable.
     */
    public synchronized Code consumeCode(String mobile, String given) throws ApiError {
        Code code = pendingCodes.get(mobile);
        if (code == null) {
            throw ApiError.badRequest("NO_CODE", "No code was requested for " + mobile);
        }
        if (System.currentTimeMillis() > code.expiresAt) {
            pendingCodes.remove(mobile);
            throw ApiError.badRequest("CODE_EXPIRED", "The code has expired; request a new one");
        }
        if (given == null || !code.value.equals(given.trim())) {
            throw ApiError.badRequest("INVALID_CODE", "The code is not correct");
        }
        pendingCodes.remove(mobile);
        return code;
    }

    public synchronized void setPassword(User user, String password) {
        user.passwordSalt = randomChars("0123456789abcdef", 16);
        user.passwordHash = hash(user.passwordSalt, password);
    }

    public synchronized boolean checkPassword(User user, String password) {
        return user.passwordHash != null && password != null
                && user.passwordHash.equals(hash(user.passwordSalt, password));
    }

    /** A new access token and refresh token for the user: {access, refresh}. */
    public synchronized String[] issueTokens(User user) {
        String access = randomToken();
        String refresh = randomToken();
        accessTokens.put(access, user.id);
        refreshTokens.put(refresh, user.id);
        return new String[]{access, refresh};
    }

    public synchronized User userForToken(String accessToken) {
        Long id = accessToken == null ? null : accessTokens.get(accessToken);
        return id == null ? null : usersById.get(id);
    }

    public synchronized void revokeToken(String accessToken) {
        accessTokens.remove(accessToken);
    }

    /** Records a new pending payment of the user. */
    public synchronized Txn addTransaction(User user, String type, long priceRial, String description,
                                           Map<String, Object> info) {
        String id;
        do {
            id = randomChars("0123456789abcdef", 16);
        } while (transactions.containsKey(id));
        Txn txn = new Txn(id, user.id, type, priceRial, description, randomChars("0123456789", 10), info);
        transactions.put(id, txn);
        return txn;
    }

    /** The user's own transaction with this identifier; another's or an unknown one is refused (404). */
    public synchronized Txn transaction(User user, String identifier) throws ApiError {
        Txn txn = identifier == null ? null : transactions.get(identifier);
        if (txn == null || txn.userId != user.id) {
            throw ApiError.notFound("TRANSACTION_NOT_FOUND", "No transaction " + identifier);
        }
        return txn;
    }

    /** Any user's transaction with this identifier (404 when unknown). */
    synchronized Txn transactionById(String identifier) throws ApiError {
        Txn txn = identifier == null ? null : transactions.get(identifier);
        if (txn == null) {
            throw ApiError.notFound("TRANSACTION_NOT_FOUND", "No transaction " + identifier);
        }
        return txn;
    }

    /** The transaction whose in-app payment has this token, or else this identifier; null when none. */
    synchronized Txn transactionByTokenOrId(String tokenOrIdentifier) {
        for (Txn txn : transactions.values()) {
            if (tokenOrIdentifier.equals(txn.mplToken)) {
                return txn;
            }
        }
        return transactions.get(tokenOrIdentifier);
    }

    /** Removes the user's own transaction (404 for another's or an unknown one). */
    public synchronized Txn removeTransaction(User user, String identifier) throws ApiError {
        return transactions.remove(transaction(user, identifier).identifier);
    }

    /** The user's transactions, newest first. */
    public synchronized List<Txn> transactions(User user) {
        List<Txn> result = new ArrayList<>();
        for (Txn txn : transactions.values()) {
            if (txn.userId == user.id) {
                result.add(0, txn);
            }
        }
        return result;
    }

    /** A random token (URL-safe). */
    synchronized String newToken() {
        return randomToken();
    }

    /** A random string of digits, as banks give tracking numbers. */
    synchronized String newDigits(int length) {
        return randomChars("0123456789", length);
    }

    private String randomToken() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private String randomChars(String alphabet, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
