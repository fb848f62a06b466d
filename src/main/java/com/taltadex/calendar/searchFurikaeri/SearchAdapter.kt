/*
 * Shows schedule search results as cards, one per ScheduleItem, with a stamp image, title, date
 * and optional start and end times. The list is owned by the caller and changed in place through
 * clearItems and addItem. Each bind resets the parts a recycled card could carry over, then fills
 * them from the item at that position. A tap on a card reports the bound position to the
 * OnSearchItemClickListener.
 */
package com.taltadex.calendar.searchFurikaeri

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.CalendarMode
import app.dialog.StampImageLoader
import app.dialog.StampInfo
import app.ui.ScheduleItem
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity
import org.joda.time.DateTime

// 検索結果リストの RecyclerView アダプター
class SearchAdapter(
    private val items: MutableList<ScheduleItem>,
    private val context: Context,
    private var calendarMode: CalendarMode,
    private val itemClickListener: OnSearchItemClickListener
) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

    private var currentDate = DateTime()
    /**
     * Returned for every position, so all rows share one layout and one holder pool.
     */
    private val viewType = 1
    /**
     * Read only in onBindViewHolder, where true hides the check image.
     */
    private var hideIcons = false

    // ViewHolder クラス
    inner class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: androidx.cardview.widget.CardView = itemView.findViewById<View>(R.id.cardView) as androidx.cardview.widget.CardView
        val charactorImage: ImageView = itemView.findViewById<ImageView>(R.id.todo_charactor)
        /**
         * These lookups are nullable, but the bind uses them with !!, so search_item must contain
         * every one of these ids.
         */
        val titleText: TextView? = itemView.findViewById<TextView>(R.id.titleText)
        val dateText: TextView? = itemView.findViewById<TextView>(R.id.dateText)
        val checkImage: ImageView = itemView.findViewById<ImageView>(R.id.checkImageView)
        val startTimeText: TextView? = itemView.findViewById<TextView>(R.id.startTimeText)
        val endTimeContainer: TextView? = itemView.findViewById<TextView>(R.id.endTimeContainer)
        val endTimeText: TextView? = itemView.findViewById<TextView>(R.id.endTimeText)
        private val extraImage: ImageView? = itemView.findViewById<ImageView>(R.id.extraImage)
    }

    // クリックイベント通知用インターフェース
    interface OnSearchItemClickListener {
        /**
         * Receives the position captured when the card was bound.
         */
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false)
        return SearchViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = viewType

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        // Clears the stamp first so a recycled card does not keep the previous item's image while
        // the new one loads.
        holder.charactorImage.setImageDrawable(null)
        holder.charactorImage.setImageResource(0)
        val item = items.get(position)
        // Items with no id, or whose id has no StampInfo, skip the stamp load but still bind the
        // rest.
        val itemId = item.itemId
        val stampInfo = itemId?.let { StampInfo.fromByStampName(it) }
        // A StampSessionEntity gets 0 as the fallback drawable, while a plain StampInfo falls back
        // to its own icon.
        if (itemId != null && stampInfo is StampSessionEntity) {
            StampImageLoader.loadStampInto(context, itemId, holder.charactorImage, 0)
        } else if (itemId != null && stampInfo is StampInfo) {
            // 通常のスタンプID
            StampImageLoader.loadStampInto(
                context,
                itemId,
                holder.charactorImage,
                stampInfo.iconDrawableId
            )
        }
        // Resets all paint flags on the reused TextView.
        holder.titleText!!.setPaintFlags(0)
        holder.titleText!!.text = item.title
        // The listener keeps this bind's position, so it reports that index until the card is
        // bound again.
        holder.cardView.setOnClickListener { view ->
            itemClickListener.onItemClick(position)
        }
        // 日付表示
        holder.dateText!!.text = item.date.toString("yyyy.MM.dd")

        // 開始時間表示
        val startTime = item.startTime
        // Both branches set visibility, because a recycled holder may still show the last item's
        // time.
        if (startTime != null) {
            holder.startTimeText!!.text = startTime.toString("HH:mm")
            holder.startTimeText!!.setVisibility(View.VISIBLE)
        } else {
            // 再利用されたビューに前の時間が残らないようにする
            holder.startTimeText!!.setVisibility(View.GONE)
        }

        // 終了時間表示
        val endTime = item.endTime
        // The container and the text are shown or hidden together.
        if (endTime != null) {
            holder.endTimeContainer!!.setVisibility(View.VISIBLE)
            holder.endTimeText!!.text = endTime.toString("HH:mm")
            holder.endTimeText!!.setVisibility(View.VISIBLE)
        } else {
            holder.endTimeContainer!!.setVisibility(View.GONE)
            holder.endTimeText!!.setVisibility(View.GONE)
        }
        if (hideIcons) {
            holder.checkImage.setVisibility(View.GONE)
        }
    }

    // 全アイテムをクリア
    fun clearItems() {
        // A full notifyDataSetChanged is needed because every row goes away at once.
        items.clear()
        notifyDataSetChanged()
    }

    fun addItem(item: ScheduleItem) {
        // Nothing is notified here, so the caller must refresh the adapter after adding items.
        items.add(item)
    }
}
