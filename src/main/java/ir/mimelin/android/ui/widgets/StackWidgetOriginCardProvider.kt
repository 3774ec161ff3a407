/*
 * A home-screen widget that shows a stack of cards, with the rows supplied by
 * StackWidgetOriginCardService. onUpdate links each widget's stack to that service, sets a
 * text-bitmap empty-state view in the primary colour, and registers item-click and empty-click
 * broadcasts back to this provider. onReceive turns a card tap into a CardsListActivity launch
 * with the card id and position 2, and an empty-state tap into AddCardActivity with owns_the_card
 * set to true. The companion object exposes the extra key that the card services use and a
 * requestUpdate that refreshes all instances.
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

class StackWidgetOriginCardProvider : AppWidgetProvider() {


    override fun onReceive(context: Context, intent: Intent) {
        // The card id comes from the row's fill-in intent, which is merged into the click
        // template. Broadcasts are addressed to this class explicitly, so the destination
        // provider's identical action strings do not reach here.
        if (intent.action != null && intent.action == ITEM_CLICK_ACTION) {
            val i = Intent(context, CardsListActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            i.action = "widget_click"
            i.putExtra("extra_id", intent.getStringExtra(EXTRA_ITEM))
            // Position 2 marks taps from this widget; the destination provider sends 1.
            i.putExtra("extra_position", 2)

            context.startActivity(i)
        }

        if (intent.action != null && intent.action == EMPTY_CLICK_ACTION) {
            val i = Intent(context, AddCardActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            i.putExtra("owns_the_card", true)
            context.startActivity(i)
        }

        // super routes the standard widget broadcasts, such as updates, to onUpdate.
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (widgetId in appWidgetIds) {
            // Создаем экземпляр RemoteViews, чтобы обновить виджет
            val widgetLayout = RemoteViews(context.packageName, R.layout.item_widget_content)

            // присоеденяем адаптер к списку внутри вижета
            val adapter = Intent(context, StackWidgetOriginCardService::class.java)
            // В качетсве дополнительных данных в интент виджета передаем ему уникальный URI
            adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            // A data URI built from the intent and its widget-id extra makes each widget's service
            // intent unique under filterEquals, so each widget gets its own factory.
            adapter.data = Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME))
            widgetLayout.setRemoteAdapter(R.id.stack_view, adapter)

            // Звдаем виджету View, которую нужно отобразить при условии если данных нет
            widgetLayout.setEmptyView(R.id.stack_view, R.id.empty_view)

            // Triggers the factory's onDataSetChanged so that the stack shows current cards.
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.stack_view)

            val clickIntentTemplate = Intent(context, StackWidgetOriginCardProvider::class.java)
            clickIntentTemplate.action = StackWidgetOriginCardProvider.ITEM_CLICK_ACTION
            clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            // The unique data URI stops PendingIntents with request code 0 from colliding across
            // widgets. FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
            clickIntentTemplate.data = Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME))
            val clickPendingIntentTemplate = PendingIntent
                    .getBroadcast(context, 0, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT)
            // Each row's fill-in intent supplies EXTRA_ITEM when this template fires.
            widgetLayout.setPendingIntentTemplate(R.id.stack_view, clickPendingIntentTemplate)

            val emptyIntent = Intent(context, StackWidgetOriginCardProvider::class.java)
            emptyIntent.action = StackWidgetOriginCardProvider.EMPTY_CLICK_ACTION
            emptyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            emptyIntent.data = Uri.parse(emptyIntent.toUri(Intent.URI_INTENT_SCHEME))
            val viewHandler = PendingIntent.getBroadcast(context, 0, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            // Only the empty view gets a direct click intent; card rows rely on the template.
            widgetLayout.setOnClickPendingIntent(R.id.empty_view, viewHandler)

            val emptyText = context.getString(R.string.origin_card_empty_view_text)
            // The empty-state message is drawn into a bitmap in colorPrimary with a font resource
            // and shown through an image view.
            val emptyBitmap = DialogUtils.createTextBitmap(context, emptyText, 250, 30, 16,
                    ResourceUtils.color(context, R.color.colorPrimary), R.font.iransansmobile_light, Gravity.CENTER)
            widgetLayout.setImageViewBitmap(R.id.empty_View_text_view, emptyBitmap)


            // Обновляем виджет
            appWidgetManager.updateAppWidget(widgetId, widgetLayout)
        }
    }

    companion object {
        private val ITEM_CLICK_ACTION = "ir.mimelin.android.app.ui.widget.ITEM_CLICK_ACTION"
        private val EMPTY_CLICK_ACTION = "ir.mimelin.android.app.ui.widget.EMPTY_CLICK_ACTION"
        private val EXTRA_ITEM = "ir.mimelin.android.app.ui.widget.EXTRA_ITEM"


        /**
         * Exposes the private EXTRA_ITEM so that the card services store the card id under the
         * same key onReceive reads.
         */
        fun getExtraItemKey(): String {
            return EXTRA_ITEM
        }

        /**
         * Broadcasts ACTION_APPWIDGET_UPDATE carrying every placed instance's id, which reaches
         * onUpdate through super.onReceive. If no widgets are placed, the id array is empty and
         * nothing is rebuilt.
         */
        fun requestUpdate(context: Context) {
            val intent = Intent(context, StackWidgetOriginCardProvider::class.java)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            // Используем инстанс AppWidgetManager для определения всех созданных виждетов
            val widgetManager = AppWidgetManager.getInstance(context)
            // Все иды мы получаем при помщи AppWidgetManager
            val ids = widgetManager.getAppWidgetIds(ComponentName(context, StackWidgetOriginCardProvider::class.java))
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            //Отправляем через броадкаст обновление виджетов
            context.sendBroadcast(intent)
        }
    }
}
