/*
 * Shows the user's insurance requests as a pull-to-refresh list under a toolbar, with every view
 * built in code. onCreate attaches the presenter and asks it for the list. The presenter answers
 * through showInsuranceList or showEmpty, which stop the spinner; showInsuranceList also replaces
 * the rows and toggles the empty state. A row tap goes from RequestAdapter's view holder to
 * showRequestDetail, which opens a ListSheet with this activity as its button listener.
 */
package ir.mimelin.android.ui.vitrin.insurance.dana.currentinsurances

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.insurance.model.InsuranceItem
import app.persian.utils.ResourceUtils.dp
import app.ui.bottomsheet.DetailRow
import app.ui.common.SeparatorItemDecoration
import app.ui.dialog.ListSheet
import app.ui.insurance.dana.list.InsuranceListMvpPresenter
import app.ui.insurance.dana.list.InsuranceListMvpView
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.utils.getActionBarHeight
import ir.mimelin.android.utils.getColorInt
import ir.mimelin.android.utils.getString2
import ir.mimelin.android.utils.setSimpleRippleBackground
import ir.mimelin.android.utils.show
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.widget.EmptyStateView
import ir.mimelin.android.widget.HSTextView
import javax.inject.Inject
import org.jetbrains.anko.bottomPadding

/**
 * The user's Mehr-e-Dana insurance requests (DanaActivity's "my insurances"). A tap on a request
 * shows its details; the sheet's button downloads the request's sign-up form (BaseActivity's
 * onConfirmed asks the presenter for the PDF of the request's identifier).
 */
class CurrentInsuranceActivity : BaseActivity(), InsuranceListMvpView {

    /**
     * Must be injected before onCreate reaches attachView; reading a lateinit that was never set
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: InsuranceListMvpPresenter<InsuranceListMvpView>

    /**
     * These view fields are all assigned inside createLayout, so nothing may read them before
     * setContentView(createLayout()) has run.
     */
    private lateinit var mRootLayout: FrameLayout
    private lateinit var mToolbar: CustomToolbar
    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mEmptyStateView: EmptyStateView

