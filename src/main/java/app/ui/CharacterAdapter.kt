/*
 * Shows stamp items as square image cells, reports taps by position and starts a drag when a cell
 * is long-pressed. Items live in mItems and are replaced through setItems. For reward-type
 * StampInfo entries, selectedNames decides whether the item's own icon or its StampType icon is
 * shown. bindItem resets the image, chooses a drawable by item kind and sizes the cell from the
 * screen width. setItems and setSelectedNames do not notify the adapter, so callers must notify
 * after them, while clearItems notifies by itself.
 */
package app.ui

import android.content.ClipData
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ScreenInfo
import app.dialog.StampImageLoader
import app.dialog.StampInfo
import app.rewards.adapter.StampType
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity

class CharacterAdapter(
    private val mItems: MutableList<StampItem>,
    private val mContext: Context,
    private val mItemClickListener: OnItemClickListener,
    private var spanCount: Int,
    private var mDisplaySize: Point,
    private var layoutMode: Int
) : RecyclerView.Adapter<CharacterAdapter.ImageViewHolder>() {
    /**
     * There is one constant view type, which getItemViewType returns for every position.
     */
    private val viewType: Int = 1
    private var hideRewards = false
    private var selectedNames = ArrayList<String>()

    fun setItems(items:List<StampItem> ) {
        if ( this.mItems.size > 0 ) {
            this.mItems.clear()
        }
        this.mItems.addAll(items)
    }

    fun setSelectedNames(
        items:List<String> )
    {
        if ( this.selectedNames.size > 0 ) {
            this.selectedNames.clear()
        }
        this.selectedNames.addAll(items)
    }

    fun getItem(i: Int): StampItem{
        return this.mItems[i]
    }

    fun bindItem( holder: ImageViewHolder, i: Int) {
        // Both calls clear the recycled cell, so an item that sets no image, such as a
        // StampSessionEntity whose customStampName is null, shows nothing instead of the previous
        // item's image.
        holder.imageView!!.setImageDrawable(null)
        holder.imageView!!.setImageResource(0)

        val item= this.mItems[i]

        if (item is StampSessionEntity) {
            val customStampName = item.customStampName
            if (customStampName != null) {
                StampImageLoader.loadStampInto(
                    holder.itemView.context,
                    customStampName,
                    holder.imageView!!, 0
                )
            }
        } else if (item is StampInfo) {
            val s = item
            // 未選択の報酬アイテムはスタンプ種別のアイコンで表示する
            if (!hideRewards && s.chargeType.startsWith("reward")) {
                // An unselected reward shows the icon of its StampType, looked up by item name,
                // and a selected one shows its own icon.
                if (!selectedNames.contains(s.itemName)) {
                    val st = StampType.fromStampName(s.itemName)
                    holder.imageView!!.setImageResource(st.iconDrawableId)
                } else {
                    holder.imageView!!.setImageResource(s.iconDrawableId)
                }
            } else {
                holder.imageView!!.setImageResource(item.iconDrawableId)
            }
        }

        // The click listener is set again on each bind, so it reports the position this cell was
        // bound to.
        holder.imageView!!.setOnClickListener{ view -> onItemClick(i, view) }

        // For example, a 1080-pixel-wide screen gives 41, which dpToPx then converts for both the
        // width and the height.
        val itemWidth = (mContext.resources.displayMetrics.widthPixels * 0.038).toInt()

        holder.imageView!!.layoutParams.height = ScreenInfo.dpToPx(itemWidth)
        holder.imageView!!.layoutParams.width = ScreenInfo.dpToPx(itemWidth)
        holder.imageView!!.requestLayout()
    }


    private fun onItemClick(i: Int, view: View) {
        this.mItemClickListener.onItemClick4(i)
    }


    // 長押しでアイテムのドラッグを開始する
    private fun onItemLongClick( holder:ImageViewHolder, shape: View, view: View): Boolean {
        // Any stamp kind (StampInfo or an own StampSessionEntity) travels; the drop targets tell them apart.
        val item= this.mItems[holder.bindingAdapterPosition]

        // shadow1 goes to the drag as its local state object, and shadow2 draws the drag image
        // from the cell's ImageView.
        val shadow1 = CharacterDragShadow(item, shape.getWidth(),shape.getHeight())
        val item1= ClipData.Item("test")
        val mimeTypes= kotlin.arrayOf("text/plain")
        val clipData= ClipData("test", mimeTypes, item1)
        val shadow2= ViewDragShadow(holder.imageView)

        // startDragAndDrop exists from API 24, and older devices use startDrag with the same
        // arguments.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.startDragAndDrop(clipData, shadow2, shadow1, 0)
        } else {
            view.startDrag(clipData, shadow2, shadow1, 0)
        }

        // Returning true consumes the long press, so no click follows it.
        return true
    }

    fun clearItems(){
        this.mItems.clear()
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent:ViewGroup, type:Int):ImageViewHolder {
        val view = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_characters_item, parent, false)
        val holder= ImageViewHolder(view, this.viewType )
        val target= holder.imageView as ImageView

        // The long-click listener is attached once per holder and reads the holder's position only
        // when it is pressed.
        holder.imageView!!
            .setOnLongClickListener({ v: View ->
                this.onItemLongClick(holder, target, v)
            })

        return holder
    }

    override fun getItemCount(): Int {
        return this.mItems.size
    }

    override fun getItemViewType(i: Int): Int {
        return this.viewType
    }

    override fun onBindViewHolder(holder:ImageViewHolder, i:Int) {
        this.bindItem(holder, i)
    }


    interface OnItemClickListener {
        fun onItemClick4(position: Int)
    }

    inner class ImageViewHolder(itemView: View, i: Int) :
        RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView? = itemView.findViewById(R.id.imageView)
            private set
    }
}
