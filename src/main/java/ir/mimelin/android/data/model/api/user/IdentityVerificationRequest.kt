package ir.mimelin.android.data.model.api.user

import android.net.Uri
import ir.mimelin.android.Base
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.Serializable

/**
 * The identity details the user sends for verification (PUT user/verification, a multipart
 * body): names, national id, phone, IBAN, email and the face picture picked (a uri).
 */
class IdentityVerificationRequest(
    val firstName: String,
    val lastName: String,
    val nationalId: String,
    val phone: String,
    val iban: String,
    val email: String = "",
    val pictureUri: String? = null
) : Serializable {

    /** The multipart body: every field as a form part, and the picture's bytes as "picture". */
    val requestBody: RequestBody
        get() {
            val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("firstName", firstName)
                .addFormDataPart("lastName", lastName)
                .addFormDataPart("nationalId", nationalId)
                .addFormDataPart("phone", phone)
                .addFormDataPart("iban", iban)
                .addFormDataPart("email", email)
            pictureUri?.let { Uri.parse(it) }?.let { uri ->
                Base.getContext().contentResolver.openInputStream(uri)?.use { input ->
                    val bytes = input.readBytes()
                    builder.addFormDataPart(
                        "picture",
                        uri.lastPathSegment ?: "picture.jpg",
                        RequestBody.create(MediaType.parse("image/*"), bytes)
                    )
                }
            }
            return builder.build()
        }
}
