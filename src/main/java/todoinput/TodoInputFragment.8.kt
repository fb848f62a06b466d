/*
 * Implements a dialog fragment for editing a schedule entry. Instances come from
 * Factory.newInstance, which stores the target date-time as epoch millis and an optional item id
 * in the arguments. A stamp dropped onto a view that uses DragListener fills in the header icon,
 * category, item id and memo. A reward stamp is refused unless the user is premium or the item
 * name is in the custom item list. Alarm times are picked in a ReminderDialogFragment, and its
 * result replaces alarmTimes and is shown as formatted text.
 */
package todoinput

import android.os.Bundle
import android.view.DragEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import app.dialog.AppLog
import app.dialog.ErrorDialog
import app.dialog.PurchaseStatus
import app.dialog.StampInfo
import app.dialog.WidgetSizeHelper
import app.rewards.adapter.ItemListProvider
import app.ui.CharacterAdapter
import app.ui.CharacterDragShadow
import app.ui.ReminderDialogFragment
import com.taltadex.calendar.CharacterMenuAdapter
import com.taltadex.calendar.R
import com.google.gson.Gson
import org.joda.time.DateTime

/**
 * 編集画面
 * 予定の編集を行う
 */
class TodoInputFragment : AppCompatDialogFragment(), CharacterAdapter.OnItemClickListener,
    CharacterMenuAdapter.OnItemClickListener {

    interface ActionCallback {
        fun onAction()
    }

    /**
     * Nullable, so it stays null until a caller assigns one.
     */
    private var actionCallback: ActionCallback? = null

    private lateinit var contentLayout: RelativeLayout

    private lateinit var headerLayout: RelativeLayout

    private var numberButton5: Button? = null

    private lateinit var deleteButton2: Button

    private lateinit var dayButton: Button

    private var actionButton: Button? = null

    private var optionCheckBox: CheckBox? = null

    private var headerImage: ImageView? = null

    private var isEditing = false

    private lateinit var autoCarriedForwardSettingLayout: RelativeLayout


    private lateinit var repeatScheduleTabButton: ImageButton

    private  lateinit var  confirmButton: Button

    private var calendarDb: CharacterMenuAdapter? = null


    private var itemAdapter: CharacterAdapter? = null

    private var taskRecyclerView: RecyclerView? = null


    /**
     * Stays null until a position is set.
     */
    private var pendingPosition: Int? = null

    // アラーム時刻
    private var alarmTimes: Set<String> = mutableSetOf()

    /** 個別アラーム時刻の選択ダイアログを表示し、選択結果を画面に反映する */
    fun showAlarmTimesDialog() {
        // The dialog opens with the current selection, so an empty set shows nothing preselected.
        val dialog = ReminderDialogFragment.newInstance(alarmTimes)
        dialog.setOnTimesSelectedListener(object : ReminderDialogFragment.OnTimesSelectedListener {
            override fun onTimesSelected(newSelectedTimes: Set<String>) {
                // The display formatter takes JSON rather than the set. For example, the set
                // {"08:00"} becomes ["08:00"] before it is formatted.
                val json = Gson().toJson(newSelectedTimes)
                // The new set replaces the old one entirely rather than being merged with it.
                alarmTimes = newSelectedTimes
                kobetuYoteiAlarmTimes.text = AlarmTimesFormatter.toDisplayText(requireActivity(), json)
            }
        })
        dialog.show(parentFragmentManager, "TimeIndividualAlarmDialogFragment")
    }

    /** ドラッグのリスナインナークラス（このクラスをViewにセットする） */
    inner class DragListener : View.OnDragListener {

        /**
         * A null event gives a null action, which falls through to the else branch and returns
         * false.
         */
        override fun onDrag(view: View?, event: DragEvent?): Boolean {
            val action: Int? = event?.action
            when (action) {
                // Returning true here registers interest in the drag, so this view goes on to
                // receive the later events, including ACTION_DROP.
                DragEvent.ACTION_DRAG_STARTED -> {
                    AppLog.logDebug("dragStatus=ACTION_DRAG_STARTED")
                    return true
                }
                DragEvent.ACTION_DRAG_LOCATION -> {
                    AppLog.logDebug("dragStatus=ACTION_DRAG_LOCATION")
                    return true
                }
                DragEvent.ACTION_DRAG_ENTERED -> {
                    AppLog.logDebug("dragStatus=ACTION_DRAG_ENTERED")
                    return true
                }
                DragEvent.ACTION_DRAG_EXITED -> {
                    AppLog.logDebug("dragStatus=ACTION_DRAG_EXITED")
                    return true
                }
                DragEvent.ACTION_DRAG_ENDED -> {
                    AppLog.logDebug("dragStatus=ACTION_DRAG_ENDED")
                    return true
                }
                DragEvent.ACTION_DROP -> {
                    AppLog.logDebug("dragStatus=ACTION_DROP")
                    event!!.x
                    event.y

                    // The drag must carry a CharacterDragShadow as its local state, or this cast
                    // throws. Data of any other type skips the field updates but still triggers
                    // the widget update.
                    val localState = event.localState
                    val shadow = localState as CharacterDragShadow
                    if (shadow.getData() is StampInfo){
                        val date = (shadow.getData() as StampInfo).date

                        val customItemList = ItemListProvider().getItems()
                        val isPremium = PurchaseStatus.checkPremium()
                        // All three conditions must hold to refuse the drop: a "reward" charge
                        // type, no premium, and an item name missing from the custom list. A
                        // premium user, or a reward item already in the list, passes through.
                        if((shadow.getData() as StampInfo).chargeType.contains("reward") && isPremium.not() && customItemList.contains((shadow.getData() as StampInfo).itemName).not()){
                            val errorDialog = ErrorDialog.create(getString(R.string.reward_point_ng_message_2))
                            errorDialog.show(activity!!.supportFragmentManager, "")
                            // Returning early skips both the field updates and the widget update.
                            return true
                        }

                        // スタンプのアイコン変更
                        headerImage!!.setImageDrawable(ContextCompat.getDrawable(context!!, (shadow.getData() as StampInfo).iconDrawableId))
                        // カテゴリ
                        selectedValue = (shadow.getData() as StampInfo).categoryId
                        // アイテムId
                        eventId = (shadow.getData() as StampInfo).itemNumber
                        // メモ欄に入力

                        memo = (shadow.getData() as StampInfo).itemName

                    }
                    // This runs for every drop that passes the reward check, whether or not the
                    // data was a StampInfo.
                    WidgetSizeHelper().requestWidgetUpdate()
                    return true
                }
                else -> {
                    // Unknown actions end up returning false, which reports them as unhandled.
                    AppLog.logDebug("dragStatus=NORMAL")
                }
            }
            return false
        }

    }

    /** Factoryメソッドにあたる */
    companion object Factory {
        // FragmentにTargetTimeを渡す際の引数バンドルキー
        private const val ARG_TARGET_DATE_TIME = "ARG_TARGET_DATE_TIME"
        private const val ARG_ITEM_ID = "ARG_ITEM_ID"
        /**
         * インスタンス生成
         * @param targetDateTime the target [DateTime].
         * @return [TodoInputFragment] instance.
         */
        fun newInstance(targetDateTime: DateTime, itemId: Long?) : TodoInputFragment {
            val args = Bundle()
            // The date-time travels as epoch millis, so only the instant is kept in the bundle,
            // not the DateTime object.
            args.putLong(ARG_TARGET_DATE_TIME, targetDateTime.millis)
            // When itemId is null, the ARG_ITEM_ID key is simply absent, and a reader can tell the
            // two cases apart with containsKey.
            itemId?.let {
                args.putLong(ARG_ITEM_ID, it) // itemId が null でない場合のみ putLong を呼び出す
            }
            return TodoInputFragment().apply {
                // This sets the standard fragment-open transition constant on the new instance
                // before it is shown.
                enterTransition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN
                arguments = args
            }
        }
    }

}
