/*
 * Runs a quick-access grid widget. onUpdate builds each widget's layout and binds
 * WidgetQuickAccessService as the grid adapter. It also installs a broadcast template that sends
 * item clicks back to this provider as ITEM_CLICK_ACTION. onReceive opens AuthActivity for a
 * click. For an update broadcast it marks the grid data stale so the adapter reloads, then
 * super.onReceive rebuilds the views through onUpdate. updateWidgets lets other code trigger that
 * refresh for every placed instance.
 */
package ir.mimelin.android.ui.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import app.persian.utils.DialogUtils
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import org.jetbrains.anko.intentFor

class WidgetQuickAccessProvider : AppWidgetProvider() {

    companion object {
        private const val LOG_TAG = "WidgetQuickAccessProvider"

        private const val ITEM_CLICK_ACTION = "ir.mimelin.android.app.ui.widget.quick_access.ITEM_CLICK_ACTION"
        private const val EXTRA_ITEM = "ir.mimelin.android.app.ui.widget.quick_access.EXTRA_ITEM"

        val extraItemKey: String
        get() = EXTRA_ITEM

        val itemClickAction: String
        get() = ITEM_CLICK_ACTION

        /**
         * Sends the same update broadcast the system would, listing all ids of this provider; with
         * no instance placed the array is empty and onUpdate loops zero times.
         */
        fun updateWidgets(context: Context) {
            context.sendBroadcast(Intent(context, WidgetQuickAccessProvider::class.java).apply {
                action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context)
                        .getAppWidgetIds(ComponentName(context, WidgetQuickAccessProvider::class.java)))
            })
        }

    }


    override fun onReceive(context: Context, intent: Intent) {
        Logger.log("$LOG_TAG ,onReceive , action= ${intent.action}")

        // The click broadcast is the template intent merged with the tapped item's fill-in extras,
        // so EXTRA_ITEM comes from that item and may be null.
        if (ITEM_CLICK_ACTION == intent.action) {
            val data: String? = intent.getStringExtra(EXTRA_ITEM)

            Logger.log("$LOG_TAG ,onReceive Click: data=\n$data")

            // A receiver context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start the activity from here.
            context.startActivity(context.intentFor<AuthActivity>()
                    .putExtra("shortcut", data)
                    .setAction("action_shortcut_click")
                    .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        }

        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE == intent.action) {
            val mgr: AppWidgetManager = AppWidgetManager.getInstance(context)

            // Signals every instance of this provider, not only the ids carried by the broadcast.
            mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(ComponentName(context, WidgetQuickAccessProvider::class.java)), R.id.gridView)
        }

        // The base class dispatches the update action to onUpdate, so views are rebuilt after the
        // data change is signalled.
        super.onReceive(context, intent)
    }



    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
    }

    override fun onUpdate(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            val views: RemoteViews = RemoteViews(context.packageName, R.layout.layout_widget_quick_access).apply {

                setRemoteAdapter(R.id.gridView, Intent(context, WidgetQuickAccessService::class.java))

                setEmptyView(R.id.gridView, R.id.empty_view)

                // Positional arguments: width 210, height 50, text size 16, color, font, then font
                // size 21; the same header bitmap is drawn twice.
                setImageViewBitmap(R.id.tv_name, DialogUtils.createTextBitmap(context, context.getString(R.string.quick_access_of_7030), 210, 50, 16, ResourceUtils.getColor(context, R.color.App_Black), R.font.iran_yekan_regular, 21))
                setImageViewBitmap(R.id.tvCardName, DialogUtils.createTextBitmap(context, context.getString(R.string.quick_access_of_7030), 210, 50, 16, ResourceUtils.getColor(context, R.color.App_Black), R.font.iran_yekan_regular, 21))
                setImageViewResource(R.id.iv_icCardLogo, R.drawable.ic_sim_card)
                setImageViewResource(R.id.ivLogoCard, R.drawable.ic_sim_card)

                val itemClickIntent = Intent(context, WidgetQuickAccessProvider::class.java).apply {
                    action = ITEM_CLICK_ACTION
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    // Putting the intent's own URI in data makes each widget id's intent distinct
                    // under Intent.filterEquals. With request code 0 and FLAG_UPDATE_CURRENT, each
                    // instance then keeps its own PendingIntent instead of sharing one whose
                    // extras the last update overwrites.
                    data = Uri.parse(this.toUri(Intent.URI_INTENT_SCHEME))

                }

                setPendingIntentTemplate(R.id.gridView, PendingIntent.getBroadcast(context, 0, itemClickIntent, PendingIntent.FLAG_UPDATE_CURRENT))

                setTextViewText(R.id.tv_card_directory, context.getString(R.string.card_directory))

            }
            appWidgetManager.updateAppWidget(appWidgetId, views)

        }
    }


}
