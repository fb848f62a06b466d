/*
 * Adapter that shows one card per StampCount: the stamp's icon, how many times it was used and
 * the days of the month it fell on. onCreateViewHolder inflates stamp_count_item for every row.
 * onBindViewHolder delegates to bindItem, which loads the icon through StampImageLoader, fills the
 * texts and wires the card's click to the listener with the row's position. clearItems empties the
 * list passed in at construction and notifies, while addItems only appends, so callers must notify
 * after adding.
 */
package com.taltadex.calendar.searchFurikaeri

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.StampInfo as CharacterItem
import app.dialog.StampImageLoader
import model.StampCount as StampDateGroup
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity
import org.joda.time.DateTime

//日付項目リストを表示するアダプター
class YearDateAdapter(
    private val mItems: MutableList<StampDateGroup>,
    private val mContext: Context,
    private val mItemClickListener: YearDateAdapter.OnItemClickListener
) : RecyclerView.Adapter<YearDateAdapter.ItemViewHolder>() {

    //今日の日付
    private var today: DateTime = DateTime()

    /**
     * Every row uses the same layout, so getItemViewType returns this constant for all positions.
     */
    private val viewType =
        1

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    // ViewHolderクラスを定義
    inner class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val cardView: CardView =
            itemView.findViewById(R.id.cardView)

        val iconView: ImageView =
            itemView.findViewById(R.id.todo_charactor)

        /**
         * Nullable lookups, but bindItem dereferences them with !!, so the inflated layout has to
         * contain countText and datesText.
         */
        val countText: TextView? =
            itemView.findViewById(R.id.countText)

        val datesText: TextView? =
            itemView.findViewById(R.id.datesText)
    }

    // アイテムの総数を返すメソッド
    override fun getItemCount(): Int {
        return mItems.size
    }

    // ViewHolderを作成するメソッド
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        val view = LayoutInflater.from(mContext).inflate(
            R.layout.stamp_count_item,
            parent,
            false
        )
        return ItemViewHolder(view)
    }

    fun bindItem(holder: ItemViewHolder, position: Int) {

        //スタンプ画像
        holder.iconView.setImageDrawable(null) // 古いDrawableをリセット → 前回の画像を消す
        // Cleared first because holders are recycled. If the lookup below finds nothing, the row
        // shows no image rather than a previous row's stamp.
        holder.iconView.setImageResource(0)    // 明示的にクリア

        //スタンプ情報を取得
        val stampGroup = this.mItems[position]
        val stampName  = stampGroup.stampName

       // The lookup by stampId may yield a StampSessionEntity or a CharacterItem. The
       // CharacterItem case passes its iconDrawableId to the loader, and the StampSessionEntity
       // case passes 0.
       val characterItem = CharacterItem.fromByStampName(
            stampName
        )

        holder.countText?.text = ""
        holder.datesText?.text = ""

        if (characterItem != null) {

            if (characterItem is StampSessionEntity) {

                StampImageLoader.loadStampInto(
                    mContext,
                    stampName,
                    holder.iconView,
                    0
                )

            }else if (characterItem is CharacterItem) {

                StampImageLoader.loadStampInto(
                    mContext,
                    stampName,
                    holder.iconView,
                    characterItem.iconDrawableId
                )
            }

            //スタンプ数
            val count =  stampGroup.count
            holder.countText!!.text = count.toString()

            //日付
            val sb = StringBuilder()
            // Builds a comma-separated list of unpadded day numbers: dates on the 3rd, 15th and
            // 28th give "3,15,28".
            for ( (index, date) in stampGroup.dateTimes.withIndex()) {

                if(index == 0) {
                    sb.append(date.toString("d"))
                } else {
                    sb.append(",")
                    sb.append(date.toString("d"))
                }
            }
            holder.datesText!!.text = sb.toString()
        }

        // カードビューにクリックリスナーを設定
        holder.cardView.setOnClickListener { v: View ->
            onItemClicked(position, v)
        }
    }

    //各項目がクリックされたときの処理
    private fun onItemClicked(position: Int, v: View) {

        // クリックリスナーを呼び出し
        mItemClickListener.onItemClick(position)
    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    // ViewHolderにデータをバインドするメソッド
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
         // All binding happens in bindItem, which also attaches the click listener with the
         // position captured at bind time.
         bindItem(holder, position)
    }

    //すべての項目をクリアする
    fun clearItems() {
        // リストをクリア
        mItems.clear()

        // アダプターに変更を通知
        notifyDataSetChanged()
    }

    /**
     * Appends without notifying, unlike clearItems, so the caller has to call notifyDataSetChanged
     * afterwards.
     */
    fun addItems(items: List<StampDateGroup>) {
        // リストに新しい項目を追加
        this.mItems.addAll(items)
    }
}
