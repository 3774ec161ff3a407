package app.di.component

import android.app.Application
import app.di.cards.BillServicePresenterProvider
import app.di.module.ActivityBuilder
import app.di.module.AppModule
import app.di.module.FragmentBuilder
import app.di.module.PresenterModule
import app.di.module.ServiceBuilder
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import dagger.android.support.AndroidSupportInjectionModule
import ir.mimelin.android.Base
import javax.inject.Singleton

/**
 * The application's component: the app-wide objects (AppModule), the presenters (PresenterModule,
 * BillServicePresenterProvider) and one injector for each activity, fragment and service that is
 * injected. Base builds it in onCreate and takes its activity and service injectors from it.
 */
@Singleton
@Component(
    modules = [
        AndroidInjectionModule::class,
        AndroidSupportInjectionModule::class,
        AppModule::class,
        PresenterModule::class,
        BillServicePresenterProvider::class,
        ActivityBuilder::class,
        FragmentBuilder::class,
        ServiceBuilder::class
    ]
)
interface AppComponent2 {

    @Component.Builder
    interface Builder {

        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent2
    }

    fun inject(app: Base)

    companion object {
        /** The builder that Dagger generates (kapt) as DaggerAppComponent2. */
        fun builder(): Builder = DaggerAppComponent2.builder()
    }
}
