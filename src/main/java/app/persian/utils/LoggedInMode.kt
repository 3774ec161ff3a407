package app.persian.utils

/** The session state kept in the preferences as [type]: signed out, guest, or signed in. */
enum class LoggedInMode(val type: Int) {
    LOGGED_IN_MODE_LOGGED_OUT(0),
    LOGGED_IN_MODE_GUEST(1),
    LOGGED_IN_MODE_SERVER(2)
}
