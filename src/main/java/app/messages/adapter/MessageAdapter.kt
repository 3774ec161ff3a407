/*
 * Shows Message rows in a RecyclerView and runs a multi-select mode that a long press starts. The
 * adapter owns the items list and changes it in place. Each Message carries its own selected flag,
 * which the click handlers flip and bind reads back to size the checkmark. Taps and selection
 * changes go to an optional MessageActionListener, and with none set they are dropped.
 */
package app.messages.adapter

import android.content.Context
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.recurrent.user.MessageModels.Message
import ir.mimelin.android.R

class MessageAdapter(
    val items: ArrayList<Message>,
    context: Context,
    private val onSelectionChanged: ((Boolean) -> Unit)?
) : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    /**
     * True while taps toggle selection instead of opening a message; a long press sets it, and it
     * is cleared when the last selected row is tapped off or by clearSelection.
     */
    private var selectionMode: Boolean = false
    private var listener: MessageActionListener? = null
    /**
     * Empties the list and copies data into it, then redraws every row; the list object itself is
     * kept, so callers holding items see the new contents.
     */
    fun replaceItems(data: ArrayList<Message>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Leaves selection mode and unchecks every selected row, notifying only those rows so bind
     * shrinks their checkmark. The listener is not told of the mode or count change.
     */
    fun clearSelection() {
        selectionMode = false
        for (index in items.indices) {
            if (items[index].isSelected()) {
                val msg = items[index]
                msg.setSelected(false)
                items[index] = msg
                notifyItemChanged(index)
            }
        }
    }

    fun getItem(index: Int): Message {
        return items[index]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        // message list item layout
        val v = LayoutInflater.from(parent.context)
            .inflate(2131558642, parent, false)
        return MessageViewHolder(v)
    }

    /**
     * The click handlers capture the position passed here and use it to index items when they
     * fire.
     */
    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.titleView.setText(items[position].getTitle())
        holder.subtitleView.text = items[position].getSubtitle()

        if (items[position].isRead()) {
            holder.newBadgeView.visibility = View.GONE
        } else {
            holder.newBadgeView.visibility = View.VISIBLE
        }

        // A long press always enters selection mode and flips this row. The checkmark scale is
        // read from the flag before the flip: an unselected row grows to 1 and a selected one
        // shrinks to 0. The mode change is reported before the new selected count.
        holder.parentLayout.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                selectionMode = true
                TransitionManager.beginDelayedTransition(holder.motionLayout)
                holder.selectCheckView.scaleX = if (items[position].isSelected()) 0F else 1F
                holder.selectCheckView.scaleY = if (items[position].isSelected()) 0F else 1F
                listener?.onSelectionModeChanged(selectionMode)
                items[position].setSelected(!items[position].isSelected());
                listener?.onSelectionCountChanged(items.filter { it.isSelected() }.size)
                return true
            }
        })

        holder.timeView.setText(
            items[position].getTime()
        )
        // In selection mode a tap flips this row's flag and checkmark and reports the count; if no
        // row is still selected it leaves the mode and reports false. For example, tapping the
        // only selected row gives count 0, then mode false. Outside selection mode the tap just
        // passes the position to onItemClicked.
        holder.parentLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (selectionMode) {
                    if (items[position].isSelected()) {
                        TransitionManager.beginDelayedTransition(holder.motionLayout)
                        holder.selectCheckView.scaleX = 0F
                        holder.selectCheckView.scaleY = 0F
                    } else {
                        TransitionManager.beginDelayedTransition(holder.motionLayout)
                        holder.selectCheckView.scaleX = 1F
                        holder.selectCheckView.scaleY = 1F
                    }
                    items[position].setSelected(!items[position].isSelected());
                    listener?.onSelectionCountChanged(items.filter { it.isSelected() }.size)
                    if (items.none { it.isSelected() }) {
                        selectionMode = false
                        listener?.onSelectionModeChanged(selectionMode)
                    }
                } else {
                    listener?.onItemClicked(position)
                }

            }
        })

        // Resets the checkmark and avatar from the message state, so a recycled holder does not
        // keep the previous row's look.
        holder.bind(items[position])
    }


    override fun getItemCount(): Int {
        return items.size

    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setListener(listener: MessageActionListener): MessageAdapter {
        this.listener = listener
        return this
    }

    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val subtitleView: TextView = itemView.findViewById(R.id.tvSubtitle)
        val timeView: TextView = itemView.findViewById(R.id.tvTime)
        val newBadgeView: TextView = itemView.findViewById(R.id.tvNew)
        val parentLayout: LinearLayout = itemView.findViewById(R.id.lyt_parent)
        val motionLayout: ConstraintLayout = itemView.findViewById(R.id.motionLayout)
        val selectCheckView: ImageView = itemView.findViewById(R.id.selectCheck)
        private val avatarView: ImageView = itemView.findViewById(R.id.ivAvatar);
        /**
         * Scale 0 hides the checkmark without changing its layout space; scale 1 shows it.
         */
        fun bind(message: Message) {
            if (message.isSelected()) {
                selectCheckView.scaleX = 1F
                selectCheckView.scaleY = 1F
            } else {
                selectCheckView.scaleX = 0F
                selectCheckView.scaleY = 0F
            }
            if (message.isRead()) {
                // avatar for a read message
                avatarView.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        2131231348
                    )
                )
            } else {
                // avatar for an unread message
                avatarView.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        2131231393
                    )
                )
            }
        }

    }

    interface MessageActionListener {
        fun onSelectionCountChanged(selectionCount: Int)
        fun onItemClicked(position: Int)
        fun onSelectionModeChanged(selectionMode: Boolean)

    }
}
