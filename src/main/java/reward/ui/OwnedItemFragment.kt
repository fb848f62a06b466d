/*
 * Shows the items the user already owns as a six-column icon grid. getOwnedItems builds the list
 * from StampInfo.getAll and the owned names in ItemListProvider. The fragment registers with
 * EventBus in onCreateView and unregisters in onDestroy. Between those calls, each
 * ItemChangedEvent, such as the one posted after an exchange, rebuilds the grid on the main
 * thread.
 */
package reward.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.AppLog
import app.dialog.StampInfo
import app.rewards.adapter.ItemAdapter
import app.rewards.adapter.ItemListProvider
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import app.event.ItemChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OwnedItemFragment : Fragment() {

    private lateinit var itemAdapter: ItemAdapter
    /**
     * Keeps the stamps whose name is owned, then reorders them to follow the order of the owned
     * names. For example, owned names [B, A] over stamps [A, B] yield [B, A]. A name listed twice
     * is added twice, and the reordered list replaces the filtered one only when it is non-empty.
     */
    fun getOwnedItems(): MutableList<StampInfo>{
        val ownedItems = ItemListProvider().getOwnedNames()
        val tmpItems = StampInfo.getAll().filter { it.itemName in ownedItems!! }
        val iconItems = tmpItems as MutableList<StampInfo>
        val result = mutableListOf<StampInfo>()
        if (ownedItems != null && ownedItems.size >= 1) {
            if( iconItems.size >= 1){
                for (name in ownedItems) {
                    for (item in iconItems) {
                        if (name == item.itemName) {
                            result.add(item)
                        }
                    }
                }
                if (result.isNotEmpty()) {
                    iconItems.clear()
                    iconItems.addAll(result)
                }
            }

        }
        return iconItems
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 表示用レイアウトをinflate
        val view = inflater.inflate(R.layout.fragment_owneditems, container, false)

        AppLog.logDebug("iconname=onCreateView")
        // Registration is paired with the unregister call in onDestroy, so events keep arriving
        // for the whole period in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        //list update
        val ownedItems = getOwnedItems()
        val charaitems: RecyclerView? = view.findViewById(R.id.item_list)
        val context =  MyApplication.getInstance().applicationContext
        // Six columns, scrolling vertically, created with the application context.
        charaitems!!.layoutManager = GridLayoutManager(context, 6, RecyclerView.VERTICAL, false)
        charaitems!!.layoutManager = charaitems!!.layoutManager
        itemAdapter = ItemAdapter(
            ownedItems,
            requireContext()
        )
        charaitems!!.adapter = itemAdapter
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_bg_item))

        return view

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * アイテムを交換したタイミングにて、itemAdapterのデータを入れ替える
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ItemChangedEvent) {
        // Runs on the main thread because it touches the adapter. It reloads the owned list, logs
        // each item's name and drawable id, then replaces the adapter's contents and redraws.
        var ownedItems = getOwnedItems()    //アイテム変わる
        for (item in ownedItems) {
            AppLog.logDebug("iconname=1=${item.itemName}==${item.iconDrawableId}")
            val icondrawable = item.iconDrawableId
        }
        itemAdapter.clearItems()
        itemAdapter.setItems(ownedItems)
        itemAdapter.notifyDataSetChanged()
    }

}
