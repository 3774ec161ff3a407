/*
 * Dagger module whose @ContributesAndroidInjector methods make Dagger generate one subcomponent
 * and AndroidInjector per service type, so a component that includes this module can inject those
 * services.
 */
package app.di.module

import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.service.AppFirebaseMessagingService
import ir.mimelin.android.ui.widgets.StackWidgetDestCardService
import ir.mimelin.android.ui.widgets.StackWidgetOriginCardService
import ir.mimelin.android.ui.widgets.WidgetQuickAccessService

/**
 * One injector for each service that calls AndroidInjection.inject in onCreate (Base is the
 * HasServiceInjector).
 */
@Module
abstract class ServiceBuilder {

    /**
     * Only the signature matters: Dagger reads the return type to pick the service class, and the
     * method is never implemented or called.
     */
    @ContributesAndroidInjector
    abstract fun bindAppFirebaseMessagingService(): AppFirebaseMessagingService

    @ContributesAndroidInjector
    abstract fun bindStackWidgetDestCardService(): StackWidgetDestCardService

    @ContributesAndroidInjector
    abstract fun bindWidgetQuickAccessService(): WidgetQuickAccessService

    @ContributesAndroidInjector
    abstract fun bindStackWidgetOriginCardService(): StackWidgetOriginCardService
}
