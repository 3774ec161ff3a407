/*
 * Refreshes every placed quick-access widget. For each widget id it binds the list to
 * WidgetQuickAccessService, sets an empty view and asks for the list data to reload. It also
 * installs a broadcast template for item clicks, which WidgetQuickAccessProvider handles.
 */
package ir.mimelin.android.service

import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.widget.RemoteViews
import ir.mimelin.android.R
import ir.mimelin.android.ui.widgets.WidgetQuickAccessProvider
import ir.mimelin.android.ui.widgets.WidgetQuickAccessService

class WidgetQuickAccessUpdateService : Service() {
    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val widgetManager = AppWidgetManager.getInstance(applicationContext)
        val ids = widgetManager.getAppWidgetIds(ComponentName(application, WidgetQuickAccessProvider::class.java))

        for (appWidgetId in ids) {
            val views = RemoteViews(packageName, R.layout.widget_quick_access)
            val svcIntent = Intent(applicationContext, WidgetQuickAccessService::class.java)
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Putting the intent's own URI into its data makes the intent differ for each widget
            // id, because intent equality ignores extras. Without this, all widgets would share
            // one list adapter.
            svcIntent.data = Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME))
            views.setRemoteAdapter(R.id.list2_view, svcIntent)
            views.setEmptyView(R.id.list2_view, R.id.txt_not_data)

            widgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list2_view)

            val clickIntentTemplate = Intent(applicationContext, WidgetQuickAccessProvider::class.java)
            clickIntentTemplate.action = WidgetQuickAccessProvider.itemClickAction
            clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // The same URI step keeps each widget's click template a distinct PendingIntent, even
            // though the request code is always 0.
            clickIntentTemplate.data = Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME))

            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent. Each
            // list item then fills in the rest of the click intent.
            val clickPendingIntentTemplate: PendingIntent = PendingIntent.getBroadcast(applicationContext, 0, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT)
            views.setPendingIntentTemplate(R.id.list2_view, clickPendingIntentTemplate)

            widgetManager.updateAppWidget(appWidgetId, views)

        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        stopSelf()
    }
}
