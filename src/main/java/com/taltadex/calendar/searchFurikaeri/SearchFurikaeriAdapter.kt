/*
 * Shows reflection entries as cards in a RecyclerView, each with an image and a label that is
 * either the year or the month, depending on the type given to the constructor. onCreateViewHolder
 * inflates one card layout, and onBindViewHolder fills it from the FurikaeriItem at that position.
 * Taps are reported back by position through OnItemClickListener. The list passed in is kept and
 * changed in place by addItems and clearItems.
 */
package com.taltadex.calendar.searchFurikaeri

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.taltadex.calendar.R

import model.FurikaeriItem

import org.joda.time.DateTime

class SearchFurikaeriAdapter(private val mItems: MutableList<out Any>, private val mContext: Context, private val type: Int, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<SearchFurikaeriAdapter.ViewHolder>() {
    private val viewType: Int = 1
    private var date = DateTime()

    /**
     * Every position returns 1, so one layout and one holder kind serve all rows.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).
            inflate(R.layout.layout_search_furikaeri_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each element must be a FurikaeriItem, or this cast throws.
        holder.imageView.setImageDrawable(ContextCompat.getDrawable(mContext, (mItems[position] as FurikaeriItem).imageRes))
        // Type 1 shows the year, otherwise the month
        holder.textView!!.text = if (type == 1) (mItems[position] as FurikaeriItem).year
                                    .toString() + "年" else (mItems[position] as FurikaeriItem).month.toString() + "月"
        // The lambda keeps the position from bind time, so a card bound at 3 reports 3 when
        // tapped.
        holder.cardView.setOnClickListener { mItemClickListener.onItemClick(position) }
    }

    fun addItems(items: List<Any>) {
        @Suppress("UNCHECKED_CAST") (this.mItems as MutableList<Any>).addAll(items)
    }

    fun clearItems() {
        // Clearing then redraws every row through notifyDataSetChanged.
        mItems.clear()
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById<View>(R.id.card_view) as CardView
        val imageView: ImageView = itemView.findViewById(R.id.todo_charactor)
        val textView: TextView? = itemView.findViewById(R.id.dIdexText)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
