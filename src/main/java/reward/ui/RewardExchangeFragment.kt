/*
 * Shows reward items the user does not yet own and lets the user exchange points for them. A
 * horizontal strip of six fixed category tabs sits above a two-column grid of items, and picking a
 * tab narrows the grid to that category. Tapping an item checks the point balance from
 * ItemListProvider. If the balance covers the cost, a confirm dialog appears, and confirming
 * performs the exchange, removes the item, refreshes the host RewardActivity's point message and
 * posts events for other screens; otherwise an error dialog is shown.
 */
package reward.ui

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialog.AppLog
import app.dialog.ErrorDialog
import app.dialog.ExchangeDialog
import app.dialog.ScreenInfo
import app.dialog.StampInfo
import app.rewards.adapter.ChargeAdapter
import app.rewards.adapter.ItemListProvider
import app.ui.CategoryItem
import com.taltadex.calendar.CharacterMenuAdapter
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.reward.RewardActivity
import app.event.DataRefreshEvent
import app.event.ItemChangedEvent
import org.greenrobot.eventbus.EventBus

class RewardExchangeFragment : Fragment(), ChargeAdapter.OnItemClickListener,
    CharacterMenuAdapter.OnItemClickListener {


    private lateinit var itemCharacterAdapter: ChargeAdapter
    private lateinit var characterTabAdapter: CharacterMenuAdapter
    private var categories = mutableListOf<CategoryItem>()
    /**
     * List that onItemClick3 indexes by the clicked position; onCreateView replaces it with the
     * unowned items and hands the same list to ChargeAdapter.
     */
    private var items: MutableList<StampInfo> = mutableListOf()
    /**
     * Held as a field so the dialog's own confirm and cancel callbacks can dismiss it; it is only
     * non-null after onItemClick3 has built it.
     */
    private var exchangeDialog: ExchangeDialog? = null

    /**
     * Clears the tab adapter and adds six categories with ids 1 to 6 and order 1 to 6; these ids
     * are what onItemClick compares with StampInfo.categoryId. It needs characterTabAdapter, so it
     * must run after onCreateView creates it.
     */
    private fun initTabs() {
        characterTabAdapter.clearItems()
        val name = getString(R.string.category_event)
        val order = 1
        characterTabAdapter.addItem(
            CategoryItem(
                id = 1,
                name = name,
                order = order
            )
        )

        val name2 = getString(R.string.category_life)
        characterTabAdapter.addItem(
            CategoryItem(
                id = 2,
                name = name2,
                order = 2
            )
        )

        val name3 = getString(R.string.category_work)
        characterTabAdapter.addItem(
            CategoryItem(
                id = 3,
                name = name3,
                order = 3
            )
        )

        val name4 = getString(R.string.category_school)
        characterTabAdapter.addItem(
            CategoryItem(
                id = 4,
                name = name4,
                order = 4
            )
        )

        val name5 = getString(R.string.category_beauty)
        characterTabAdapter.addItem(
            CategoryItem(
                id = 5,
                name = name5,
                order = 5
            )
        )

        val name6 = getString(R.string.category_other)
        characterTabAdapter.addItem(
            CategoryItem(
                id = 6,
                name = name6,
                order = 6
            )
        )

        characterTabAdapter.notifyDataSetChanged()
    }


    /**
     * Handles a tap on an item in the grid, where position is an index into items.
     */
    override fun onItemClick3(position: Int) {
        val iconname = items[position].itemName
        // The cost is the text after the first colon, so a chargeType of "a:30" splits into ["a",
        // "30"] and gives 30. With no colon, point[1] throws, and non-numeric text makes toInt
        // throw.
        val point = items[position].chargeType.split(":")
        val chargePoint = point[1].toInt()
        val activity = activity as RewardActivity
        val myitem = ItemListProvider()

        // Both branches only choose the dialog, manager and tag, and one show call below displays
        // whichever was chosen.
        var conDialog: AppCompatDialogFragment
        var manager: FragmentManager
        var tag: String?
        if (myitem.getPoints() >= chargePoint) {
            //ダイアログ
            val message = getString(R.string.exchange_stamp_point_confirm)
            exchangeDialog = ExchangeDialog.newInstance(
                message,
                object : ExchangeDialog.ExchangeConfirmListener {
                    // Exchanges first so the later getPoints call sees the reduced balance. It
                    // then drops the item from the grid, and ItemChangedEvent makes subscribers
                    // such as OwnedItemFragment reload their owned list.
                    override fun onConfirm() {
                        //アイテム購入
                        myitem.exchange(iconname, chargePoint)
                        // Removes the first element equal to the one at the position captured when
                        // the item was tapped.
                        items.remove(items[position])
                        itemCharacterAdapter.notifyDataSetChanged()
                        EventBus.getDefault().post(ItemChangedEvent())
                        //ポイントデータ取得、表示変更
                        activity.showPointMessage(ItemListProvider().getPoints())
                        //フラグメントデータ更新
                        EventBus.getDefault().post(DataRefreshEvent())
                        exchangeDialog!!.dismiss()
                    }

                    override fun onCancel() {
                        exchangeDialog!!.dismiss()
                    }
                })
            conDialog = exchangeDialog!!
            manager = requireActivity().supportFragmentManager
            tag = "ExchangeStampPointDialogFragment"
        } else { //ポイントが足りない場合
            AppLog.logDebug("ないのでダイアログを出す。ポイントがたりません")
            // A balance below the cost, for example 20 points against a cost of 30, shows only
            // this message and changes nothing.
            val errorDialog = ErrorDialog.factory.create(getString(R.string.reward_point_ng_message))
            conDialog = errorDialog
            manager = activity.supportFragmentManager
            tag = ""
        }
        conDialog.show(manager, tag)
    }


    /**
     * Handles a tap on a category tab. It rebuilds the grid from scratch as all stamps whose name
     * is not among the owned names and whose categoryId equals the tab's id.
     */
    override fun onItemClick(position: Int) {
        val categoryId = (characterTabAdapter.getItems()[position] as CategoryItem).id
        val ownedNames = ItemListProvider().getOwnedNames()
        val allStamps = StampInfo.getAll()

        // Kotlin標準のfilterで、ownedNamesに含まれないものだけを抽出
        val tmp = allStamps.filter { it.itemName !in ownedNames!! }
        val iconItems = tmp as MutableList<StampInfo>

        // 3. さらに、カテゴリーで絞り込む
        val filteredByCategory = iconItems.filter { it.categoryId == categoryId }
        val  showitem = filteredByCategory as MutableList<StampInfo>
        // 4. 表示用アダプターを更新
        itemCharacterAdapter.clearItems()
        // Only the adapter's contents change here, and the items field keeps the list set in
        // onCreateView.
        itemCharacterAdapter.setItems(showitem)
        itemCharacterAdapter.notifyDataSetChanged()

        characterTabAdapter.notifyDataSetChanged()
    }

    /**
     * Builds the tab strip and fills it before loading the item grid, so both adapters exist
     * before any click can reach the listeners.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // レイアウトをinflate
        val view = inflater.inflate(R.layout.fragment_exchange, container, false)

        val activitys = requireActivity()
        val size = ScreenInfo.getRealScreenSize(activitys)
        val iconSize = ScreenInfo.pxToDp(resources.getDimensionPixelSize(R.dimen.icon_button_size))

        // 上のカテゴリータブ用
        val characterTabs: RecyclerView = view.findViewById(R.id.category_item_list)
        characterTabs.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        characterTabAdapter = CharacterMenuAdapter(
            categories,
            requireContext(),
            this,
            size,
            3,
            iconSize
        )
        characterTabs.adapter = characterTabAdapter

        // タブの取り寄せ
        initTabs()

        // キャラクター部分
        val ownedItems = ItemListProvider().getOwnedNames()
        // The first grid shows every unowned item across all categories, before any tab is chosen.
        val tmpItem = StampInfo.getAll().filter { it.itemName !in ownedItems!! }
        items = tmpItem as MutableList<StampInfo>


        val charaitems: RecyclerView = view.findViewById(R.id.item_list)
        val context =  MyApplication.getInstance().applicationContext
        itemCharacterAdapter = ChargeAdapter(
            items,
            requireContext(),
            this
        )
        // Two columns, scrolling vertically, created with the application context.
        charaitems!!.layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        charaitems!!.layoutManager = charaitems!!.layoutManager
        charaitems!!.adapter = itemCharacterAdapter

        view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_bg_item))
        return view

    }
}
