package app.di.module

import android.app.Application
import android.content.Context
import app.bill.AppDataManager
import app.bill.BillRepository
import app.debitcard.DebitCardRepository
import app.debitcard.DebitCardStore
import app.network.api.ApiService
import app.network.api.RetrofitApiHelper
import app.persian.utils.SchedulerProvider
import app.preferences.AppPreferenceHelper
import app.preferences.PreferenceHelper
import com.google.gson.Gson
import config.response.AppConfigResponse
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable
import okhttp3.Headers
import javax.inject.Singleton

/**
 * The app-wide objects: the repository (AppDataManager over the preferences, the Retrofit API and
 * the card store), the schedulers and Gson are one each for the process. Every presenter gets a
 * CompositeDisposable of its own.
 */
@Module
class AppModule {

    @Provides
    @Singleton
    fun provideContext(application: Application): Context = application

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    @Provides
    @Singleton
    fun provideAppPreferenceHelper(context: Context, gson: Gson): AppPreferenceHelper =
        AppPreferenceHelper(context, PREF_NAME, gson)

    @Provides
    fun providePreferenceHelper(preferenceHelper: AppPreferenceHelper): PreferenceHelper = preferenceHelper

    /**
     * Both clients send the app's default headers; the protected one adds the Authorization that
     * it reads from the preferences.
     */
    @Provides
    @Singleton
    fun provideRetrofitApiHelper(context: Context, preferenceHelper: AppPreferenceHelper): RetrofitApiHelper {
        val apiHelper = RetrofitApiHelper(Headers.of(AppConfigResponse.getDefaultHeaders()), context)
        apiHelper.mPreferencesHelper = preferenceHelper
        return apiHelper
    }

    @Provides
    fun provideApiService(apiHelper: RetrofitApiHelper): ApiService = apiHelper

    @Provides
    @Singleton
    fun provideDebitCardRepository(context: Context): DebitCardRepository = DebitCardStore(context, DB_NAME)

    @Provides
    @Singleton
    fun provideAppDataManager(
        context: Context,
        preferenceHelper: PreferenceHelper,
        apiService: ApiService,
        debitCardRepository: DebitCardRepository
    ): AppDataManager = AppDataManager(context, preferenceHelper, apiService, debitCardRepository)

    @Provides
    fun provideBillRepository(dataManager: AppDataManager): BillRepository = dataManager

    @Provides
    @Singleton
    fun provideSchedulerProvider(): SchedulerProvider = SchedulerProvider()

    @Provides
    fun provideCompositeDisposable(): CompositeDisposable = CompositeDisposable()

    companion object {
        /** The shared preferences file of AppPreferenceHelper. */
        const val PREF_NAME = "mimelin_pref"

        /** The Room database of the saved cards. */
        const val DB_NAME = "mimelin.db"
    }
}
