package com.taltadex.calendar

import theme.ThemeStyle
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.CalendarMode
import app.dialog.LocaleUtils
import app.dialog.PreferenceStore
import app.dialog.TypeChoiceDialogFragment
import app.dialog.WidgetRefresher as WidgetSizeHelper
import app.storage.TodoRepository
import app.ui.ScheduleItem
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.scheduleAlarm.MemoAlarmScheduler
import com.taltadex.calendar.setting.color.ColorTheme
import app.event.DateChangeEvent
import app.event.PositionSelectedEvent
import app.event.PrefectureRefreshEvent
import org.greenrobot.eventbus.EventBus

/**
 * The dialog is both the adapter's item-action listener and its drag callback, so `this` is passed
 * twice to the adapter constructor.
 */
class RepeatUpdateDialog : AppCompatDialogFragment(),
    ScheduleItemAdapter.OnItemActionListener,
    ScheduleItemAdapter.DragCallback {

    // ---- UI / state ----
    private lateinit var scheduleUpdownLayout: LinearLayout
    private lateinit var mCloseButton: Button
    private lateinit var taskRecyclerView: RecyclerView

    private lateinit var scheduleItemAdapter: ScheduleItemAdapter
    /**
     * Backing list handed to the adapter constructor; the rows themselves are added later through
     * the adapter in loadSchedules.
     */
    private val scheduleItems = mutableListOf<ScheduleItem>()

    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Holds the delete-type chooser while it is shown. The swipe handler reads it to ignore new
     * swipes, and ReorderConfirmListener reads it to dismiss the chooser when done.
     */
    private var confirmDialog: TypeChoiceDialogFragment? = null

    /**
     * Left empty on purpose: in this dialog, toggling done and the second click action have no
     * effect.
     */
    override fun onDoneToggled(position: Int, checkImageView: ImageView) {}
    override fun onItemClick2(position: Int) {}

    /**
     * The steps run in a fixed order. The views and the adapter must exist before loadSchedules
     * runs, because it touches the lateinit taskRecyclerView and scheduleItemAdapter and would
     * throw if either were still unset.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // テーマ色取得
        val context = MyApplication.instance.applicationContext
        // The theme setting selects both the drawable set (ThemeStyle) and the colour set
        // (ColorTheme) used below.
        val preferenceStore = PreferenceStore(context)
        val colorSetting = preferenceStore.getKisekaeColor()
        val themeStyle = ThemeStyle.fromKey(colorSetting)
        val colorTheme = ColorTheme.fromKey(colorSetting)

        val dialog = Dialog(requireActivity())
        // Android requires requestFeature to be called before setContentView, so this line must
        // stay above the layout inflation.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.setContentView(R.layout.dialog_repeat_update)
        // A transparent window background lets the themed layout background set below act as the
        // visible frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val closeButton = dialog.findViewById<Button>(R.id.close_button)
        closeButton.setOnClickListener { v -> dismissOnClick(v) }

        val titleIcon = dialog.findViewById<ImageView>(R.id.titleIcon)
        titleIcon.background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.scheduleUpDownButton)

        taskRecyclerView = dialog.findViewById<RecyclerView>(R.id.schedule_updown_list)
        scheduleUpdownLayout = dialog.findViewById<LinearLayout>(R.id.schedule_updown_dialog_layout)
        scheduleUpdownLayout.background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.wakuColorLayout)

        mCloseButton = dialog.findViewById<Button>(R.id.close_button)
        mCloseButton.background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.circleCloseButton)
        mCloseButton.setTextColor(
            ContextCompat.getColor(
                mCloseButton.context,
                colorTheme.image
            )
        )

        // 1) アダプタを作成する
        scheduleItemAdapter = ScheduleItemAdapter(
            scheduleItems,
            MyApplication.instance.applicationContext,
            CalendarMode.ORDER,
            this,
            this
        )
        // The mode is passed to the constructor and set again here; loadSchedules sets it a third
        // time after refilling.
        scheduleItemAdapter.calendarMode = CalendarMode.ORDER

        // 2) RecyclerView にアダプタとレイアウトマネージャをセット
        taskRecyclerView.setAdapter(scheduleItemAdapter)
        taskRecyclerView.setLayoutManager(LinearLayoutManager(requireActivity()))

        // 3) データを読込して UI を更新
        loadSchedules()

        // 4) TouchHelper を付ける
        attachItemTouchHelper(taskRecyclerView, scheduleItemAdapter)

        // When LocaleUtils reports disabled, the title falls back to the platform default typeface
        // instead of the layout's font.
        if (!LocaleUtils.isCustomFontEnabled()) {
            val textView = dialog.findViewById<TextView>(R.id.dialogTitle)
            textView.typeface = Typeface.DEFAULT
        }

        return dialog
    }

    /**
     * Closing goes only through this button, because newInstance makes the dialog non-cancelable.
     */
    private fun dismissOnClick(view: View) {
        dismiss()
    }

    // ---- TouchHelper ----
    private fun attachItemTouchHelper(
        itemRecyclerView: RecyclerView,
        scheduleItemAdapter: ScheduleItemAdapter
    ) {
        // The helper is kept in a field; the callback receives the dialog so it can reach
        // confirmDialog, resources and postScheduleUpdate.
        itemTouchHelper = ItemTouchHelper(ItemTouchCallback(scheduleItemAdapter, this))
        itemTouchHelper!!.attachToRecyclerView(itemRecyclerView)
    }

    /**
     * Drags are allowed in all four directions, but swipes are registered only for LEFT.
     */
    private class ItemTouchCallback(
        private val scheduleItemAdapter: ScheduleItemAdapter,
        private val dialog: RepeatUpdateDialog
    ) : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
        ItemTouchHelper.LEFT
    ) {

        /**
         * Returning true tells ItemTouchHelper the move was accepted, so it goes on to call
         * onMoved for the same pair of positions.
         */
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            scheduleItemAdapter.moveItem(fromPosition, toPosition)
            return true
        }

        /**
         * Runs once per accepted move. It reorders the adapter's item list, then rewrites every
         * row's sort number to match its list index.
         */
        override fun onMoved(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            fromPos: Int,
            target: RecyclerView.ViewHolder,
            toPos: Int,
            x: Int,
            y: Int
        ) {
            // Example: items [A,B,C] with fromPos 0 and toPos 2 become [B,C] after the removal and
            // [B,C,A] after the insert. The loop then stores B=0, C=1 and A=2.
            val items: MutableList<ScheduleItem> = scheduleItemAdapter.items
            val moved = items[fromPos]
            items.removeAt(fromPos)
            items.add(toPos, moved)

            val dao = TodoRepository()
            var index = 0
            for (item in items) {
                dao.updateSortNumber(item.id, index++)
            }
            // UI & Widget 更新
            EventBus.getDefault().post(PrefectureRefreshEvent())
            EventBus.getDefault()
                .post(PositionSelectedEvent(MyApplication.instance.getSelectedDateTime(), 0))
            EventBus.getDefault().post(DateChangeEvent(MyApplication.instance.getSelectedDateTime()))
            WidgetSizeHelper().requestWidgetUpdate()
        }

        /**
         * A swipe first guards against an open chooser, a missing row, or a row with a
         * non-positive id, which is never deleted.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val position = viewHolder.adapterPosition
            if (direction == ItemTouchHelper.LEFT) {
                // すでに確認ダイアログが出ていたら無視
                if (dialog.confirmDialog != null && dialog.confirmDialog!!.isVisible) return

                val item = scheduleItemAdapter.getItem(position) ?: return
                if (item.id <= 0) return

                val dao = TodoRepository()
                // A null result is treated as a stand-alone item. Any list result is treated as a
                // repeat series, and the user is asked before anything is removed.
                val list = dao.getRepeatSeries(item.id)
                if (list == null) {
                    // 非繰り返しは即削除（アラームがあれば解除）
                    val current = item
                    // Only rows with start date-times set can have an alarm, so the cancel call is
                    // skipped for the rest.
                    if (current.startTime != null) {
                        val alarmScheduler =
                            MemoAlarmScheduler(MyApplication.instance.applicationContext)
                        alarmScheduler.cancelSchedule(current.id)
                    }
                    // The row is removed from the adapter before the database delete, and the
                    // events are posted last so listeners read the updated data.
                    scheduleItemAdapter.deleteItem(position)
                    dao.deleteTodo(item.id)
                    dialog.postScheduleUpdate()
                } else {
                    // The first YES/No question only opens the delete-type chooser; choosing No
                    // leaves the data unchanged.
                    val builder = AlertDialog.Builder(
                        ContextThemeWrapper(
                            dialog.activity,
                            R.style.my_dialog_common
                        )
                    )
                        .setTitle("削除しますか？")
                        .setPositiveButton("YES") { di: DialogInterface, `_`: Int ->
                            val listener = ReorderConfirmListener(
                                list, dao, item, scheduleItemAdapter, position, dialog
                            )
                            // The listener captures the series, the swiped item and its position,
                            // so the chooser's answer can act on them later.
                            dialog.confirmDialog = TypeChoiceDialogFragment.newInstance(listener)
                            if (dialog.confirmDialog != null) {
                                dialog.confirmDialog!!.show(
                                    dialog.activity!!.supportFragmentManager,
                                    "ScheduleUpDownDialogFragment"
                                )
                            }
                        }
                        .setNegativeButton(
                            "No"
                        ) { _: DialogInterface, _: Int -> scheduleItemAdapter.clearPendingSwipe() }
                        .setOnCancelListener { scheduleItemAdapter.clearPendingSwipe() }
                        .show()
                }
            }
        }

        /**
         * While swiping, the row is drawn moved by only one fifth of the finger distance. The red
         * background still spans the full distance dX from the right edge.
         */
        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            super.onChildDraw(c, recyclerView, viewHolder, dX / 5, dY, actionState, isCurrentlyActive)
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                val itemView = viewHolder.itemView
                // The icon side is a third of the row height. Example: a 90 px row gives a 30 px
                // icon, drawn 30 to 60 px in from the right edge and 30 px from the top and
                // bottom, so it sits centred vertically.
                val iconWidth = (itemView.bottom - itemView.top).toFloat() / 3
                // Only a leftward drag (negative dX) draws the delete background and icon.
                if (dX < 0) {
                    val paint = Paint()
                    paint.color = Color.parseColor("#D32F2F") // 赤

                    val background = RectF(
                        (itemView.right + dX),
                        itemView.top.toFloat(),
                        itemView.right.toFloat(),
                        itemView.bottom.toFloat()
                    )
                    c.drawRect(background, paint)

                    val delImage = BitmapFactory.decodeResource(
                        dialog.resources, R.drawable.ic_delete_white_36dp
                    )

                    val dest = RectF(
                        itemView.right - 2 * iconWidth,   // 左端
                        itemView.top + iconWidth,         // 上端
                        itemView.right - 1 * iconWidth,   // 右端
                        itemView.bottom - iconWidth  // 下端
                    )
                    c.drawBitmap(delImage, null, dest, paint)
                }
            }
        }
    }

    // ---- ソート比較 ----
    // SortNumber を最優先。同値は id で安定化
    private class SortNumberComparator : Comparator<TodoEntity?> {
        /**
         * Orders entities by ascending sortNumber using compareValues; both arguments must be
         * non-null.
         */
        override fun compare(a: TodoEntity?, b: TodoEntity?): Int {
            return compareValues(a!!.sortNumber, b!!.sortNumber)
        }
    }

    /**
     * Falls back to ascending id when the base comparator reports a tie. Example: (sort 2, id 5),
     * (sort 1, id 9) and (sort 1, id 3) sort as id 3, id 9, id 5.
     */
    private class IdTieBreakComparator(private val base: Comparator<TodoEntity?>) :
        Comparator<TodoEntity?> {
        override fun compare(a: TodoEntity?, b: TodoEntity?): Int {
            val c = base.compare(a, b)
            return if (c != 0) c else compareValues(a!!.id, b!!.id)
        }
    }

    // ---- ロード＆ソート＆表示更新 ----
    private fun loadSchedules() {
        val dao = TodoRepository()

        // Both range bounds are the selected date-time, so which rows come back depends on how
        // findInRange treats that single value.
        val todayStart = MyApplication.instance.getSelectedDateTime()
        val todayEnd = MyApplication.instance.getSelectedDateTime()

        val realmResults = dao.findInRange(todayStart, todayEnd)

        // Realm's copyFromRealm returns unmanaged copies, so the sort below and the later list
        // edits work on plain objects.
        var todos: List<TodoEntity?> =
            dao.realm!!.copyFromRealm(realmResults)
        val cmp: Comparator<TodoEntity?> = IdTieBreakComparator(SortNumberComparator())
        todos = todos.sortedWith(cmp)

        // いったん全消去
        scheduleItemAdapter.clearItems()
        // アダプタに再投入
        if (todos.size > 0) {
            for (e in todos) {
                if (e == null) continue
                val item = ScheduleItem(
                    e.id,
                    e.stampName,
                    "" + e.todo,
                    "" + e.todoDetail,
                    e.characterCateId,
                    e.characterItemNumber,
                    e.completeFlg,
                    e.scheduleStartDateTimes,
                    e.scheduleEndDateTimeAsDateTime,
                    e.alarmStartFlg,
                    e.dateTimeAsDateTime,
                    e.sortNumber
                )
                scheduleItemAdapter.addItem(item)
            }
        }
        // adapter をセットします
        taskRecyclerView.setAdapter(scheduleItemAdapter)
        // カレンダーモードを設定します
        scheduleItemAdapter.calendarMode = CalendarMode.ORDER
        // チェックボックスを非表示にします
        scheduleItemAdapter.hideCheckImage = true
        // 選択日付を設定します
        scheduleItemAdapter.selectedDate = MyApplication.instance.getSelectedDateTime()
        // RecyclerViewを再描画します
        scheduleItemAdapter.notifyDataSetChanged()
    }

    /**
     * Receives the answer from the delete-type chooser for a repeat series.
     */
    private class ReorderConfirmListener(
        private val list: MutableList<TodoEntity?>?,
        private val dao: TodoRepository,
        private val item: ScheduleItem,
        private val scheduleItemAdapter: ScheduleItemAdapter,
        private val position: Int,
        private val dialog: RepeatUpdateDialog
    ) : TypeChoiceDialogFragment.SelectionListener {
        /**
         * 削除方法の選択肢が選ばれたときに呼ばれます
         */
        override fun onSelected(type: Int) {
            run {
                // TYPE_FIRST deletes every entity in the series, cancelling alarms where start
                // times exist; any other choice deletes only the swiped item.
                if (TypeChoiceDialogFragment.TYPE_FIRST == type) {  // 全部を削除を選択した場合
                    // 親データ繰り返しを削除します
                    for (e in list!!) {
                        if (e!!.scheduleStartDateTimes != null) {
                            val alarmScheduler = MemoAlarmScheduler(
                                MyApplication.instance.applicationContext
                            )
                            alarmScheduler.cancelSchedule(e.id)
                        }
                        dao.deleteTodo(e.id)
                    }
                } else {    // 開始日から選択した場合
                    // 選択したデータを削除します
                    run {
                        val current = item
                        if (current.startTime != null) {
                            val alarmScheduler =
                                MemoAlarmScheduler(
                                    MyApplication.instance.applicationContext
                                )
                            alarmScheduler.cancelSchedule(current.id)
                        }
                        dao.deleteTodo(item.id)
                    }
                }
                // アダプターのデータを削除します
                scheduleItemAdapter.deleteItem(position)
                // APPの予定をリフレッシュします
                dialog.postScheduleUpdate()
                // ダイアログを閉じます
                if (dialog.confirmDialog != null) {
                    dialog.confirmDialog!!.dismiss()
                }
            }
        }
    }

    /**
     * APPの予定リフレッシュする
     */
    private fun postScheduleUpdate() {
        EventBus.getDefault().post(PrefectureRefreshEvent())
        EventBus.getDefault()
            .post(PositionSelectedEvent(MyApplication.instance.getSelectedDateTime(), 0))
        EventBus.getDefault().post(DateChangeEvent(MyApplication.instance.getSelectedDateTime()))
        WidgetSizeHelper().requestWidgetUpdate()
        scheduleItemAdapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Builds the dialog with an empty argument Bundle and marks it non-cancelable, so back
         * presses and touches outside the dialog do not close it.
         */
        fun newInstance(): RepeatUpdateDialog {
            val instance = RepeatUpdateDialog()
            val args = Bundle()
            instance.setCancelable(false)
            instance.setArguments(args)
            return instance
        }
    }
}
