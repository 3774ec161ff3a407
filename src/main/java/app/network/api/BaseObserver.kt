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
 */
abstract class BaseObserver<T : BaseModel>(val view: PaymentView?, val showMessage: Boolean = true, val showErrorDialog: Boolean = false, val hideLoading: Boolean = true) : DisposableObserver<T>() {

    override fun onNext(t: T) {
        // With no view attached the result is dropped and handleData is never called.
        val paymentView = view ?: return

        if (hideLoading)
            paymentView.showEmpty()

        handleData(t)
    }

    override fun onComplete() {

    }

    abstract fun handleData(data: T)

    override fun onError(t: Throwable) {
        // printStackTrace() returns Unit, which is what ends up in the logged text
        Logger.log("onError :" + t.printStackTrace(), false)
        val paymentView = view ?: return
        // A finishing Activity gets no UI updates; the error has already been logged above.
        if (paymentView is Activity && (paymentView as Activity).isFinishing) {
            return
        }
        paymentView.showEmpty()
        if (t is HttpException) {
            val errorBody = t.response()?.errorBody()
            val code = t.response()?.code()
            // Only 401 and 400, 403, 404 and 500 update the UI further; any other HTTP code just
            // hides the loading state.
            if (code != null && code == 401) {
                paymentView.showTopUpAmount(R.string.server_error_401)
                val instance =
                    Base.getInstance() as Base
                if (!instance.isEnabled) {
                    paymentView.showLoading()
                }
            } else if (code == HttpURLConnection.HTTP_FORBIDDEN
                || code == HttpURLConnection.HTTP_INTERNAL_ERROR
                || code == HttpURLConnection.HTTP_NOT_FOUND
                || code == 400) {
                // The error body can be read only once, so it is read into text here and that one
                // string is parsed for both the message and the code.
                val text = errorBody?.string()
                val message = getErrorMessage(text)
                val errorCode = getErrorCode(text)
                if (showMessage)
                    paymentView.showMessage(message)
                if (showErrorDialog)
                    paymentView.showErrorDialog(message, errorCode)
            }
        } else if (t is SocketTimeoutException) {
            if (showErrorDialog)
                paymentView.showErrorDialog("", "")
            Logger.log("SocketTimeoutException: " + t.getLocalizedMessage(), false)
        } else if (t is IOException) {
            paymentView.showNetworkError(R.string.no_internet)
            Logger.log("IOException :" + t.getLocalizedMessage(), false)
        } else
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
