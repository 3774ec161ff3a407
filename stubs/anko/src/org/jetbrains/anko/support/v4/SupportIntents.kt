// Stand-in for Anko (org.jetbrains.anko), not served by any registry: only the members this app calls.
// The support.v4 helpers take an androidx Fragment here.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sendSMS as contextSendSMS
import org.jetbrains.anko.share as contextShare

inline fun <reified T : Activity> Fragment.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(requireActivity(), T::class.java, params)

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)
}

inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) {
    startActivityForResult(AnkoInternals.createIntent(requireActivity(), T::class.java, params), requestCode)
}

fun Fragment.share(text: String, subject: String = ""): Boolean = requireActivity().contextShare(text, subject)

fun Fragment.sendSMS(number: String, text: String = ""): Boolean = requireActivity().contextSendSMS(number, text)
