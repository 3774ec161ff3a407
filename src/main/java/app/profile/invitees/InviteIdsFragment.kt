/*
 * Shows the user's invite ids, recent invitees and invitee counts, with a GuidePresenter doing the
 * loading and calling back through InviteIdsView to fill each part of the screen. initViews
 * attaches the presenter, wires clicks and swipe-to-refresh, turns the refresh spinner on and asks
 * for data. The presenter's callbacks then bind the two lists, the counters and the guide markups,
 * and showEmpty turns the spinner off. The presenter is attached again on resume and after a
 * successful activity result, and detached on stop, view destruction and detach. The markups list
 * is the only state kept between callbacks, and it is read when the banner is tapped.
 */
package app.profile.invitees

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.bill.guide.GuideResponse
import app.glide.BaseFragment
import app.guide.presenter.GuidePresenter
import app.persian.utils.ReferenceType
import app.recurrent.user.ReferInfo
import app.recurrent.user.LatestInviteesResponse
import app.ui.common.LayoutParamsHelper
import app.ui.dialog.SpannableSheet
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.profile.tabs.user_ids.add.view.AddUserIdActivity
import ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.view.SubcategoriesActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.widget.IncomeItemRow
import ir.mimelin.android.widget.ReferredPersonRow
import javax.inject.Inject
import org.jetbrains.anko.support.v4.share

class InviteIdsFragment : BaseFragment(), InviteIdsView {

    /**
     * Injected before initViews runs; initViews and every lifecycle override below call it, so it
     * must be set by the time the view is built.
     */
    @Inject
    lateinit var mPresenter: GuidePresenter<InviteIdsView>
    /**
     * Filled only through setMarkups and replaced wholesale on each call; while it is empty,
     * tapping the banner opens nothing.
     */
    private val markups = arrayListOf<GuideResponse.Markup>()

    /**
     * Order matters: the presenter is attached before loadData so its callbacks have a view to
     * reach, and the spinner is posted first so it is already showing when results arrive.
     */
    override fun initViews(view: View) {

        mPresenter.onAttach(this)

        // Spinner colours come from fixed resource ids.
        this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setColorSchemeResources(
            2131099740,
            2131099754,
            2131099764
        )
        // A pull shows the spinner and reloads everything through loadData, while reloadData and
        // the activity-result path call loadTypes instead.
        this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            showRetry()
            mPresenter.loadData()
        }
        showRetry()

