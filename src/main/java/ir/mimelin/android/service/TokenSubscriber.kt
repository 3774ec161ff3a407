package ir.mimelin.android.service

import app.persian.utils.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Receives the answer of the push token registration (POST notification/id). The answer is only
 * logged; once the request ends, the composite that holds this subscriber is disposed.
 */
class TokenSubscriber(private val compositeDisposable: CompositeDisposable) : DisposableObserver<Response<ResponseBody>>() {

    override fun onNext(response: Response<ResponseBody>) {
        Logger.log("FCM Token sent, code=${response.code()}")
    }

    override fun onError(e: Throwable) {
        Logger.log("FCM Token not sent: ${e.message}")
        compositeDisposable.dispose()
    }

    override fun onComplete() {
        compositeDisposable.dispose()
    }
}
