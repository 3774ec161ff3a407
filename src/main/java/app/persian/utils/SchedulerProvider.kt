package app.persian.utils

import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The threads of the presenters' requests. The Scheduler members go to subscribeOn/observeOn; the
 * transformers go to compose and do both steps: the request runs on the io pool and its result is
 * delivered on the main thread, where the view is touched.
 */
class SchedulerProvider @Inject constructor() {

    fun io(): Scheduler = Schedulers.io()

    fun ui(): Scheduler = AndroidSchedulers.mainThread()

    val io: Scheduler
        get() = io()

    // The JVM name keeps the property's getter apart from getUi() below.
    val ui: Scheduler
        @JvmName("uiProperty") get() = ui()

    fun getUi(): Scheduler = ui()

    fun uiScheduler(): Scheduler = ui()

    fun <T> ioToMain(): ObservableTransformer<T, T> =
        ObservableTransformer { upstream -> upstream.subscribeOn(io()).observeOn(ui()) }

    fun <T> ioToMainObservableScheduler(): ObservableTransformer<T, T> = ioToMain()

    fun <T> ioToMainScheduler(): ObservableTransformer<T, T> = ioToMain()

    fun <T> applySchedulers(): ObservableTransformer<T, T> = ioToMain()

    fun <T> e(): ObservableTransformer<T, T> = ioToMain()
}