    /**
     * The adapter is created on its first read, inside createLayout. It keeps its own list, which
     * only updateItems changes.
     */
    private val adapter by lazy { RequestAdapter(arrayListOf(), this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContentView, so every view in createLayout is built after it.
        setLanguage("fa")
        // createLayout fills mToolbar and mRefreshLayout, so this call has to come before the
        // listeners below are set on them.
        setContentView(createLayout())

        // The presenter is also the activity's, so the sheet's download reaches it.
        presenter.attachView(this)
        setPresenter(presenter)

        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })
        // A pull asks for the list again. The spinner keeps turning until showInsuranceList or
        // showEmpty clears isRefreshing.
        mRefreshLayout.setOnRefreshListener {
            presenter.requestInsuranceList()
        }
        // The first load sets no isRefreshing, so no spinner shows for it.
        presenter.requestInsuranceList()
    }

    override fun onDestroy() {
        // Detached before super.onDestroy, so the presenter lets go of this view as the activity
        // ends.
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * Ends the pull-to-refresh spinner with the progress.
     */
    override fun showEmpty() {
        // Runs BaseActivity's handling first; this override only adds stopping the spinner.
        super.showEmpty()
        mRefreshLayout.isRefreshing = false
    }

    /**
     * An empty list shows the empty state; otherwise the rows are replaced.
     */
    override fun showInsuranceList(insuranceList: ArrayList<InsuranceItem>) {
        mRefreshLayout.isRefreshing = false
        // The rows are copied into the adapter's own list, so later changes to insuranceList don't
        // reach the screen.
        adapter.updateItems(insuranceList)
        // For example, zero requests shows the empty state over the list, and one request hides
        // it. INVISIBLE keeps the view in the layout, centred in the frame.
        mEmptyStateView.visibility = if (insuranceList.isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    private fun showRequestDetail(item: InsuranceItem) {
        // Each tap builds a new sheet. The name fills both the header and the insurance type row,
        // and the code fills the tracking code row.
        ListSheet(this)
            .setShowDivider(false)
            .setHeader(item.name)
            .setIdentifier(item.getIdentifier())
            .setOnButtonClickListener(this)
            .addItem(DetailRow(title = getString(R.string.insurance_type), detail = item.name))
            .addItem(DetailRow(title = getString(R.string.tracking_code), detail = item.code))
            .show()
    }

    /**
     * Children of the FrameLayout stack in the order they are added. The toolbar sits at the top,
     * the refresh layout sits below it, and the empty state is added last so it draws above the
     * list.
     */
    private fun createLayout(): View {
        mRootLayout = FrameLayout(this).apply {
            setBackgroundColor(getColorInt(R.color.background))
            mToolbar = CustomToolbar(context)
            mToolbar.setTitle(R.string.my_insurances)
            mToolbar.setIcon(R.drawable.ic_close)
            mToolbar.setBackgroundColor(getColorInt(R.color.white))

            mRecyclerView = RecyclerView(context).apply {
                // With clipToPadding off, the 64dp bottom padding lets the last row scroll clear
                // of the bottom edge while rows still draw inside the padding.
                clipToPadding = false
                this.bottomPadding = dp(64)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                addItemDecoration(SeparatorItemDecoration(context, 0f))
                // The qualified name is needed because inside apply a bare adapter means the
                // RecyclerView's own property. This line is also where the lazy adapter is first
                // created.
                adapter = this@CurrentInsuranceActivity.adapter
                setBackgroundColor(Color.WHITE)
            }
            mRefreshLayout = SwipeRefreshLayout(context).apply {
                setColorSchemeResources(R.color.colorPrimary, R.color.refreshColor2, R.color.refreshColor3)
                addView(mRecyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }

            // The toolbar's height is the same value used below as the refresh layout's top
            // margin, so the two have to change together.
            addView(mToolbar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getActionBarHeight()).apply {
                gravity = Gravity.TOP
            })
            addView(mRefreshLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                // Below the toolbar.
                topMargin = context.getActionBarHeight()
            })

            mEmptyStateView = EmptyStateView(context).apply {
                setLogo(R.drawable.ic_no_filter_results)
                setDescription(getString2(R.string.empty_insurance_message))
                visibility = View.INVISIBLE
            }
            // WRAP_CONTENT height with CENTER gravity puts the message in the middle of the whole
            // frame, toolbar included.
            addView(mEmptyStateView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        return mRootLayout
    }

    /**
     * One row a request: its title and its tracking code.
     */
    private inner class RequestAdapter(private val items: ArrayList<InsuranceItem>, private val context: Context) :
        RecyclerView.Adapter<RequestAdapter.RequestViewHolder>() {

        override fun getItemCount(): Int = items.size

        /**
         * Clears the list, refills it, then redraws every row, since no finer change is reported.
         */
        fun updateItems(data: ArrayList<InsuranceItem>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestViewHolder {
            val title = HSTextView(context, 2131296261, 14f, R.color.textColorPrimary)
            val code = HSTextView(context, 2131296259, 12f, R.color.textColorSecondary)
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                // Children are pushed to the right edge whatever the layout direction.
                gravity = Gravity.RIGHT
                setPadding(dp(16), dp(12), dp(16), dp(12))
                // Gives the row its touch feedback; the click itself is set once in
                // RequestViewHolder.
                setSimpleRippleBackground(this)
                addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                addView(code, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = dp(6)
                })
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
            return RequestViewHolder(row, title, code)
        }

        /**
         * Binding only sets text; a recycled row keeps the click listener its holder set up.
         */
        override fun onBindViewHolder(holder: RequestViewHolder, position: Int) {
            holder.title.text = items[position].name
            holder.code.text = items[position].code
        }

        inner class RequestViewHolder(view: View, val title: HSTextView, val code: HSTextView) : RecyclerView.ViewHolder(view) {
            init {
                // The position is read at click time, so it follows list changes.
                view.setOnClickListener {
                    // NO_POSITION comes while the row is leaving the list, and such a tap is
                    // ignored.
                    if (adapterPosition != RecyclerView.NO_POSITION)
                        showRequestDetail(items[adapterPosition])
                }
            }
        }
    }
}
