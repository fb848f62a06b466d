/*
 * Renders a list of schedule items as to-do rows, each with a stamp image, a check box, a title, a
 * time range and a badge. onCreateViewHolder chooses the row layout from displayMode.
 * onBindViewHolder hands every row to bindItemView. Clicks on the card or the check box go to the
 * supplied OnItemClickListener with the bound position. displayMode comes from calendarMode and
 * drives both the layout choice and whether the check box is shown.
 */
package app.todo.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.calendar.CalendarMode
import app.dialog.StampImageLoader
import app.dialog.StampInfo
import app.ui.ScheduleItem
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity
import org.joda.time.DateTime

/**
 * Entries of items are untyped, but every entry is cast to ScheduleItem when bound, so any other
 * element type throws ClassCastException.
 */
class TodoListAdapter(
    private val items: List<*>,
    private val context: Context,
    private val calendarMode: CalendarMode,
    private val itemClickListener: OnItemClickListener,
    options: ListAdapterOptions? = null
) : RecyclerView.Adapter<TodoListAdapter.ItemViewHolder>() {

    interface OnItemClickListener {
        fun onItemSelected(pos: Int)
        fun onCheckToggled(pos: Int, imageView: ImageView)
    }

    interface ListAdapterOptions {
    }

    /**
     * Only one view type exists, and getItemViewType returns it for every position.
     */
    private val VIEW_ITEM = 1
    private var displayMode = calendarMode
    private var currentDateTime = DateTime()

    /**
     * card, characterImage and checkImage are non-null, so both row layouts must contain them; the
     * nullable views are skipped through safe calls when a layout lacks them.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card: CardView = itemView.findViewById<View>(R.id.card_view) as CardView
        val characterImage: ImageView = itemView.findViewById(R.id.todo_charactor)
        val titleView: TextView? = itemView.findViewById(R.id.jobTitle)
        val checkImage: ImageView = itemView.findViewById(R.id.checkImageView)
        val startTimeView: TextView? = itemView.findViewById(R.id.time_start)
        val timeDivider: TextView? = itemView.findViewById(R.id.time_divider)
        val endTimeView: TextView? = itemView.findViewById(R.id.time_end)
        val badgeImage: ImageView? = itemView.findViewById(R.id.job_badge_image)
    }

    fun bindItemView(holder: ItemViewHolder, position: Int) {
        // Holders are recycled, so the previous check and stamp images are cleared before the row
        // is bound.
        holder.checkImage.setImageDrawable(null)
        holder.checkImage.setImageResource(0)
        holder.characterImage.setImageDrawable(null)
        val currentItem = items[position] as ScheduleItem
        // A row with no stampName, or one that StampInfo cannot match, loads no stamp image but
        // still has its title, times and listeners set.
        val idName = currentItem.stampName
        val stamp = idName?.let { StampInfo.fromByStampName(it) }

        // A session entity loads only its custom name with a zero drawable id, while a StampInfo
        // also passes its own icon drawable id.
        when (stamp) {
            is StampSessionEntity -> {
                stamp.customStampName?.let {
                    StampImageLoader.loadStampInto(context, it, holder.characterImage, 0)
                }
            }
            is StampInfo -> {
                StampImageLoader.loadStampInto(context, stamp.itemName, holder.characterImage, stamp.iconDrawableId)
            }
        }
        // Status 1 ORs in the strike-through flag; any other status clears only that bit, so flags
        // 0x11 become 0x01 and other paint flags are kept.
        when (currentItem.completeFlg) {
            1 -> {
                holder.titleView?.setPaintFlags((holder.titleView?.paintFlags ?: 0) or Paint.STRIKE_THRU_TEXT_FLAG)
                holder.checkImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.checkbox_checked))
            }
            0 -> {
                holder.titleView?.setPaintFlags((holder.titleView?.paintFlags ?: 0) and Paint.STRIKE_THRU_TEXT_FLAG.inv())
                holder.checkImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.checkbox_unchecked))
            }
            else -> {
                holder.titleView?.setPaintFlags((holder.titleView?.paintFlags ?: 0) and Paint.STRIKE_THRU_TEXT_FLAG.inv())
                holder.checkImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.checkbox_unchecked))
            }
        }
        holder.titleView?.text = currentItem.title
        // The position captured at bind time is what both listeners receive.
        holder.card.setOnClickListener { itemClickListener.onItemSelected(position) }
        // After notifying the listener, the title is struck through whatever the current status
        // is.
        holder.checkImage.setOnClickListener {
            itemClickListener.onCheckToggled(position, holder.checkImage)
            holder.titleView?.setPaintFlags(
                (if (holder.titleView != null) (holder.titleView?.paintFlags ?: 0) else 0) or Paint.STRIKE_THRU_TEXT_FLAG
            )
        }
        if (displayMode == CalendarMode.MONTH) {
            holder.checkImage.visibility = View.GONE
        }
        else{
            holder.checkImage.visibility = View.VISIBLE
        }
        // Times are shown as 24-hour hours and minutes, and each view is hidden when its time is
        // null.
        currentItem.startTime?.let {
            holder.startTimeView?.text = it.toString("HH:mm")
            holder.startTimeView?.visibility = View.VISIBLE
        } ?: run {
            holder.startTimeView?.visibility = View.GONE
        }
        // The divider follows the end time, so a start time with no end time shows alone.
        currentItem.endTime?.let {
            holder.endTimeView?.text = it.toString("HH:mm")
            holder.endTimeView?.visibility = View.VISIBLE
            holder.timeDivider?.visibility = View.VISIBLE
        } ?: run {
            holder.endTimeView?.visibility = View.GONE
            holder.timeDivider?.visibility = View.GONE
        }
        // INVISIBLE keeps the badge's space, so rows stay aligned with or without it.
        holder.badgeImage?.visibility = if (currentItem.hasAlarm()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * viewType is ignored; only displayMode decides between the two layouts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return if (displayMode == CalendarMode.MONTH) {
            val v = LayoutInflater.from(context).inflate(R.layout.todo_widget_item, parent, false)
            ItemViewHolder(v)
        } else {
            val v = LayoutInflater.from(context).inflate(R.layout.item, parent, false)
            ItemViewHolder(v)
        }
    }

    override fun getItemCount(): Int = items.size
    override fun getItemViewType(position: Int): Int = VIEW_ITEM
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItemView(holder, position)
    }

}
