/*
 * Lists charity groups in a vertical RecyclerView, with one VitrinRow per group holding that
 * group's charity items. showCharities stores the groups in charityList and installs a new adapter
 * over it. onCreateView rebuilds the layout and then calls showCharities with the stored list, so
 * groups set earlier are shown again. Tapping a charity item starts CharityActivity for a result,
 * with the item as an extra. initViews only attaches the presenter; the data itself arrives
 * through showCharities.
 */
package app.charity.view.list

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bill.remote.model.charity.CharityRows
import app.charity.presenter.base.CharityPresenterContract
import app.glide.BaseFragment
import app.glide.PaymentView
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.VitrinRow
import ir.mimelin.android.ui.vitrin.charities.institutes.charity.view.CharityActivity
import javax.inject.Inject
import org.jetbrains.anko.internals.AnkoInternals

class CharitiesFragment : BaseFragment(), PaymentView {

    companion object {
        /**
         * Every call returns a new fragment, one for each charities screen.
         */
        fun getInstance(): CharitiesFragment = CharitiesFragment()
    }

    @Inject
    lateinit var presenter: CharityPresenterContract<PaymentView>

    /**
     * This list outlives the view, and the adapter reads it directly rather than a copy, so it
     * always reflects what showCharities last stored.
     */
    private val charityList = ArrayList<CharityRows.CenterGroup>()
    private lateinit var recyclerView: androidx.recyclerview.widget.RecyclerView

    /**
     * It is an inner class so that row click handlers can call the fragment's
     * startActivityForResult and requireActivity.
     */
    inner class CharityAdapter(private val items: List<CharityRows.CenterGroup>) : androidx.recyclerview.widget.RecyclerView.Adapter<CharityAdapter.CharityViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: CharityViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CharityViewHolder {
            return CharityViewHolder(
                VitrinRow(parent.context))
        }

        inner class CharityViewHolder(val view: VitrinRow) : RecyclerView.ViewHolder(view) {

            fun bind(data: CharityRows.CenterGroup) {
                // Layout params are reapplied on every bind, giving each row full width, wrapped
                // height and 8f margins on all four sides.
                view.layoutParams = LayoutParamsHelper.margins(
                    LayoutParamsHelper.matchParent(),
                    LayoutParamsHelper.wrapContent(),
                    5,
                    8f, 8f, 8f, 8f
                )
                view.title = data.title
                view.titleColor = R.color.text_color_black
                // A new ArrayList is passed so that the row does not hold the group's own item
                // list.
                view.recyclerCharityItems = ArrayList(data.items)
                // Request code 100 marks this launch when its result comes back to the fragment.
                view.setOnCharityItemClickListener { charityItem ->
                    startActivityForResult(
                        AnkoInternals.createIntent(requireActivity(), CharityActivity::class.java, emptyArray()).putExtra("charity", charityItem),
                        100
                    )
                }

            }
        }
    }

    override fun initViews(view: View) {
        presenter.attachView(this)
    }

    fun showCharities(list: List<CharityRows.CenterGroup>) {
        // copy first: the given list may be charityList itself
        val items = ArrayList(list)
        // If charityList holds 3 groups and is itself passed in, items keeps those 3, so after
        // clear and addAll the list holds 3 again instead of 0.
        charityList.clear()
        charityList.addAll(items)
        // If this is called before onCreateView, reading the lateinit recyclerView throws inside
        // the try. The groups remain in charityList, and onCreateView shows them later.
        try {
            // A new layout manager and a new adapter are installed on every call, rather than the
            // existing adapter being updated.
            recyclerView.layoutManager = LinearLayoutManager(
                requireContext(), LinearLayoutManager.VERTICAL, false
            )
            recyclerView.adapter =
                CharityAdapter(charityList)
            recyclerView.adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            // failures while binding the list are ignored
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val frameLayoutParent: FrameLayout = FrameLayout(requireContext()).apply {
            layoutParams = LayoutParamsHelper.params(LayoutParamsHelper.matchParent(), LayoutParamsHelper.matchParent())
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.bg_main))
        }
        recyclerView = RecyclerView(requireContext())
        frameLayoutParent.addView(recyclerView, LayoutParamsHelper.frameParams(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent(), Gravity.TOP))
        // This shows any groups stored before the view existed. Passing charityList itself is the
        // case that the copy in showCharities handles.
        showCharities(charityList)
        return frameLayoutParent
    }
}
