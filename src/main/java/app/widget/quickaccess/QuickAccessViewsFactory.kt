/*
 * Supplies the rows of a home-screen collection widget from the repository's shortcuts, held as
 * Transaction objects. onDataSetChanged fetches them synchronously and replaces the list, getCount
 * and getViewAt read it, and onDestroy empties it. Each row puts its item, serialized as JSON,
 * into a fill-in intent, so a tap passes the whole item to the widget's click template.
 */
package app.widget.quickaccess

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.bill.BillRepository
import app.persian.utils.Logger
import com.google.gson.Gson
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.widgets.WidgetQuickAccessProvider

/**
 * Data provider for quick access widget
 * Elements Will show in this widget
 */
class QuickAccessViewsFactory(private val mContext: Context, private val mDataManager: BillRepository) :
    RemoteViewsService.RemoteViewsFactory {

    private val transactions = ArrayList<Transaction>()

    private var gson = Gson()

    override fun onCreate() {
    }

    override fun onDestroy() {
        transactions.clear()
    }

    override fun getCount(): Int {
        return transactions.size
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * Ids are row positions and are declared stable, so an id names a slot rather than a
     * particular transaction.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewAt(position: Int): RemoteViews? {
        // An empty list returns null instead of indexing into it.
        if (transactions.size == 0) return null

        val rv = RemoteViews(mContext.packageName,
                R.layout.widget_list_row_last_transaction)
        rv.setTextViewText(R.id.tvTransactionTitle, transactions[position].summary)
        // A type label makes the type view visible; a null label hides it with GONE so no empty
        // gap remains.
        transactions[position].getTypeLabel()?.let {
            rv.setViewVisibility(R.id.tvTransactionType, View.VISIBLE)
            rv.setTextViewText(R.id.tvTransactionType,it)
        }?:rv.setViewVisibility(R.id.tvTransactionType, View.GONE)


        // Set transaction icon
        rv.setImageViewResource(R.id.ivTransactionIcon,
                transactions[position].typeIcon)

        // Set plus icon
        rv.setImageViewResource(R.id.ivAddTransaction,R.drawable.ic_plus_circle_primary_gradient)

        val extras = Intent().apply {
            }
        val extra = Bundle()
        val itemText = gson.toJson(transactions[position])
        extra.putString(WidgetQuickAccessProvider.extraItemKey, itemText)
        extras.putExtras(extra)
        rv.setOnClickFillInIntent(R.id.transactionsWidgetContainer, extras)
        return rv
    }

    override fun onDataSetChanged() {

        Logger.log("WidgetQuickAccessDataProvider ,onDataSetChanged ")
        // check if bill enabled first
        if (mDataManager.isBillEnabled) {
            // blockingFirst waits on the calling thread for the first emission; a missing data or
            // items value yields an empty list.
            val items = mDataManager.getShortcuts()
                    .blockingFirst().data?.items ?: ArrayList()
            Logger.log("WidgetQuickAccessDataProvider ,elements size is ${items.size} ")
            transactions.clear()
            transactions.addAll(items)
        }


    }

}
