/*
 * Shows two charge screens in a ViewPager2, with a two-option toggle and a divider above them. The
 * adapter builds one FrameLayout page per position and puts the matching fragment into it through
 * the activity's fragment manager: page 0 holds the top-up fragment and page 1 the direct-charge
 * fragment. Both fragments are created once with ChargeFragment and reused each time a page is
 * bound, so a submitted phone number reaches the instance the pager shows.
 */
package app.charge.direct

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.charge.mobile.MobileTopUpFragment
import app.persian.utils.ResourceUtils
import app.recurrent.user.UserPhoneNumber
import app.topup.direct.DirectChargeFragment
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomToggleView
import ir.mimelin.android.widget.DividerView

class ChargeFragment : Fragment() {

	private lateinit var viewPager: ViewPager2
	/**
	 * Created with the ChargeFragment and kept as a field, so binding a page again moves this same
	 * instance instead of making a new one.
	 */
	private val directChargeFragment = DirectChargeFragment.newInstance(null)
	private val topUpFragment = MobileTopUpFragment.newInstance(null)

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return FrameLayout(requireContext()).apply {
			layoutParams = LinearLayout.LayoutParams(LayoutParamsHelper.MP, LayoutParamsHelper.MP)

			viewPager = ViewPager2(requireContext()).apply {
				adapter = ChargeAdapter()
				// Starts on page 1, the direct-charge page; with swiping turned off, the toggle
				// listener is the only way to change pages.
				currentItem = 1
				isUserInputEnabled = false
			}
			// the top margin leaves room for the toggle above the pages
			addView(
				viewPager,
				LayoutParamsHelper.layoutParams(LayoutParamsHelper.MP, LayoutParamsHelper.MP.toFloat(), 0, topMargin = 80f)
			)

			addView(CustomToggleView(context, R.drawable.selected_right_option_button, R.drawable.unselected_left_option_button).apply {
				(layoutParams as FrameLayout.LayoutParams).apply {
					gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
					setMargins(
						ResourceUtils.dpToPx(36),
						ResourceUtils.dpToPx(24),
						ResourceUtils.dpToPx(36),
						ResourceUtils.dpToPx(0)
					)
				}
				setRightIcon(R.drawable.ic_code_download)
				setLeftIcon(R.drawable.ic_charge)
				setRightTitle(getString(R.string.direct_charging))
				setLeftTitle(getString(R.string.charging_code))
				setOnItemClickListener {
					// Flips between the pages: 0 becomes 1, and anything else becomes 0.
					viewPager.currentItem = if (viewPager.currentItem == 0) 1 else 0
				}


			})
			// The divider uses the same 80f top margin as the pager, so it lies along the top edge
			// of the pages.
			addView(
				DividerView(context), LayoutParamsHelper.layoutParams(
					LayoutParamsHelper.MP, 2f, 0, topMargin = 80f
				)
			)
		}
	}

	/**
	 * Goes to the direct-charge instance even while page 0 is showing, because that instance is a
	 * field and stays the same across page changes.
	 */
	fun submitPhoneNumber(userPhoneNumber: UserPhoneNumber) {
		directChargeFragment.setPhoneNumber(userPhoneNumber)
	}

	inner class ChargeAdapter : RecyclerView.Adapter<ChargeAdapter.ChargeViewHolder>() {

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChargeViewHolder {
			val layout = FrameLayout(parent.context)
			// The generated id gives each page its own container id for the fragment transactions
			// in bind.
			layout.id = View.generateViewId()
			return ChargeViewHolder(layout)
		}

		override fun onBindViewHolder(holder: ChargeViewHolder, position: Int) {
			holder.bind(position)
		}

		/**
		 * Using the position as the view type stops the two pages from sharing a recycled holder,
		 * so each container stays with one page.
		 */
		override fun getItemViewType(position: Int) = position

		override fun getItemCount() = 2

		inner class ChargeViewHolder(val mItemView: FrameLayout) : RecyclerView.ViewHolder(mItemView) {
			// each page hosts its fragment inside this item's container
			fun bind(position: Int) {
				mItemView.layoutParams = LayoutParamsHelper.LayoutParamsBuilder.build(LayoutParamsHelper.MP, LayoutParamsHelper.MP)
				releaseOldContainer(if (position == 0) topUpFragment else directChargeFragment)
				if (position == 0)
					requireActivity().supportFragmentManager.beginTransaction()
						.replace(mItemView.id, topUpFragment, "directChargeFragment").commit()
				else
					requireActivity().supportFragmentManager.beginTransaction()
						.replace(mItemView.id, directChargeFragment, "directChargeFragment")
						.commit()
			}

			// a fragment placed in an earlier container must leave it before it moves here
			private fun releaseOldContainer(fragment: Fragment) {
				// fragment.id is the id of the container the fragment was added to, or 0 if it was
				// never added. Pending transactions run first, and commitNow finishes the removal
				// before the replace that follows.
				if (fragment.id != 0 && fragment.id != mItemView.id) {
					val manager = requireActivity().supportFragmentManager
					manager.executePendingTransactions()
					manager.beginTransaction().remove(fragment).commitNow()
				}
			}
		}
	}
}
