// Stand-in for Anko (org.jetbrains.anko), not served by any registry: only the members this app calls.
package org.jetbrains.anko

/** Thrown for a write-only property read and for an Intent extra of a type an Intent cannot hold. */
class AnkoException(message: String = "") : RuntimeException(message)
