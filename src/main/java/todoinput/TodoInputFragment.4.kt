package todoinput

import theme.ThemeStyle
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import app.dialog.AppLog
import app.dialog.CalendarPrefs
import app.dialog.ScreenInfo
import app.dialog.StampInfo
import app.dialog.ToastHelper
import app.dialog.WidgetSizeHelper
import app.notification.CalendarNotifier
import app.rewards.adapter.ItemListProvider
import app.storage.HistoryRepository
import app.storage.StampRepository
import app.ui.CategoryItem
import app.ui.CharacterAdapter
import app.ui.StampItem
import com.taltadex.calendar.CharacterMenuAdapter
import com.taltadex.calendar.DisplayableStampItem
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.SplashActivity
import com.taltadex.calendar.database.StampSessionEntity
import events.DateChangeEvent
import events.PositionSelectedEvent
import events.PrefectureRefreshEvent
import o5.c_2
import org.joda.time.DateTime

/**
 * Receives item clicks from both the stamp list adapter and the category tab adapter, so one
 * instance listens to both lists.
 */
class TodoInputFragment : AppCompatDialogFragment(), CharacterAdapter.OnItemClickListener,
    CharacterMenuAdapter.OnItemClickListener {

    private var listener: OnTodoInputListener? = null
    private lateinit var mRootLayout: RelativeLayout
    private lateinit var mBackgroundImageView: ImageView
    private lateinit var mInputLayout: RelativeLayout
    private lateinit var mCloseButton: ImageButton
    /**
     * Must be set before finishAndGoToSplash runs, because every event built there reads it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mTargetDateTime: DateTime
    private lateinit var mStartHourTextView: TextView
    private lateinit var mStartMinTextView: TextView
    private lateinit var mStartTimeLabelTextView: TextView
    private lateinit var mAlarmStartCheckbox: CheckBox
    private lateinit var mTodoInputEditText: EditText
    private lateinit var mTodoDetailInputEditText: EditText
    private lateinit var itemAdapter: CharacterAdapter
    private lateinit var taskRecyclerView: RecyclerView
    private lateinit var todoDetailSwitchButton: Button
    private lateinit var stampSwitchButton: Button
    private lateinit var characterTabRecyclerView: RecyclerView
    private lateinit var characterTabAdapter: CharacterMenuAdapter
    private lateinit var mCharacterLeftArrow: ImageView
    private lateinit var mCharacterRightArrow: ImageView
    private lateinit var mCharacterTabLeftArrow: ImageView
    private lateinit var mCharacterTabRightArrow: ImageView
    private lateinit var mTodoButton: Button
    private lateinit var mSaveButton: Button
    private lateinit var mCancelButton: Button
    private lateinit var mClearButton: Button
    /**
     * These three hold the current stamp choice; saveTodo force-unwraps categoryId and
     * characterItemNumber, so both must be non-null by then.
     */
    private var itemName: String? = null
    private var categoryId: Int? = null
    private var characterItemNumber: Long? = null
    //Switchのデフォルトを０に設定
    private var switchState: Int = 0

    //自動転記
    private lateinit var mAutoCarriedForwardRadioGroup: RadioGroup
    private lateinit var autoCarriedForwardNone: RadioButton
    private lateinit var autoCarriedForwardDo: RadioButton

    companion object Factory {
        fun newInstance(targetDateTime: DateTime, itemId: Long?): TodoInputFragment {
            val args = Bundle()
            args.putLong("ARG_TARGET_DATE_TIME", targetDateTime.millis)
            // The item id is stored only when non-null, so a reader must check that the key is
            // present rather than rely on a default.
            itemId?.let { args.putLong("ARG_ITEM_ID", it) }
            val fragment = TodoInputFragment()
            fragment.enterTransition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN
            fragment.arguments = args
            return fragment
        }
    }

    private fun finishAndGoToSplash(activity: Context) {
        AppLog.logDebug("ここに来るかチェックfinishEvent")
        // All three events take mTargetDateTime, and the position event always passes 0.
        c_2.c().i(PrefectureRefreshEvent())
        c_2.c().i(PositionSelectedEvent(mTargetDateTime, 0))
        c_2.c().i(DateChangeEvent(mTargetDateTime))
        // The notifier is given the splash activity class, and it is built from the context passed
        // in rather than from this fragment.
        val notifier = app.notification.CalendarNotifier(
            activity,
            SplashActivity::class.java
        )
        notifier.showNotification()
        WidgetSizeHelper().requestWidgetUpdate()
    }

    private fun saveTodo() {
        val selectedText = itemName
        val databaseTodo = HistoryRepository()
        // A null categoryId or characterItemNumber throws NullPointerException here before
        // anything is written; the last argument is always null.
        databaseTodo.addHistory(
            selectedText,
            mTodoInputEditText.text.toString(),
            categoryId!!,
            characterItemNumber!!,
            null
        )
    }

    private suspend fun loadHistoryItems() {
        val historyList = HistoryRepository().getHistoryGroups(1)
        // An empty history leaves the adapter's previous items on screen, because clearing only
        // happens inside this branch.
        if (historyList.isNotEmpty()) {
            //一旦初期化
            itemAdapter.clearItems()
            val loadStamps = mutableListOf<StampItem?>()
            // スタンプ名からスタンプを復元する（スタンプ名が無いものはnull）
            val resultsList = historyList.map { history ->
                history.stampName?.let { encoded ->
                    StampInfo.fromStampName(encoded)
                }
            }
            // Null entries (history rows with no stamp name) fail both type checks and are
            // skipped, so the filterNotNull that follows removes nothing further.
            resultsList.forEach { item ->
                if (item is StampSessionEntity || item is StampInfo) loadStamps.add(item)
            }

            itemAdapter.setItems(loadStamps.filterNotNull())
            itemAdapter.j()
            characterTabAdapter.j()
            taskRecyclerView.D1(0)
        }
    }

    private suspend fun loadAllStamps() {
        val stampList = StampRepository().getStamps()
        // As with history, an empty stamp list keeps whatever the adapter showed before.
        if (stampList.isNotEmpty()) {
            itemAdapter.clearItems()
            itemAdapter.setItems(stampList)
            itemAdapter.j()
            characterTabAdapter.j()
            taskRecyclerView.D1(0)
        }
    }

    private fun initCategoryTabs() {
        // 既存の項目を一旦すべてクリアする
        characterTabAdapter.clearItems()
        // Each tab's id equals its position. selectCharacterTab depends on id 0 being history and
        // id 7 being the catch-all list; every other id is passed straight to getStampsByCategory.
        characterTabAdapter.addItem(CategoryItem(0, getString(R.string.category_history), 0))
        characterTabAdapter.addItem(CategoryItem(1, getString(R.string.category_event), 1))
        characterTabAdapter.addItem(CategoryItem(2, getString(R.string.category_life), 2))
        characterTabAdapter.addItem(CategoryItem(3, getString(R.string.category_work), 3))
        characterTabAdapter.addItem(CategoryItem(4, getString(R.string.category_school), 4))
        characterTabAdapter.addItem(CategoryItem(5, getString(R.string.category_beauty), 5))
        characterTabAdapter.addItem(CategoryItem(6, getString(R.string.category_other), 6))
        characterTabAdapter.addItem(CategoryItem(7, getString(R.string.category_my), 7))
        characterTabAdapter.j()
    }

    // スタンプリストをロードするメソッド
    private fun loadStampItems() {
        val stampList = StampInfo.getAllStamps()
        // The list is cast rather than copied, so the adapter receives the same list object
        // returned by getAllStamps.
        val kisekaeList = stampList as MutableList<DisplayableStampItem>
        val itemListProvider = ItemListProvider()
        val itemSelectedInContainer: MutableList<String> = itemListProvider.getSelectedNames()
        // Selected names are handed over before the items, so the adapter already has them when
        // setItems runs.
        itemAdapter.setSelectedNames(itemSelectedInContainer)
        itemAdapter.setItems(kisekaeList)
        itemAdapter.j()
    }

    // アイテムリストをロードするメソッド
    private suspend fun selectCharacterTab(position: Int) {
        val item = characterTabAdapter.getItem(position)
        // The branch is chosen by the tab's id, but the scroll handling below uses the raw
        // position. With the tabs built in initCategoryTabs the two match.
        if (item.id == 0) {
            loadHistoryItems()
        } else if (item.id == 7) {
            loadAllStamps()
        } else {
            // Unlike the other two branches, this one never clears the adapter first and runs even
            // when the category list is empty.
            val stampList = StampInfo.getStampsByCategory(item.id)
            itemAdapter.setItems(stampList)
            itemAdapter.j()
            taskRecyclerView.D1(0)
            characterTabAdapter.j()
        }
        val itemCount = characterTabAdapter.getItems().size
        // Position 3 passes index 0 and position 4 passes the last index (8 tabs give 7); other
        // positions leave the tab list untouched.
        when (position) {
            3 -> {
                characterTabRecyclerView.D1(0)
            }
            4 -> {
                characterTabRecyclerView.D1(itemCount - 1)
            }
            // 他のケースは特に処理しない
        }
    }

    /**
     * 時間の制限を行う
     *
     * @param hour 入力された時間
     */
    private fun validateHour(hour: String): Triple<Boolean, String, String> {
        var isValid = true

        // Hours 24 to 29 wrap to the next day: "26" gives (true, "2", ""). "30" or more gives
        // (false, "30", error text), and "7" passes through as (true, "7", ""). Non-numeric text
        // makes toInt throw NumberFormatException. Negative values fall through as valid.
        if (hour.toInt() in 24..29) {
            val restrictedInt = hour.toInt() - 24
            return Triple(isValid, restrictedInt.toString(), "")
        } else if (hour.toInt() >= 30) {
            isValid = false
            val errorMessage = getString(R.string.correct_time_error_message)
            return Triple(isValid, hour, errorMessage)
        }

        return Triple(isValid, hour, "")

    }

    // 画面サイズに合わせてボタンの高さと上マージンを設定する
    private fun adjustButtonLayout(button: ImageButton, type: Int) {
        // Both branches cast to LinearLayout.LayoutParams, so the button must sit in a
        // LinearLayout or a ClassCastException follows.
        val point: Point = ScreenInfo.getScreenSize(requireActivity())
        val defaultHeight = 80
        val params: LinearLayout.LayoutParams
        val topMargin: Int
        if (type == 1) {
            // On a 1080x2340 screen, y exceeds 1920, so type 1 gets 80dp and the other type gets
            // 45dp. On 1200x1920, type 1 gets 130dp and the other type gets 80dp.
            val height = if (point.y <= 1920 && point.x >= 1200) 130 else defaultHeight
            params = button.layoutParams as LinearLayout.LayoutParams
            params.height = ScreenInfo.dpToPx(height)
            topMargin = 20
        } else {
            val height = if (point.y > 1920 || point.x < 1200) 45 else defaultHeight
            params = button.layoutParams as LinearLayout.LayoutParams
            params.height = ScreenInfo.dpToPx(height)
            // Type 1 uses a 20dp top margin and every other type uses 68dp; both are converted to
            // pixels below.
            topMargin = 68
        }
        params.setMargins(0, ScreenInfo.dpToPx(topMargin), 0, 0)
        button.layoutParams = params
    }

    private fun checkAlarmStartTime() {
        if (mAlarmStartCheckbox.isChecked) {
            // 計測間開始時刻とチェックする（時刻、分にちゃんと値設定されているか）
            if ((mStartHourTextView.text.length ==0) or (mStartMinTextView.text.length == 0)) {
                ToastHelper.showCenterToast(
                    requireContext(),
                    getString(R.string.todo_input_alarm_time_warn),
                    Toast.LENGTH_SHORT
                ) // Toastでエラーを表示
                // Toastで計測間開始を選択するのをうながし、あとチェックボックスを外すようにする
                mAlarmStartCheckbox.isChecked = false
                // 計測間開始を取得する変数をもたない。毎度Viewから文字列として直接取得する仕様になっている
            }
        }

    }

    private fun switchTabs(activity: Context, state: Int) {
        // The theme colour is read through the application context, so it does not depend on the
        // context passed in, which is used only to resolve drawables and colours.
        val app = MyApplication.instance.applicationContext
        val prefs = CalendarPrefs(app)
        val kisekaekColor = prefs.getKisekaeColor()
        val themeStyle = ThemeStyle.of(kisekaekColor)

        // State 1 shows the stamp picker and sets switchState to 1. Any other value, including 0,
        // shows the memo field and stores 2, so after a call switchState is never 0 again.
        if (state == 1) {
            stampSwitchButton.background =
                ContextCompat.getDrawable(activity, themeStyle.stampTabButtonOn)
            stampSwitchButton.setTextColor(ContextCompat.getColor(activity, R.color.white))
            todoDetailSwitchButton.background =
                ContextCompat.getDrawable(activity, themeStyle.memoTodoTabButtonOff)
            todoDetailSwitchButton.setTextColor(ContextCompat.getColor(activity, R.color.black))
            mTodoDetailInputEditText.visibility = View.GONE
            characterTabRecyclerView.visibility = View.VISIBLE
            taskRecyclerView.visibility = View.VISIBLE
            mCharacterLeftArrow.visibility = View.VISIBLE
            mCharacterRightArrow.visibility = View.VISIBLE
            mCharacterTabLeftArrow.visibility = View.VISIBLE
            mCharacterTabRightArrow.visibility = View.VISIBLE
            switchState = 1
        } else {
            stampSwitchButton.background =
                ContextCompat.getDrawable(activity, themeStyle.stampTabButtonOff)
            stampSwitchButton.setTextColor(ContextCompat.getColor(activity, R.color.black))
            todoDetailSwitchButton.background =
                ContextCompat.getDrawable(activity, themeStyle.memoTodoTabButtonOn)
            todoDetailSwitchButton.setTextColor(ContextCompat.getColor(activity, R.color.white))
            mTodoDetailInputEditText.visibility = View.VISIBLE
            characterTabRecyclerView.visibility = View.GONE
            taskRecyclerView.visibility = View.GONE
            mCharacterLeftArrow.visibility = View.GONE
            mCharacterRightArrow.visibility = View.GONE
            mCharacterTabLeftArrow.visibility = View.GONE
            mCharacterTabRightArrow.visibility = View.GONE
            switchState = 2
        }
    }

    // 自動転記のラジオボタンの選択状態を値に変換する
    private fun getAutoCarriedForwardType(): Int {
        // The first listed radio id maps to 1 and the second to 0. Any other id throws
        // IllegalArgumentException, including the -1 reported when nothing is checked.
        return when (mAutoCarriedForwardRadioGroup.checkedRadioButtonId) {
            2131296385 -> 1
            2131296386 -> 0
            else -> throw IllegalArgumentException("not support")
        }
    }

}