        // The deleted-ids row and the show-all button open the same subcategories screen, told
        // apart only by the TYPE extra.
        requireView().findViewById<LinearLayout>(R.id.flDeletedIds).setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    SubcategoriesActivity::class.java
                ).putExtra(
                    "TYPE",
                    ReferenceType.DELETED
                )
            )
        }

        requireView().findViewById<MaterialButton>(R.id.btnShowAllLatestInvitees).setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    SubcategoriesActivity::class.java
                ).putExtra(
                    "TYPE",
                    ReferenceType.ACCOUNT
                )
            )
        }

        requireView().findViewById<ImageView>(R.id.ivBanner).setOnClickListener { showMarkupSheet() }

        // Request code 100 is not checked in onActivityResult, which reacts to any OK result.
        requireView().findViewById<AppCompatButton>(R.id.btnAddId).setOnClickListener {
            startActivityForResult(
                Intent(
                    requireActivity(),
                    AddUserIdActivity::class.java
                ), 100
            )
        }
        mPresenter.loadData()
    }

    companion object {
        fun newInstance() = InviteIdsFragment()
    }

    /**
     * A new adapter and layout manager are set on every call, so each load replaces the list
     * rather than merging into it; nested scrolling is off so the list moves with its scrolling
     * parent.
     */
    override fun showReferredPersons(referredPersons: ArrayList<LatestInviteesResponse.ReferredPerson>) {
        requireView().findViewById<RecyclerView>(R.id.rvLatestInvitees).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            setNestedScrollingEnabled(false)
            adapter = ReferredPersonsAdapter(referredPersons)
        }
    }

    /**
     * The count arrives as text and is parsed with toLong, so "12" shows 12 while any text that is
     * not a whole number, such as "12a", throws NumberFormatException.
     */
    override fun setLatestWeekCount(count: String) {
        requireView().findViewById<IncomeItemRow>(R.id.latestWeekInvitees).setValue(count.toLong())
    }

    override fun setDirectInviteesCount(directInviteesCount: Int) {
        requireView().findViewById<IncomeItemRow>(R.id.directInvitees).setValue(directInviteesCount)
    }

    /**
     * Uses the nullable view, so a call that arrives after the view is gone does nothing, whereas
     * the requireView calls elsewhere would throw.
     */
    override fun showMyIds(ids: List<ReferInfo.ReferCode>) {
        view?.findViewById<RecyclerView>(R.id.rvMyIds)?.let { rv ->
            rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            rv.setNestedScrollingEnabled(false)
            rv.adapter = MyIdsAdapter(ids)
        }
    }

    /**
     * Only the list's emptiness matters: an empty list hides the deleted-ids row, and any other
     * list shows it, animated by the transition on cardMyIds.
     */
    override fun updateDeletedVisibility(list: List<LatestInviteesResponse.ReferredPerson>) {
        when {
            list.isEmpty() -> {
                TransitionManager.beginDelayedTransition(requireView().findViewById<LinearLayout>(R.id.cardMyIds))
                requireView().findViewById<LinearLayout>(R.id.flDeletedIds).visibility = View.GONE
            }
            else -> {
                TransitionManager.beginDelayedTransition(requireView().findViewById<LinearLayout>(R.id.cardMyIds))
                requireView().findViewById<LinearLayout>(R.id.flDeletedIds).visibility = View.VISIBLE

            }
        }
    }

    /**
     * Copies the items into the fragment's own list, so later changes to the caller's list do not
     * reach the sheet.
     */
    override fun setMarkups(markups: ArrayList<GuideResponse.Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    /**
     * Returns silently until markups have arrived. Confirming opens AddUserIdActivity with the
     * same request code 100 as the add button.
     */
    fun showMarkupSheet() {
        if (markups.isEmpty()) return

        MarkupBottomSheet(requireContext()).apply {
            setTitle(getString(R.string.haftadsi_make_invite_id_guide))
            setButtonText(getString(R.string.continuation))
            setItems(markups)
            setConfirmListener {
                startActivityForResult(
                    Intent(
                        requireActivity(),
                        AddUserIdActivity::class.java
                    ), 100
                )
            }
        }.show()
    }

    /**
     * Reloads through loadTypes, not loadData.
     */
    override fun reloadData() {
        mPresenter.loadTypes()
    }

    /**
     * The only method here that turns the refresh spinner off, so it acts as the end signal for
     * every load.
     */
    override fun showEmpty() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
    }

    /**
     * Despite the name, this shows the refresh spinner; the change is posted so it runs after the
     * view's pending work.
     */
    override fun showRetry() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.post {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
        }
    }

    /**
     * requestCode is not checked, so an OK result from the add screen (100) or the subcategories
     * screen (111) both re-attach the presenter and reload through loadTypes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            mPresenter.onAttach(this)
            showRetry()
            mPresenter.loadTypes()
        }
    }


    /**
     * Re-attaches after onStop has detached, so callbacks reach the fragment again once it is
     * visible.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.onAttach(this)
    }

    /**
     * The presenter is attached from onResume until onStop, and detach is called again when the
     * view or the fragment goes away.
     */
    override fun onDestroyView() {
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        mPresenter.onDetach()
    }

    override fun onStop() {
        mPresenter.onDetach()
        super.onStop()
    }

    /**
     * Inflates a fixed layout id; initViews looks up its views by id in that layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(2131558537, container, false)
    }

    /**
     * The sheet's done button is the only path in this fragment that reaches deleteGuide.
     */
    private fun showDeleteDialog(id: String) {
        SpannableSheet(requireContext()).apply {
            setDescription(getString(R.string.delete_id_explain, id))
            setButtonText(2131886513)
            setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
                override fun onDoneClick() {
                    mPresenter.deleteGuide(id)
                }
            })
        }.show()
    }

    /**
     * One row per refer code, each with delete, share and details actions.
     */
    inner class MyIdsAdapter(private val ids: List<ReferInfo.ReferCode>) :
        RecyclerView.Adapter<MyIdsAdapter.MyIdViewHolder>() {

        inner class MyIdViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
            private val idText = root.findViewById<TextView>(R.id.tvGuideCode)
            val deleteIcon = root.findViewById<ImageView>(R.id.ivDeleteICon)
            private val shareButton = root.findViewById<MaterialButton>(R.id.btnShare)
            private val detailsLayout = root.findViewById<FrameLayout>(R.id.flIDDetails)

            fun bind(myReferId: ReferInfo.ReferCode) {
                idText.text = myReferId.id
                // Passes null because no popup is open here, so the callback's dismiss step does
                // nothing.
                deleteIcon.setOnClickListener {
                    DeleteIdDialogCallback(this@InviteIdsFragment, myReferId).invoke(null)
                }
                shareButton.setOnClickListener {
                    // The share text is built from a string resource with the referral link and
                    // the id as its two format arguments.
                    val shareText = this@InviteIdsFragment.getString(2131887482, myReferId.referralLink, myReferId.id)
                    this@InviteIdsFragment.share(shareText)
                }
                // Opens subcategories for this id with request code 111, after setting the id on
                // REFER_ID before it goes into the intent.
                detailsLayout.setOnClickListener {
                    startActivityForResult(
                        Intent(
                            requireActivity(),
                            SubcategoriesActivity::class.java
                        ).putExtra(
                            "TYPE",
                            ReferenceType.REFER_ID.apply { setMyReferId(myReferId) }
                        ), 111
                    )
                }
            }

            // Asks to delete the id, then closes the popup if one is shown
            inner class DeleteIdDialogCallback(private val fragment: InviteIdsFragment, private val myReferId: ReferInfo.ReferCode) : ((PopupWindow?) -> Unit) {
                /**
                 * Shows the delete sheet first, then dismisses the popup if one was passed.
                 */
                override fun invoke(popupWindow: PopupWindow?) {
                    fragment.showDeleteDialog(myReferId.id)
                    popupWindow?.dismiss()
                }

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyIdViewHolder {
            // The row layout must contain the four views that MyIdViewHolder looks up.
            val root = LayoutInflater.from(requireContext()).inflate(2131558566, parent, false)
            return MyIdViewHolder(root)
        }

        override fun getItemCount() = ids.size

        override fun onBindViewHolder(holder: MyIdViewHolder, position: Int) {
            holder.bind(ids[position])
        }

    }

    /**
     * Each row is a ReferredPersonRow built in code rather than inflated.
     */
    inner class ReferredPersonsAdapter(private val referredPersons: ArrayList<LatestInviteesResponse.ReferredPerson>) :
        RecyclerView.Adapter<ReferredPersonsAdapter.ReferredPersonViewHolder>() {

        inner class ReferredPersonViewHolder(private val row: ReferredPersonRow) : RecyclerView.ViewHolder(row) {
            /**
             * The last-row flag is inverted before it reaches setData: with 3 persons, rows 0 and
             * 1 get true and row 2 gets false.
             */
            fun bind(referredPerson: LatestInviteesResponse.ReferredPerson, isLast: Boolean) {
                row.setData(referredPerson.joinDate, referredPerson.income, !isLast)
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReferredPersonViewHolder {
            val context = requireContext()
            return ReferredPersonViewHolder(ReferredPersonRow(context).apply {
                // Rows take full width and wrap their content height, as linear layout params.
                layoutParams = LayoutParamsHelper.builder.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent())
            })
        }

        override fun onBindViewHolder(holder: ReferredPersonViewHolder, position: Int) {
            holder.bind(referredPersons[position], position == referredPersons.lastIndex)
        }

        override fun getItemCount() = referredPersons.size

    }
}
