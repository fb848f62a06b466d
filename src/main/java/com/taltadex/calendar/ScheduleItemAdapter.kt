package com.taltadex.calendar

import android.content.ClipData
import android.content.ClipDescription.MIMETYPE_TEXT_PLAIN
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.calendar.CalendarMode
import app.dialog.StampInfo as CharacterItem
import app.dialog.StampImageLoader
import app.event.DateChangeEvent
import app.event.PositionSelectedEvent
import app.storage.TodoRepository
import app.ui.ScheduleDragData
import app.ui.ScheduleItem
import app.ui.ViewDragShadow
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.setting.font.FontSettings
import com.taltadex.calendar.setting.font.UserInputStringFontSetting
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

/**
 * items is shared by reference and changed in place, so callers that hold the same list see every
 * add, delete and clear.
 */
class ScheduleItemAdapter(
    val items: MutableList<ScheduleItem>,
    private val context: Context,
    var calendarMode: CalendarMode,
    private val itemClickListener: OnItemActionListener,
    private var dragCallback: DragCallback? = null
) : RecyclerView.Adapter<ScheduleItemAdapter.ViewHolder>() {

    /**
     * Returned for every position, so all rows share one view type and one recycled pool whatever
     * calendarMode is.
     */
    private val viewType = 1
    /**
     * Read on every bind; the title font and size change only when both its code and size are
     * non-null.
     */
    var fontSetting: UserInputStringFontSetting? = null
    var hideCheckImage = false
    var selectedDate = DateTime()
    /**
     * calendarMode is read only when a holder is created, so holders made earlier keep the layout
     * of the mode in force at that time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (calendarMode == CalendarMode.MONTH) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.schedule_item_grid, parent, false)
            val viewHolder = ViewHolder(view)
            val cardView = viewHolder.cardView
            // The lambda's value is the Boolean from the drag call, which tells Android whether
            // the long press was consumed.
            viewHolder.cardView.setOnLongClickListener { v ->
                val item=items[viewHolder.adapterPosition]
                // Passes the dragged item and the card's current pixel size to the drop target as
                // local state.
                val localState=ScheduleDragData(item,cardView.width,cardView.height)
                val item0 = ClipData.Item("test")
                val dragData = ClipData(
                    "test",
                    arrayOf(MIMETYPE_TEXT_PLAIN),
                    item0
                )

                val myShadow = ViewDragShadow(viewHolder.characterImage)

                // startDragAndDrop exists from API 24; older devices fall back to startDrag with
                // the same arguments.
                if(android.os.Build.VERSION.SDK_INT >= 24) {
                    v.startDragAndDrop(
                        dragData,
                        myShadow,
                        localState,
                        0
                    )
                } else {
                    @Suppress("DEPRECATION")
                    v.startDrag(
                        dragData,
                        myShadow,
                        localState,
                        0
                    )
                }
            }
            viewHolder
        } else if (calendarMode==CalendarMode.ORDER) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.schedule_drop_down_item, parent, false)
            ViewHolder(view)
        }else {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.schedule_text_over, parent, false)
            ViewHolder(view)
        }
    }

    /**
     * cardView, characterImage, checkImageLayout and checkImageView are non-null types, so every
     * inflated layout must contain those ids.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.cv_planning)
        val characterImage: ImageView = itemView.findViewById(R.id.todo_charactor)
        val titleText: TextView? = itemView.findViewById(R.id.tv_planning_title)
        val layout: RelativeLayout? = itemView.findViewById(R.id.type1)

        val checkImageLayout: LinearLayout = itemView.findViewById(R.id.checkImageLayout)
        val checkImageView: ImageView = itemView.findViewById(R.id.checkImageView)
        val startTimeText: TextView? = itemView.findViewById(R.id.start_time_text)
        val endTimeIcon: ImageView? = itemView.findViewById(R.id.end_time_icon)
        val endTimeText: TextView? = itemView.findViewById(R.id.end_time_text)
        val statusIcon: ImageView? = itemView.findViewById(R.id.status_icon)

    }

    /**
     * Does not notify the adapter; the caller must call a notify method before the new row
     * appears.
     */
    fun addItem(item: ScheduleItem) {
        items.add(item)
    }

    fun getItem(position: Int): ScheduleItem {
        return items[position]
    }

    /**
     * notifyDataSetChanged rebinds every visible row, because nothing else says which rows went
     * away.
     */
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun bindItem(
        holder: ViewHolder,
        position: Int
    ) {
        val item = items[position]
        // Clears the old image first so a recycled holder does not keep another item's stamp. If
        // the stamp name or stamp is missing, no stamp is loaded but the rest is still bound.
        holder.characterImage.setImageDrawable(null)

        val stampName = item.stampName
        val currentItem = stampName?.let { CharacterItem.fromByStampName(it) }

        // StampSessionEntity stamps load with fallback resource 0, while CharacterItem stamps pass
        // their own iconDrawableId.
        if (currentItem is StampSessionEntity) {
            StampImageLoader.loadStampInto(context, stampName, holder.characterImage, 0)
        } else if (currentItem is CharacterItem) {
            StampImageLoader.loadStampInto(context, stampName, holder.characterImage, currentItem.iconDrawableId)
        }
        var drawable: Drawable? = null
        // Resetting the flags keeps a recycled row from carrying strike-through over from another
        // item. Only completeFlg equal to 1 adds strike-through and the done tick.
        holder.titleText!!.paintFlags = 0
        if (item!!.completeFlg != 0 && item!!.completeFlg != null && item!!.completeFlg == 1) {
            holder.titleText!!.paintFlags =
                holder.titleText!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            drawable = ContextCompat.getDrawable(context, R.drawable.cellbtntickdoneblue)
        } else {

            holder.titleText!!.paintFlags =
                holder.titleText!!.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            drawable = ContextCompat.getDrawable(context, R.drawable.cellbtntickoff)
        }

        holder.checkImageView.setImageDrawable(drawable)
        holder.titleText!!.text = item.title ?: ""


        val fontCode = fontSetting?.code
        val fontSize = fontSetting?.size
        if (fontCode != null && fontSize != null) {
            holder.titleText!!.setTypeface(
                FontSettings.getCurrentTypeface(),
                FontSettings.getStyle()
            )
            // Size strings carry a "dp" suffix; falls back to 13
            val fontDpString =
                FontSettings.resolveSize(fontCode, fontSize).replace("dp", "") ?: "13"

            // For example, a resolved size of "15dp" becomes "15" and is set as 15 dip.
            holder.titleText!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontDpString.toFloat())
        }





        // Both listeners read the holder's current adapter position when tapped.
        holder.cardView.setOnClickListener {
            val p = holder.adapterPosition
            if (p != RecyclerView.NO_POSITION) itemClickListener.onItemClick2(p)
        }
        // Tells the listener first and then adds strike-through at once, without waiting for a
        // rebind.
        holder.checkImageLayout.setOnClickListener {
            val p = holder.adapterPosition
            if (p == RecyclerView.NO_POSITION) return@setOnClickListener
            itemClickListener.onDoneToggled(p, holder.checkImageView)
            holder.titleText!!.paintFlags =
                holder.titleText!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }


        // In MONTH mode the tick is hidden even though its layout stays clickable.
        if (calendarMode == CalendarMode.MONTH) {
            holder.checkImageView.visibility = View.GONE
        }
        if (item.hasAlarm()) holder.statusIcon!!.visibility = View.VISIBLE
        else holder.statusIcon!!.visibility = View.INVISIBLE
        // The time views show only this item's times; a null time hides its views.
        holder.startTimeText!!.visibility = View.GONE
        holder.endTimeIcon!!.visibility = View.GONE
        holder.endTimeText!!.visibility = View.GONE
        item.startTime?.let {
            holder.startTimeText!!.text = it.toString("HH:mm")
            holder.startTimeText!!.visibility=View.VISIBLE
        }

        item.endTime?.let {
            holder.endTimeIcon!!.visibility=View.VISIBLE
            holder.endTimeText!!.text = it.toString("HH:mm")
            holder.endTimeText!!.visibility=View.VISIBLE
        }

        if (hideCheckImage) {
            holder.checkImageView.visibility = View.GONE
        }

        // A null start time hides the type1 layout with INVISIBLE, so it still takes up space.
        holder.layout!!.visibility = if (item.startTime == null) View.INVISIBLE else View.VISIBLE

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            bindItem(holder, position)

    }

    /**
     * Deletes from storage, then posts a date change and the selected position using the
     * application's selected date. Only after that does it remove the row, so the position still
     * points at the deleted item while the events are posted.
     */
    fun deleteItem(position: Int) {
        TodoRepository().deleteTodo(items[position].id)
        val dateTime = MyApplication.getInstance().selectedDateTime
        EventBus.getDefault().post(DateChangeEvent(dateTime))
        EventBus.getDefault().post(PositionSelectedEvent(dateTime, position))
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * A flag of 1 becomes 0, and 0 or null becomes 1. The new value is saved, then
     * notifyItemChanged rebinds the row so strike-through and tick follow it.
     */
    fun toggleDone(position: Int) {
        items[position].completeFlg =
            if (items[position].completeFlg == 1) 0 else 1
        TodoRepository().updateCompleteFlg(
            items[position].id,
            items[position].completeFlg!!
        )
        notifyItemChanged(position)
    }

    /**
     * Shows a dragged row at its new place; the list itself is reordered and stored in onMoved.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Rebinds the rows as changed (new holders: with stable ids a plain data-set change keeps the
     * old one), so a row left swiped out while the user decides returns to its place.
     */
    fun clearPendingSwipe() {
        notifyItemRangeChanged(0, itemCount)
    }

    override fun getItemCount(): Int = items.size

    // Rows keep their holders by id when the list is reloaded, so a drag under way goes on
    init { setHasStableIds(true) }
    override fun getItemId(position: Int): Long = items[position].id

    override fun getItemViewType(position: Int): Int = viewType

    interface DragCallback {
    }

    /**
     * onItemClick2 fires on a card tap and onDoneToggled on a tap of the tick area, each with the
     * row's current adapter position.
     */
    interface OnItemActionListener {
        fun onItemClick2(position: Int)
        fun onDoneToggled(position: Int, checkImageView: ImageView)
    }
}
