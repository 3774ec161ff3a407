package ir.mimelin.android.ui.widgets

import android.content.Intent
import android.widget.RemoteViewsService
import app.bill.BillRepository
import app.widget.quickaccess.QuickAccessViewsFactory
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * Supplies the shortcut tiles of the quick access widget's grid through QuickAccessViewsFactory,
 * which reads the shortcuts from the injected data manager.
 */
class WidgetQuickAccessService : RemoteViewsService() {

    @set:Inject
    lateinit var mDataManager: BillRepository

    override fun onCreate() {
        // Injection runs before super.onCreate so that mDataManager is set before the factory is
        // created.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onGetViewFactory(intent: Intent): RemoteViewsService.RemoteViewsFactory {
        // The factory holds the application context rather than the service.
        return QuickAccessViewsFactory(applicationContext, mDataManager)
    }
}
