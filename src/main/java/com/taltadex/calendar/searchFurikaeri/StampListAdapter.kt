/*
 * Shows a grid or list of stamps, each drawn from a StampInfo or from a saved session's custom
 * stamp name. The icon is square, and its size depends on displayMode, the screen size and
 * layoutVariant. Tapping an icon reports its position to OnStampClickListener. A long press starts
 * a drag whose local state is a CharacterDragShadow built from the pressed item. getItem lets
 * callers map a reported position back to the item.
 */
package com.taltadex.calendar.searchFurikaeri

import android.content.ClipData
import android.content.ClipDescription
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
import app.ui.CharacterDragShadow
import app.ui.StampItem
import app.ui.ViewDragShadow
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.database.StampSessionWithObjects

class StampListAdapter(
    private val items: MutableList<StampItem?>,
    private val context: Context,
    private val clickListener: OnStampClickListener,
    private var displayMode: Int = 0,
    private var displaySize: Point,
    private var layoutVariant: Int = 0
) : RecyclerView.Adapter<StampListAdapter.StampViewHolder>() {

    /**
     * Passed to every holder and returned for every position, so there is a single view type.
     */
    private val viewType = 1

    // ViewHolder クラス
    inner class StampViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each call clears the image, picks a source by the item's type, adds the click handler,
         * then resizes the icon.
         */
        fun bindStamp(position: Int) {
            image!!.setImageDrawable(null)
            val stampItem = items[position]
            // The icon resource is set at once and is also passed to the loader as its fallback.
            if (stampItem is StampInfo) {
                val item = stampItem
                image!!.setImageResource(item.iconDrawableId)
                val context = itemView.getContext()
                val id = item.itemName
                StampImageLoader.loadStampInto(context, id, image!!, item.iconDrawableId)
            } else if (stampItem is StampSessionWithObjects || stampItem is StampSessionEntity) {
                // Used when the item is a session whose customStampName is null.
                var customId = "stamp_hatena"
                if (stampItem is StampSessionWithObjects) {
                    val session = stampItem
                    customId = session.session.customStampName?: "stamp_hatena"
                } else if (stampItem is StampSessionEntity) {
                    val session = stampItem
                    customId = session.customStampName?: "stamp_hatena"
                }
                val context = itemView.getContext()
                StampImageLoader.loadStampInto(context, customId, image!!, 0)
            }

            // The listener keeps this bind's position until the holder is bound again.
            image!!.setOnClickListener(View.OnClickListener { view: View? ->
                // クリックされたアイテムの position を渡します
                clickListener.onStampClick(position)
            })

            // サイズの計算ロジック
            var ii = 30
            // With displayMode 0, a screen height of 2000 gives 33; a height of 1800 keeps 30.
            if (displayMode == 0) {
                if (displaySize.y >= 1900) {
                    ii = 33
                }
            } else if (displayMode == 1) {
                if (displaySize.y >= 1900) {
                    ii = 35
                    // With displayMode 1, a screen of 1200 by 1910 gives 60. A screen of 1350 by
                    // 2950 with layoutVariant 425 gives 45. Any other screen at least 1900 high
                    // gives 35.
                    if (displaySize.y <= 1920 && displaySize.x >= 1200) {
                        ii = 60
                    } else if (displaySize.y >= 2900 && displaySize.y < 3000) {
                        if (displaySize.x >= 1300 && displaySize.x < 1400) {
                            if (layoutVariant >= 420 && layoutVariant < 431) {
                                ii = 45
                            }
                        }
                    }
                }
            } else {
                // A displayMode other than 0 or 1 gives a zero-sized icon.
                ii = 0
            }

            // サイズの適用
            val layoutParams = image!!.getLayoutParams()
            // Width and height get the same value, so the icon stays square.
            layoutParams.height = ScreenInfo.dpToPx(ii)
            image!!.getLayoutParams().width = ScreenInfo.dpToPx(ii)
            // Needed because changing the LayoutParams fields alone does not trigger a new layout
            // pass.
            image!!.requestLayout() // レイアウトを再描画
        }

        val image: ImageView?

        init {
            this.image = itemView.findViewById<ImageView>(R.id.todo_charactor)
        }
    }

    // クリックイベント通知用インターフェース
    interface OnStampClickListener {
        fun onStampClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StampViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.stamp_list_item, parent, false)
        // The viewType passed in by RecyclerView is ignored and the adapter's constant is used
        // instead.
        val holder = StampViewHolder(view, this.viewType)

        val sendView = holder.image as ImageView
        holder.image!!.setOnLongClickListener(View.OnLongClickListener { view ->
            val sendData = items.get(holder.getAdapterPosition()) as? StampItem ?: return@OnLongClickListener false
            // This object goes in the local-state argument, so drop targets can read it from
            // DragEvent.getLocalState.
            val shadowBuilder = CharacterDragShadow(sendData, sendView.getWidth(), sendView.getHeight())
            val item = ClipData.Item("test")
            val mime = arrayOf<String>(ClipDescription.MIMETYPE_TEXT_PLAIN)
            val data = ClipData("test", mime, item)
            // This builder draws the drag shadow from the pressed image view.
            val dragShadow = ViewDragShadow(holder.image)

            // startDragAndDrop exists from API 24; startDrag is the older form and takes the same
            // arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Api 24 以降
                view.startDragAndDrop(data, dragShadow, shadowBuilder, 0)
            } else {
                // Api 24 未満
                view.startDrag(data, dragShadow, shadowBuilder, 0)
            }
            // Returning true consumes the long press so no click follows it.
            true
        })

        return holder
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = viewType

    // ViewHolder の bindStamp メソッドを呼び出す
    override fun onBindViewHolder(holder: StampViewHolder, position: Int) {
        holder.bindStamp(position)
    }

    // アイテムの取得用メソッド
    fun getItem(position: Int): StampItem? {
        // Returns the element at that index, which may be null because the list allows nulls.
        return items.get(position)
    }
}
