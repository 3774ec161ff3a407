package app.network.api

import android.app.Activity
import app.persian.utils.Logger
import app.client.core.data.model.api.BaseModel
import app.data.model.ErrorResponse
import app.glide.PaymentView
import com.google.gson.Gson
import ir.mimelin.android.Base
import ir.mimelin.android.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import retrofit2.HttpException
import io.reactivex.observers.DisposableObserver

/**
 * hideLoading only affects the success path; the error path always calls showEmpty.
 * showLoading and showAnimationOnLoading = false also keep the success path from hiding the
 * loading state; isSilent = true or showErrorMessage = false keep the error message from showing,
 * and isSilent also the error dialog.
 * The view is kept under its own name, so inside an `object : BaseObserver(view)` of a presenter
 * the name view still means the presenter's view.
 * T is the response model (a BaseModel as a rule); nothing of BaseModel is read here, so T is not
 * bound to it.
 */
abstract class BaseObserver<T>(view: PaymentView?, val showMessage: Boolean = true, val showErrorDialog: Boolean = false, val hideLoading: Boolean = true, val showLoading: Boolean = true, val showAnimationOnLoading: Boolean = true, val isSilent: Boolean = false, val showErrorMessage: Boolean = true) : DisposableObserver<T>() {

    private val attachedView: PaymentView? = view

    override fun onNext(t: T) {
        // With no view attached the result is dropped and handleData is never called.
        val paymentView = attachedView ?: return

        if (hideLoading && showLoading && showAnimationOnLoading)
            paymentView.showEmpty()

        handleData(t)
    }

    override fun onComplete() {

    }

    /**
     * The result of the request. Observers override this, or one of the two names it hands on
     * to, onResponse and onSuccess.
     */
    open fun handleData(data: T?) {
        onResponse(data)
    }

    open fun onResponse(response: T?) {
        onSuccess(response)
    }

    open fun onSuccess(response: T?) {
    }

    override fun onError(t: Throwable) {
        // printStackTrace() returns Unit, which is what ends up in the logged text
        Logger.log("onError :" + t.printStackTrace(), false)
        val paymentView = attachedView ?: return
        // A finishing Activity gets no UI updates; the error has already been logged above.
        if (paymentView is Activity && paymentView.isFinishing) {
            return
        }
        paymentView.showEmpty()
        if (t is HttpException) {
            val errorBody = t.response()?.errorBody()
            val code = t.response()?.code()
            // Only 401 and 400, 403, 404 and 500 update the UI further; any other HTTP code just
            // hides the loading state.
            if (code != null && code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                paymentView.showError(R.string.server_error_401)
                val instance =
                    Base.getInstance()
                if (!instance.enabled) {
                    paymentView.logoutAndFinish() // the session expired: back to sign-in (openActivityOnTokenExpire)
                }
            } else if (code == HttpURLConnection.HTTP_FORBIDDEN
                || code == HttpURLConnection.HTTP_INTERNAL_ERROR
                || code == HttpURLConnection.HTTP_NOT_FOUND
                || code == HttpURLConnection.HTTP_BAD_REQUEST) {
                // The error body can be read only once, so it is read into text here and that one
                // string is parsed for both the message and the code.
                val text = errorBody?.string()
                val message = getErrorMessage(text)
                val errorCode = getErrorCode(text)
                if (showMessage && showErrorMessage && !isSilent)
                    paymentView.showMessage(message)
                if (showErrorDialog && !isSilent)
                    paymentView.showErrorSnackbar(message, errorCode)
            }
        } else if (t is SocketTimeoutException) {
            if (showErrorDialog && !isSilent)
                paymentView.showErrorSnackbar("", "")
            Logger.log("SocketTimeoutException: " + t.getLocalizedMessage(), false)
        } else if (t is IOException) {
            paymentView.showError(R.string.no_internet)
            Logger.log("IOException :" + t.getLocalizedMessage(), false)
        } else if (showErrorMessage && !isSilent)
            paymentView.showMessage(t.message ?: "")
    }

    /**
     * A null or empty body makes Gson return null, giving "error"; malformed JSON gives the
     * exception message instead.
     */
    fun getErrorMessage(body: String?): String {
        return try {
            val errorResponse =
                Gson().fromJson(body, ErrorResponse::class.java)
            Logger.log("getErrorMessage: " + errorResponse?.message, false)
            errorResponse?.message ?: "error"
        } catch (e: Exception) {
            e.printStackTrace()
            e.message ?: "error"
        }

    }

    fun getErrorCode(body: String?): String {
        return try {
            val errorResponse =
                Gson().fromJson(body, ErrorResponse::class.java)
            Logger.log("getErrorCode: " + errorResponse?.code, false)
            errorResponse?.code ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    }
}
