package app.persian.utils

/** The kind of showcase the service-elements request asks for. */
enum class ShowcaseType(val value: String) {
    SLIDER("slider")
}
