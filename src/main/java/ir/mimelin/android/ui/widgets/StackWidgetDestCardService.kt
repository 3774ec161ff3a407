/*
 * Supplies the rows for the destination-card widget stack. onGetViewFactory creates an inner
 * factory that reads cards from the injected DebitCardRepository. The factory loads cards in its
 * onCreate and reloads them in onDataSetChanged, which runs after the provider calls
 * notifyAppWidgetViewDataChanged. Each row shows the owner name and the dashed card number as
 * bitmaps, plus the bank name and icon. Each row also carries a fill-in intent with the card id,
 * which the provider's click template turns into a CardsListActivity launch.
 */
package ir.mimelin.android.ui.widgets

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.debitcard.DebitCardRepository
import app.persian.utils.DialogUtils
import app.persian.utils.PersianTextUtils
import app.persian.utils.ResourceUtils
import com.google.gson.Gson
import dagger.android.AndroidInjection
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import javax.inject.Inject

open class StackWidgetDestCardService : RemoteViewsService() {

    /**
     * Set through the setter by AndroidInjection in onCreate, which runs before super.onCreate and
     * before any factory reads it.
     */
    @set:Inject
    lateinit var mDataManager: DebitCardRepository
    private var gson: Gson? = null

    override fun onCreate() {
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onGetViewFactory(intent: Intent): RemoteViewsService.RemoteViewsFactory {

        val applicationContext = this.applicationContext
        return DebitCardViewsFactory(applicationContext, intent)
    }

    /**
     * Declared inner so that it reads the outer service's injected repository.
     */
    inner class DebitCardViewsFactory(private val mContext: Context, intent: Intent) : RemoteViewsService.RemoteViewsFactory {

        private val cards = ArrayList<DebitCard>()

        override fun onCreate() {
            cards.clear()
            // A null result from the repository is treated as an empty list, so getCount returns 0
            // and the widget shows its empty view.
            cards.addAll(mDataManager.getCards(false) ?: ArrayList())
            gson = Gson()
        }

        override fun onDataSetChanged() {
            cards.clear()
            // Replaces the list in place, so getCount and getViewAt see the fresh cards.
            cards.addAll(mDataManager.getCards(false) ?: ArrayList())
        }

        override fun onDestroy() {
            cards.clear()
        }

        override fun getCount(): Int {
            return cards.size
        }

        override fun getViewAt(position: Int): RemoteViews? {
            // Returns null for an empty list instead of failing on the index.
            if (cards.size == 0) return null
            val creditRow = RemoteViews(mContext.packageName, R.layout.item_widget_card)
            // Both text fields are drawn as bitmaps with font resources. The card number is
            // formatted with dashes before drawing.
            creditRow.setImageViewBitmap(R.id.itemTextViewOwnerName, DialogUtils.createTextBitmap(mContext, cards[position].ownerName,
                    210, 50, 16, ResourceUtils.color(mContext, R.color.bg_primary_selector), R.font.iransansmobile_medium, Gravity.CENTER_VERTICAL))
            creditRow.setImageViewBitmap(R.id.itemTextViewCardNumber, DialogUtils.createTextBitmap(mContext, PersianTextUtils.formatCardNumberDashes(cards[position].cardNumber),
                    250, 50, 19, ResourceUtils.color(mContext, R.color.bg_primary_selector), R.font.iransansmobile_light, Gravity.CENTER))
            // A missing Persian name shows as an empty string.
            creditRow.setTextViewText(R.id.itemTextViewAccountName, cards[position].persianName ?: "")
            creditRow.setImageViewResource(R.id.cardImageView, DebitCard.bankIconRes(cards[position].bankName))
            val extras = Bundle()
            // The key is the origin provider's EXTRA_ITEM string. The destination provider uses
            // the same string, so its onReceive also finds the id under it.
            extras.putString(StackWidgetOriginCardProvider.getExtraItemKey(), cards[position].id)
            // This intent is merged into the PendingIntent template that the provider sets on
            // stack_view.
            creditRow.setOnClickFillInIntent(R.id.widget_card_root, Intent().also { intent -> intent.putExtras(extras) })
            return creditRow
        }

        /**
         * Returning null makes the widget host use its default loading view.
         */
        override fun getLoadingView(): RemoteViews? {
            return null
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        override fun getItemId(position: Int): Long {
            // The row index serves as the id.
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }
    }
}
