/*
 * Acts as the process-wide Application. It publishes itself in a static holder as soon as it is
 * constructed, so the companion getters can hand out the context and main-thread Handler from
 * anywhere. In onCreate it builds the Dagger graph and injects its own activity and service
 * injectors, then starts logging, the image slider, Crisp and Firebase. It also keeps two
 * in-memory caches keyed by string, and logs activity lifecycle events once it registers itself as
 * the callback.
 */
package ir.mimelin.android

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import app.model.charity.CharityModels
import app.bill.guide.GuideResponse
import app.di.component.AppComponent2
import app.persian.utils.Logger
import app.ui.common.SliderImageLoader
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import dagger.android.HasServiceInjector
import im.crisp.sdk.Crisp
import ir.mimelin.android.widget.bannerslider.Slider
import javax.inject.Inject

class Base : Application(),
        HasServiceInjector,
        HasActivityInjector,
        Application.ActivityLifecycleCallbacks {

    /**
     * Each key appears at most once in sections and markups. A put drops the old pair before
     * appending, so the newest put sits at the end, and each lookup is a linear scan.
     */
    private val sections = mutableListOf<Pair<String, ArrayList<CharityModels.BankInfo>>>()
    private val markups = mutableListOf<Pair<String, ArrayList<GuideResponse.Markup>>>()
    val tags = mutableListOf<String>()
    var currentKey: String? = null
    var enabled = false

    init {
        // This runs during construction, before attachBaseContext and onCreate, so instance is set
        // from the moment the system creates the Application.
        instance = this
    }

    override fun serviceInjector(): AndroidInjector<Service> {
        return dispatchingServiceInjector
    }

    /**
     * Both injectors are filled by builder.build().inject(this) in onCreate. Reading either one
     * before that throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var activityInjector: DispatchingAndroidInjector<Activity>
    @Inject
    lateinit var dispatchingServiceInjector: DispatchingAndroidInjector<Service>

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can be loaded on devices without native multidex.
        MultiDex.install(this)
    }

    override fun activityInjector(): AndroidInjector<Activity> {
        return activityInjector
    }

    fun putSection(section: String, elements: ArrayList<CharityModels.BankInfo>) {
        // firstOrNull gives null for a new key, and removing null changes nothing, so the add
        // below handles both a first insert and a replace.
        sections.remove(sections.firstOrNull { it.first == section })
        sections.add(section to elements)
    }

    fun putMarkup(markupKey: String, markupItems: ArrayList<GuideResponse.Markup>) {
        markups.remove(markups.firstOrNull { it.first == markupKey })
        markups.add(markupKey to markupItems)
    }

    /**
     * Returns null when the key was never put.
     */
    fun getSection(section: String) = sections.firstOrNull { it.first == section }?.second
    fun getMarkup(markupKey: String) = markups.firstOrNull { it.first == markupKey }?.second

    companion object {
        fun getContext(): Context {
            return instance!!.applicationContext
        }

        /**
         * Stays null until onCreate builds it on the main looper, so users of handler must allow
         * for null. Only this class can assign it.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        var mainHandler: Handler? = null
            private set

        var instance: Base? = null
            /**
             * JvmName makes Java see instanceOrNull(), because the default getter name would clash
             * with getInstance() below. The same applies to context and getContext().
             */
            @JvmName("instanceOrNull") get
            private set

        @JvmStatic
        fun get(): Base = instance!!

        @JvmStatic
        fun getInstance(): Base = instance!!

        val handler: Handler?
            get() = mainHandler

        val context: Context
            @JvmName("context") get() = getContext()

        val appContext: Context
            get() = getContext()

    }

    /**
     * Each callback logs the activity's simple class name and the event. They fire only after
     * registerActivityLifecycleCallbacks in onCreate.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.log("Lifecycle: ${activity.javaClass.simpleName} Created ")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.log("Lifecycle: ${activity.javaClass.simpleName} Destroyed ")
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.log("Lifecycle: ${activity.javaClass.simpleName} Paused ")
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.log("Lifecycle: ${activity.javaClass.simpleName} Resumed ")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Logger.log("Lifecycle: ${activity.javaClass.simpleName} SaveInstanceState ")
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.log("Lifecycle: ${activity.javaClass.simpleName} Started ")

    }

    override fun onActivityStopped(activity: Activity) {
        Logger.log("Lifecycle: ${activity.javaClass.simpleName} Stopped ")
    }

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Injection comes first so that both lateinit injectors are set before any activity or
        // service asks for them.
        val builder = AppComponent2.builder()
        builder.application(this)
        builder.build().inject(this)

        // Logger.init must come before the Logger.log calls that follow.
        Logger.init()

        mainHandler = Handler(applicationContext.mainLooper)
        Logger.log("Base: current density is ${getString(R.string.appDensity)}")

        Slider.init(SliderImageLoader(applicationContext))

        Crisp.initialize(this)
        Crisp.getInstance().setWebsiteId("YOUR_CRISP_WEBSITE_ID")

        // Firebase's settings (google-services) are not in the source: without them the default
        // app gets plain options, for FirebaseInstanceId in MainActivity
        if (FirebaseApp.getApps(this).isEmpty())
            // The emptiness check keeps initializeApp from creating the default app a second time,
            // which throws.
            FirebaseApp.initializeApp(this, FirebaseOptions.Builder().setApplicationId("YOUR_FIREBASE_APP_ID")
                    .setProjectId("YOUR_FIREBASE_PROJECT_ID").setApiKey("YOUR_FIREBASE_API_KEY")
                    .setGcmSenderId("YOUR_FIREBASE_SENDER_ID").build())


        registerActivityLifecycleCallbacks(this)

        // Security provider update for old devices (API 19 and below)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            // A failure is only logged, so startup goes on without the updated provider.
            try {
                ProviderInstaller.installIfNeeded(this)
            } catch (e: Exception) {
                Logger.log(e.localizedMessage)
            }
    }
}
