/*
 * Shows stamp images in a RecyclerView grid and loads each one from a .webp file in app storage.
 * Each cell is sized from the display width and can be tapped or long-pressed to start a drag.
 * Items are either StampInfo, read from custom_stamps_dir/files_dir by item name, or
 * StampSessionWithObjects, read from custom_stamps_user_dir by the session's custom stamp name.
 * bindStampView does all the per-row work: it clears the recycled image, loads the new one,
 * attaches the listeners and sets the size. The item list is the caller's own list object, which
 * setItems and clearItems edit in place.
 */
package com.taltadex.calendar.setting.stampMaker

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionWithObjects
import app.ui.CharacterDragShadow
import app.ui.StampItem
import app.ui.ViewDragShadow
import app.dialog.AppLog
import app.dialog.ScreenInfo
import app.dialog.StampInfo
import java.io.File

class StampGridAdapter(
    private val mContext: Context,
    private val mItems: MutableList<StampItem>,
    private var mDisplaySize: Point,
    private val mItemClickListener: OnStampClickListener
) : RecyclerView.Adapter<StampGridAdapter.StampViewHolder>() {

    private val viewType = 1
    private val imageScale = 0.043
    /**
     * Read once at construction, so the size scaling always uses this width even if mDisplaySize
     * is later reassigned.
     */
    private val displayWidth = mDisplaySize.x

    /////////////////////////////////////////////////////////////////////
    inner class StampViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView? = itemView.findViewById(R.id.stampImageView)
    }

    /////////////////////////////////////////////////////////////////////
    private fun loadCustomStampImage(context: Context, dir: String, fileName: String, imageView: ImageView) {
        // Resolves <files dir>/<dir>/<fileName>.webp. If the file is missing or BitmapFactory
        // returns null, only a debug line is logged and the view stays as bindStampView left it,
        // which is cleared.
        val filesDir = File(context.filesDir, dir)
        val imageFile = File(filesDir, "$fileName.webp")
        if (imageFile.exists()) {
            val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
            if (bitmap != null) {
                AppLog.logDebug("customStamp found imageFile:" + imageFile.absolutePath)
                imageView.setImageBitmap(bitmap)
            } else {
                AppLog.logDebug("customStamp not found1: " + imageFile.absolutePath)
            }
        } else {
            AppLog.logDebug("customStamp not found2: " + imageFile.absolutePath)
        }
    }

    /////////////////////////////////////////////////////////////////////
    fun setItems(items: List<StampItem>) {
        // Edits the same list object instead of swapping the reference, so the constructor's
        // caller sees the change. The grid is not notified here.
        if (this.mItems.size > 0) this.mItems.clear()
        this.mItems.addAll(items)
    }

    /////////////////////////////////////////////////////////////////////
    fun getItem(position: Int): StampItem {
        return mItems[position]
    }

    /////////////////////////////////////////////////////////////////////
    override fun onCreateViewHolder(parent: ViewGroup, vt: Int): StampViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.stamp_item_layout, parent, false)
        return StampViewHolder(view, viewType)
    }

    /////////////////////////////////////////////////////////////////////
    override fun onBindViewHolder(holder: StampViewHolder, position: Int) {
        bindStampView(holder, position)
    }

    /////////////////////////////////////////////////////////////////////
    @SuppressLint("ClickableViewAccessibility", "NewApi")
    private fun bindStampView(holder: StampViewHolder, position: Int) {
        // Recycled holders still carry the previous row's bitmap, and clearing it first keeps a
        // failed load from showing another item's stamp.
        holder.imageView!!.setImageDrawable(null)
        val localView = holder.imageView as ImageView

        if (mItems[position] is StampInfo) {
            loadCustomStampImage(
                holder.itemView.context,
                "custom_stamps_dir/files_dir",
                (mItems[position] as StampInfo).itemName,
                holder.imageView!!
            )
        } else if (mItems[position] is StampSessionWithObjects) {
            val stampName =
                (mItems[position] as StampSessionWithObjects).session.customStampName ?: "stamp_hatena"
            loadCustomStampImage(
                holder.itemView.context,
                "custom_stamps_user_dir",
                stampName,
                holder.imageView!!
            )
        }

        // The StampItem travels as the drag's local state inside CharacterDragShadow, so drop
        // targets can read it from DragEvent.getLocalState(). The ClipData is only a plain-text
        // placeholder. Returning true consumes the long press, so the click listener does not fire
        // as well.
        holder.imageView?.setOnLongClickListener { view ->
            val item = mItems[position]
            val shadow = CharacterDragShadow(item, localView.width, localView.height)
            val dragData = ClipData(
                "test",
                arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN),
                ClipData.Item("test")
            )
            val dragShadow = ViewDragShadow(holder.imageView)
            // startDragAndDrop exists from API 24, and older devices use the deprecated startDrag
            // with the same arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view.startDragAndDrop(
                    dragData,
                    dragShadow,
                    shadow,
                    0
                )
            } else {
                @Suppress("DEPRECATION")
                view.startDrag(dragData, dragShadow, shadow, 0)
            }
            true
        }

        holder.imageView!!.setOnClickListener { view ->
            mItemClickListener.onStampClick(position)
        }

        // Stamp size factor depends on the display width
        val scale = when {
            // Narrower displays get a larger factor and wider ones a smaller one. Widths under 700
            // and from 1000 to 1099 keep the base 0.043.
            700 <= displayWidth && displayWidth < 800 -> imageScale * 1.3
            800 <= displayWidth && displayWidth < 900 -> imageScale * 1.2
            900 <= displayWidth && displayWidth < 1000 -> imageScale * 1.1
            1100 <= displayWidth && displayWidth < 1300 -> imageScale * 0.9
            1300 <= displayWidth && displayWidth < 1500 -> imageScale * 0.8
            1500 <= displayWidth -> imageScale * 0.7
            else -> imageScale
        }

        // Width 750 gives 0.043 × 1.3 = 0.0559, and 750 × 0.0559 = 41.9 truncates to 41. Width
        // 1080 gives 46, and width 1600 gives 0.0301 × 1600 = 48.2, which becomes 48. The result
        // is treated as dp and converted to pixels below.
        val widthHeight = (displayWidth * scale).toInt()

        // Height and width get the same value, so every cell is square. requestLayout applies the
        // new params to a recycled view.
        holder.imageView!!.layoutParams.height = ScreenInfo.dpToPx(widthHeight)
        holder.imageView!!.layoutParams.width = ScreenInfo.dpToPx(widthHeight)
        holder.imageView!!.requestLayout()
    }

    /////////////////////////////////////////////////////////////////////
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    /////////////////////////////////////////////////////////////////////
    override fun getItemCount(): Int {
        return mItems.size
    }

    /////////////////////////////////////////////////////////////////////
    fun clearItems() {
        // Unlike setItems, this notifies the adapter, so the grid empties at once.
        mItems.clear()
        notifyDataSetChanged()
    }

    /////////////////////////////////////////////////////////////////////
    interface OnStampClickListener {
        fun onStampClick(position: Int)
    }
}
