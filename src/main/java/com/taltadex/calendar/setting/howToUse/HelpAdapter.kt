/*
 * Lists the help topics of HowToUseActivity, one title a row; a tap reports the view, the row's
 * position and the topic id to the listener.
 */
package com.taltadex.calendar.setting.howToUse

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taltadex.calendar.R
import help.HelpItem

/**
 * Keeps the caller's list as given and never changes it, so the row count and each row's topic
 * always follow that list.
 */
class HelpAdapter(private val items: List<HelpItem>) : RecyclerView.Adapter<HelpAdapter.ViewHolder>() {

    interface ItemClickListener {
        /**
         * ThemeId carries the bound HelpItem's id, not a theme; position is the row's adapter
         * position at the moment of the tap.
         */
        fun onItemClick(view: View, position: Int, ThemeId: Int)
    }

    /**
     * Stays null until setOnItemClickListener is called; taps before then do nothing because of
     * the safe call.
     */
    private var listener: ItemClickListener? = null

    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.help_item_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.help_list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // The position is read when the tap happens, not when the row is bound, so it follows
        // later moves of the row; the listener is also looked up at tap time.
        holder.itemView.setOnClickListener { view ->
            listener?.onItemClick(view, holder.bindingAdapterPosition, item.id)
        }
    }

    override fun getItemCount(): Int = items.size
}
