/*
 * Feeds a ViewPager2 with banner images built as plain ImageViews, loading each one from its URL
 * with Glide or else from a drawable resource. The banner list passed in is edited in place by the
 * prepend, append and clear methods, and the inserts are notified one item at a time. Taps are
 * reported through onItemClick, which can be set in the constructor or later through
 * setOnSliderClickListener.
 */
package app.slider.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.model.charity.CharityModels.BankInfo
import app.ui.common.LayoutParamsHelper
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import ir.mimelin.android.Base
import ir.mimelin.android.R

class SliderAdapter(
    private val sliders: MutableList<BankInfo>,
    viewPager2: ViewPager2,
    var onItemClick: ((bankInfo: BankInfo) -> Unit)?
) : RecyclerView.Adapter<SliderAdapter.SliderViewHolder>() {

    fun prependSliders(bannerList: List<BankInfo>) {
        // Walks the list backwards and inserts each item at 0, so the banners keep their order at
        // the front: prepending [A, B] to [C] gives [A, B, C].
        for (slider in bannerList.reversed()) {
            this.sliders.add(0, slider)
            notifyItemInserted(0)
        }
    }

    fun appendSliders(sliders: List<BankInfo>) {
        for (slider in sliders) {
            this.sliders.add(slider)
            // Notifies the new last index after each add, so appending [B] to [A] inserts at 1.
            notifyItemInserted(this.sliders.size - 1)
        }
    }

    /**
     * Sets the listener told which banner was tapped.
     */
    fun setOnSliderClickListener(onSliderClick: (bankInfo: BankInfo) -> Unit) {
        onItemClick = onSliderClick
    }

    fun clearSliders() {
        this.sliders.clear()
    }

    inner class SliderViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderViewHolder {
        return SliderViewHolder(
            ImageView(Base.getInstance())
        )
    }

    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        holder.imageView.apply {
            // Layout params are set on every bind, so each page fills the pager and is centered.
            adjustViewBounds = true
            layoutParams = LayoutParamsHelper
                .frameParams(
                    width = LayoutParamsHelper.matchParent(),
                    height = LayoutParamsHelper.matchParent(),
                    gravity = Gravity.CENTER
                )
        }
        val imageUrl = sliders[position].image?.url ?: ""
        val imageRes = sliders[position].image?.resId ?: -1
        // The URL takes precedence over the resource id, and -1 means there is no resource. With
        // neither set, the image view is cleared.
        if (imageUrl.isEmpty()) {
            // Clearing the Glide request first stops an earlier load on a recycled view from later
            // filling it with an old banner.
            Glide.with(holder.imageView.context).clear(holder.imageView)
            holder.imageView.setImageDrawable(null)
        }
        if (imageUrl.isNotEmpty()) {
            holder.imageView.context.let {
                val options = RequestOptions()
                    .placeholder(R.drawable.placeholder_base_back_256)
                    .error(R.drawable.placeholder_base_back_256)
                Glide.with(holder.imageView.context)
                    .applyDefaultRequestOptions(options)
                    .load(imageUrl)
                    .into(holder.imageView)
            }
        } else if (imageRes != -1) {
            holder.imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.imageView.context,
                    imageRes
                )
            )
        }
        holder.imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reports the item at the holder's current position.
                val current = holder.adapterPosition
                // NO_POSITION occurs while a holder is being removed or is not yet laid out, and
                // such taps are dropped.
                if (current != RecyclerView.NO_POSITION) {
                    onItemClick?.invoke(sliders[current])
                }
            }
        })
    }

    override fun getItemCount(): Int = sliders.size

}
