/*
 * Renders the debit cards of a stack home-screen widget. The system binds this service, and
 * onGetViewFactory returns a CardFactory. The factory fills its card list from the injected
 * repository in onCreate, and again in onDataSetChanged, before the host asks for rows. getViewAt
 * turns one card into RemoteViews, drawing the name and number as bitmaps with bundled fonts. It
 * also attaches a fill-in intent carrying the card id, which the host merges into the collection's
 * click template.
 */
package ir.mimelin.android.ui.widgets

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.bill.BillRepository
import app.persian.utils.DialogUtils
import app.persian.utils.PersianTextUtils
import app.persian.utils.ResourceUtils
import com.google.gson.Gson
import dagger.android.AndroidInjection
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import javax.inject.Inject

open class StackWidgetOriginCardService : RemoteViewsService() {

    /**
     * Holds a snapshot of the cards that getCount and getViewAt read, so rows change only after
     * onCreate or onDataSetChanged reloads it.
     */
    inner class CardFactory(private val context: Context) :
            RemoteViewsService.RemoteViewsFactory {
        private val cards = ArrayList<DebitCard>()

        override fun getCount() = cards.size

        override fun getViewAt(position: Int): RemoteViews? {
            // An empty list yields null; otherwise position must lie in 0 until cards.size or the
            // list lookup throws.
            if (cards.size == 0) {
                return null
            }
            return RemoteViews(context.packageName,
                    R.layout.layout_widget_origin_card_item).apply {

                setImageViewBitmap(R.id.tv_name,
                        DialogUtils.createTextBitmap(context = context,
                                text = cards[position].persianName ?: "",
                                width = 210,
                                height = 50,
                                textSize = 16,
                    textColor = ResourceUtils.getColor(context, R.color.App_Black_87),
                                fontRes = R.font.iran_yekan_regular,
                    fontSize = 16))

                setImageViewBitmap(R.id.tvCardNumber,
                        DialogUtils.createTextBitmap(context = context,
                                text = PersianTextUtils.formatCardNumberDashes(cards[position].cardNumber),
                                width = 250,
                                height = 50,
                                textSize = 19,
                    textColor = ResourceUtils.getColor(context, R.color.App_Black_87),
                                fontRes = R.font.iran_yekan_bold,
                    fontSize = 17))

                setTextViewText(
                        R.id.tv_balance,
                        context.getString(R.string.widget_total_balance))

                setImageViewResource(R.id.iv_bank_logo,
                DebitCard.getBankLogo(cards[position].bankName))

                // Fill-in extras are merged into the collection's pending-intent template when
                // this row is tapped, so the clicked card's id reaches whatever that template
                // targets.
                Intent().apply {
                    Bundle().apply {
                        putString(StackWidgetOriginCardProvider.getExtraItemKey(), cards[position].id)
                    }.let { bundle ->
                        putExtras(bundle)
                        setOnClickFillInIntent(R.id.item_card, this)
                    }
                }
            }
        }

        override fun getLoadingView() = null

        override fun onCreate() {
            // Clearing first keeps a repeated load from duplicating cards in the list.
            cards.apply {
                clear()
                addAll(dataManager.getCards(true))
            }
            gson = Gson()
        }

        override fun onDataSetChanged() {
            cards.apply {
                clear()
                addAll(dataManager.getCards(true))
            }

        }

        override fun onDestroy() {
            cards.clear()
        }

        override fun getViewTypeCount() = 1

        /**
         * Ids are row positions, so the first row always has id 0 whichever card it shows.
         */
        override fun getItemId(position: Int) = position.toLong()

        override fun hasStableIds() = true

    }

    override fun onCreate() {
        // Injection runs before super.onCreate, so dataManager and gson are set before any factory
        // made by onGetViewFactory calls getCards.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return CardFactory(applicationContext)
    }

    @set:Inject
    protected lateinit var dataManager: BillRepository
    @set:Inject
    protected lateinit var gson: Gson

}
