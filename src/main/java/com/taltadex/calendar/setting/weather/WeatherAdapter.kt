/*
 * Lists the prefectures of the weather settings screen, one name a row, with a check mark on the
 * saved one; a tap reports the row's prefecture code to the listener.
 */
package com.taltadex.calendar.setting.weather

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.weather.response.Prefecture

/**
 * Holds the caller's list and never changes it; any change to that list must be reported to the
 * adapter by the caller.
 */
class WeatherAdapter(private val items: MutableList<Prefecture>) :
    RecyclerView.Adapter<WeatherAdapter.ViewHolder>() {

    interface OnItemClickListener {
        /**
         * prefectureCode is the bound item's prefecture_code; position is read when the tap
         * happens.
         */
        fun onItemClick(view: View, position: Int, prefectureCode: Int)
    }

    /**
     * Stays null until setOnItemClickListener is called, and taps before then are ignored.
     */
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.weather_item_name)
        val check: TextView = view.findViewById(R.id.weather_item_check)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.weather_list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.prefecture_name
        // Both states are set on every bind, so a recycled row never keeps an old check mark;
        // INVISIBLE keeps the mark's space, so names stay aligned.
        holder.check.visibility = if (item.isSelectedPoint) View.VISIBLE else View.INVISIBLE
        // The listener and position are looked up at tap time, so a listener set after binding
        // still receives taps.
        holder.itemView.setOnClickListener { view ->
            listener?.onItemClick(view, holder.bindingAdapterPosition, item.prefecture_code)
        }
    }

    override fun getItemCount(): Int = items.size
}
