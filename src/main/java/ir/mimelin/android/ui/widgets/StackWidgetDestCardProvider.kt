/*
 * A home-screen widget that shows a stack of cards, with the rows supplied by
 * StackWidgetDestCardService. onUpdate links each widget's stack to that service, sets an
 * empty-state view rendered as a text bitmap, and registers two broadcast PendingIntents that
 * point back at this provider. onReceive turns those broadcasts into screens: a card tap opens
 * CardsListActivity with the card id and position 1, and an empty-state tap opens AddCardActivity
 * with owns_the_card set to false. requestUpdate re-runs onUpdate for every placed instance.
 */
package ir.mimelin.android.ui.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.widget.RemoteViews
import app.persian.utils.DialogUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.cards.CardsListActivity
import ir.mimelin.android.ui.vitrin.cards.cards.add.view.AddCardActivity

class StackWidgetDestCardProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        // The card id comes from the row's fill-in intent, which is merged into the click
        // template. These action strings are the same as the origin provider's, but each broadcast
        // targets its own component explicitly, so each provider receives only its own clicks.
        if (intent.action != null && intent.action == ITEM_CLICK_ACTION) {
            val i = Intent(context, CardsListActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            i.action = "widget_click"
            i.putExtra("extra_id", intent.getStringExtra(EXTRA_ITEM))
            // Position 1 marks taps from this widget; the origin provider sends 2.
            i.putExtra("extra_position", 1)
            context.startActivity(i)
        }

        if (intent.action != null && intent.action == EMPTY_CLICK_ACTION) {
            val i = Intent(context, AddCardActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            i.putExtra("owns_the_card", false)
            context.startActivity(i)
        }

        // super still handles the standard widget broadcasts, such as ACTION_APPWIDGET_UPDATE, and
        // routes them to onUpdate.
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (widgetId in appWidgetIds) {
            // Создаем экземпляр RemoteViews, чтобы обновить виджет
            val widgetLayout = RemoteViews(context.packageName, R.layout.item_widget_content)

            //  присоеденяем адаптер к списку внутри вижета
            val adapter = Intent(context, StackWidgetDestCardService::class.java)
            // В качетсве дополнительных данных в интент виджета передаем ему уникальный URI
            adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            // Turning the intent, extras included, into its data URI makes the intent for each
            // widget id unique under Intent.filterEquals. The system then binds a separate factory
            // per widget instead of sharing one.
            adapter.data = Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME))
            widgetLayout.setRemoteAdapter(R.id.stack_view, adapter)

            // Звдаем виджету View, которую нужно отобразить при условии если данных нет
            widgetLayout.setEmptyView(R.id.stack_view, R.id.empty_view)

            // Asks the stack to reload, which calls the factory's onDataSetChanged so that it
            // re-reads the cards.
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.stack_view)

            val clickIntentTemplate = Intent(context, StackWidgetDestCardProvider::class.java)
            clickIntentTemplate.action = ITEM_CLICK_ACTION
            clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            // All PendingIntents here use request code 0, so the unique data URI is what keeps
            // each widget's intent separate. FLAG_UPDATE_CURRENT refreshes the extras of an
            // existing match.
            clickIntentTemplate.data = Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME))
            // Each row adds its own fill-in intent to this template when tapped, supplying the
            // card id.
            val clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT)
            widgetLayout.setPendingIntentTemplate(R.id.stack_view, clickPendingIntentTemplate)

            val emptyIntent = Intent(context, StackWidgetDestCardProvider::class.java)
            emptyIntent.action = EMPTY_CLICK_ACTION
            emptyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            emptyIntent.data = Uri.parse(emptyIntent.toUri(Intent.URI_INTENT_SCHEME))
            // The action differs from the item template's, so this intent does not replace the
            // item template even with the same request code.
            val viewHandler = PendingIntent.getBroadcast(context, 0, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            widgetLayout.setOnClickPendingIntent(R.id.empty_view, viewHandler)

            val emptyText = context.getString(R.string.dest_card_empty_view_text)
            // The empty-state message is drawn into a bitmap with a font resource and shown
            // through an image view in the RemoteViews layout.
            val emptyBitmap = DialogUtils.createTextBitmap(context, emptyText, 250, 30, 16,
                    ResourceUtils.color(context, R.color.gray_light), R.font.iransansmobile_light, Gravity.CENTER)
            widgetLayout.setImageViewBitmap(R.id.empty_View_text_view, emptyBitmap)

            // Обновляем виджет
            appWidgetManager.updateAppWidget(widgetId, widgetLayout)
        }
    }

    companion object {
        private const val ITEM_CLICK_ACTION = "ir.mimelin.android.app.ui.widget.ITEM_CLICK_ACTION"
        private const val EMPTY_CLICK_ACTION = "ir.mimelin.android.app.ui.widget.EMPTY_CLICK_ACTION"
        private const val EXTRA_ITEM = "ir.mimelin.android.app.ui.widget.EXTRA_ITEM"

        /**
         * Sends ACTION_APPWIDGET_UPDATE carrying the ids of every placed instance. This reaches
         * onReceive, then super, then onUpdate. If no widgets are placed, the id array is empty
         * and onUpdate does nothing.
         */
        fun requestUpdate(context: Context) {
            val intent = Intent(context, StackWidgetDestCardProvider::class.java)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            // Используем инстанс AppWidgetManager для определения всех созданных виждетов
            val widgetManager = AppWidgetManager.getInstance(context)
            // Все иды мы получаем при помщи AppWidgetManager
            val ids = widgetManager.getAppWidgetIds(ComponentName(context, StackWidgetDestCardProvider::class.java))
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            //Отправляем через броадкаст обновление виджетов
            context.sendBroadcast(intent)
        }
    }
}
