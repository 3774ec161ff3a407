// Stand-in for the Crisp chat SDK (im.crisp.sdk.Crisp, with Crisp.Session / Crisp.User = obfuscated g.a.a.a.a_2 /
// g.a.a.a.b in the app), not served by any registry: only the members this app calls.
// The chat is a hosted service that is not rebuilt here: nothing is sent anywhere. The website id, the user fields
// and the session data the app sets are kept in memory (readable with the getters, e.g. by tests and CrispFragment).
package im.crisp.sdk;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Crisp {
    private static Crisp instance;

    private final Context context;
    private String websiteId;

    public Crisp(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        instance = new Crisp(context);
    }

    /** The instance made by initialize (null before it). */
    public static Crisp getInstance() {
        return instance;
    }

    public void setWebsiteId(String websiteId) {
        this.websiteId = websiteId;
    }

    public String getWebsiteId() {
        return websiteId;
    }

    public static class User {
        private static String email;
        private static String nickname;
        private static String phone;

        public static void setEmail(String email) {
            User.email = email;
        }

        public static void setNickname(String nickname) {
            User.nickname = nickname;
        }

        public static void setPhone(String phone) {
            User.phone = phone;
        }

        public static String getEmail() {
            return email;
        }

        public static String getNickname() {
            return nickname;
        }

        public static String getPhone() {
            return phone;
        }
    }

    public static class Session {
        private static final Map<String, String> data = new LinkedHashMap<>();

        /** Sets one session data entry (a later value for the same key replaces the earlier one). */
        public static void setData(String key, String value) {
            synchronized (data) {
                data.put(key, value);
            }
        }

        /** A copy of the session data set so far. */
        public static Map<String, String> getData() {
            synchronized (data) {
                return Collections.unmodifiableMap(new LinkedHashMap<>(data));
            }
        }

        /** Forgets the session data and the user fields. */
        public static void reset() {
            synchronized (data) {
                data.clear();
            }
            User.email = null;
            User.nickname = null;
            User.phone = null;
        }
    }
}
