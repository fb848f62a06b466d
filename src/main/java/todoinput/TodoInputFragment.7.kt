package todoinput

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltadex.calendar.CharacterMenuAdapter
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.setting.color.ColorTheme
import com.taltadex.calendar.setting.font.FontSettings
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.Locale
import org.joda.time.DateTime
import app.storage.TodoRepository
import app.ui.CharacterAdapter
import theme.ThemeStyle
import util.DialogHelper
import app.dialog.LocaleUtils
import app.dialog.PreferenceStore
import app.dialog.ScreenInfo
import app.dialog.StampImageLoader
import app.dialog.StampInfo

/**
 * Dialog fragment that is also the item-click listener for both the category tab adapter and the
 * stamp adapter, since it passes itself as `this` to each. The fields below hold the views bound
 * in onCreateView and the form state loaded there: stamp choice, times, repeat, carry-forward and
 * alarm settings.
 */
class TodoInputFragment : AppCompatDialogFragment(),
    CharacterAdapter.OnItemClickListener,
    CharacterMenuAdapter.OnItemClickListener {

    private var onCloseListener: OnCloseListener? = null
    private lateinit var mTodoInputDialogLayout: RelativeLayout
    private lateinit var mLayoutTitle: ImageView
    private lateinit var characterTabAdapter: CharacterMenuAdapter
    private lateinit var itemAdapter: CharacterAdapter
    private lateinit var taskRecyclerView: RecyclerView
    private lateinit var characterTabRecyclerView: RecyclerView
    /**
     * Starts empty and is handed to CharacterMenuAdapter as its item list for the horizontal
     * category tab strip.
     */
    private var characterTabItems: MutableList<Any> = ArrayList()
    /**
     * Starts empty and is handed to CharacterAdapter as its item list for the three-row stamp
     * grid.
     */
    private var itemList: MutableList<Any> = ArrayList()
    private lateinit var mSampleMemoLayout: RelativeLayout
    private lateinit var scheduleTimeLayout: RelativeLayout
    private lateinit var headerLayout: RelativeLayout
    private lateinit var autoCarriedForwardSettingLayout: RelativeLayout
    private lateinit var mMemoTabButton: ImageButton
    private lateinit var mScheduleTimeTabButton: ImageButton
    private lateinit var mRepeatScheduleTabButton: ImageButton
    private lateinit var mAutoCarriedForwardTabButton: ImageButton
    private lateinit var mSaveTabButton: ImageButton
    private lateinit var mCharacterLeftArrow: ImageView
    private lateinit var mCharacterRightArrow: ImageView
    private lateinit var mCharacterTabLeftArrow: ImageView
    private lateinit var mCharacterTabRightArrow: ImageView
    private var charaImage: ImageView? = null
    private lateinit var mTargetDateTextView: TextView
    private lateinit var mTodoInputEditText: EditText
    private lateinit var mTodoDetailInputEditText: EditText
    private lateinit var stampSwitchButton: Button
    private lateinit var todoDetailSwitchButton: Button
    private lateinit var mCancelButton: Button
    private lateinit var mDeleteButton: Button
    /**
     * categoryId, characterItemNumber and itemName together describe the selected stamp. An
     * existing item copies all three from its entity. A new item gets 0, 0L and "stamp_yotei".
     */
    private var categoryId: Int? = null
    private var characterItemNumber: Long? = null
    private var itemName: String? = null
    /**
     * Formatted into the date header in onCreateView, so it must be assigned before the view is
     * created; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mTargetDateTime: DateTime
    private var alarmId: Long? = null
    private lateinit var mStartHourTextView: TextView
    private lateinit var mStartMinTextView: TextView
    private lateinit var mEndHourTextView: TextView
    private lateinit var mEndMinTextView: TextView
    private lateinit var alarmTimeLayout: RelativeLayout
    private lateinit var mAlarmStartCheckbox: CheckBox
    private lateinit var kobetuYoteiLayout: RelativeLayout
    private lateinit var kobetuYoteiAlarmTimes: TextView
    /**
     * LinkedHashSet, so a repeated time is kept once and iteration follows insertion order. For an
     * existing item the whole set is replaced by the one parsed from its alarmTimesJson.
     */
    private var alarmTimes: MutableSet<Int> = LinkedHashSet()
    private lateinit var mNumberButton_1: Button
    private lateinit var mNumberButton_2: Button
    private lateinit var mNumberButton_3: Button
    private lateinit var mNumberButton_30: Button
    private lateinit var mNumberButton_4: Button
    private lateinit var mNumberButton_5: Button
    private lateinit var mNumberButton_6: Button
    private lateinit var mNumberButton_00: Button
    private lateinit var mNumberButton_7: Button
    private lateinit var mNumberButton_8: Button
    private lateinit var mNumberButton_9: Button
    private lateinit var mNumberButton_0: Button
    private lateinit var mAutoCarriedForwardRadioGroup: RadioGroup
    private lateinit var mAutoCarriedForwardNone: RadioButton
    private lateinit var mAutoCarriedForwardDo: RadioButton
    /**
     * onCreateView stores here the view id of the repetition RadioButton checked after the initial
     * selection. RadioGroup reports -1 when no button in the group is checked.
     */
    private var repeatMaxCount = 0
    private lateinit var mRepetationRadioGroup: RadioGroup
    private lateinit var mRepetationNone: RadioButton
    private lateinit var mRepetationEveryDaily: RadioButton
    private lateinit var mRepetationEveryWeekly: RadioButton
    private lateinit var mRepetationEveryMonthly: RadioButton
    private lateinit var mRepetationEveryYear: RadioButton
    private lateinit var mRepetationEveryDailyDays: EditText
    private lateinit var mRepetationEveryDailyDaysAfterText: TextView
    /**
     * Copied unchanged from the loaded entity's completeFlg; stays 0 for a new item.
     */
    private var completeFlag = 0
    private var dialogHelper: DialogHelper? = null
    private var alarmTimesDialog: AlarmTimesDialog? = null
    private var initialLoad = true
    /**
     * Theme drawables and colors, both resolved from the same stored preference name at the start
     * of onCreateView, before any background that reads them is set.
     */
    private lateinit var mKisekaeResorce: ThemeStyle
    private lateinit var mKisekaeColor: ColorTheme
    private var selectedTab = 0
    private val tabMemo: Int
    private val tabScheduleTime: Int
    private val tabRepeat: Int
    private val tabAutoCarriedForward: Int
    private var selectedTimeField = 0

    companion object {
        /**
         * The target date travels as Joda epoch milliseconds. ARG_ITEM_ID is written only for a
         * non-null id, so a missing key marks a new to-do rather than a sentinel value such as 0.
         */
        fun newInstance(targetDateTime: DateTime, itemId: Long?): TodoInputFragment {
            val bundle = Bundle()
            bundle.putLong("ARG_TARGET_DATE_TIME", targetDateTime.millis)
            if (itemId != null) {
                bundle.putLong("ARG_ITEM_ID", itemId)
            }
            val fragment = TodoInputFragment()
            fragment.setEnterTransition(4097)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * Single-method callback type whose instance is kept in the nullable onCloseListener field.
     */
    interface OnCloseListener {
        fun onClose()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned view to its container
        // itself.
        val view = inflater.inflate(R.layout.fragment_schedule_input_dialog, container, false)
        val context = requireContext()
        // 着せ替え設定
        val appContext = MyApplication.instance.applicationContext
        // The stored theme name is read through the application context and turned into both
        // ThemeStyle and ColorTheme. This must precede the setBackground calls below, which read
        // these lateinit properties.
        val prefStore = PreferenceStore(appContext)
        val isContrastStyle = prefStore.getKisekaeColor()
        mKisekaeResorce = ThemeStyle.fromName(isContrastStyle)
        mKisekaeColor = ColorTheme.fromName(isContrastStyle)

        // 入力枠
        mTodoInputDialogLayout = view.findViewById(R.id.todo_input_dialog_layout)
        // A tap on the input frame itself goes to onSaveButtonClick, while the save tab button
        // uses a different handler, onSaveTodoClick.
        mTodoInputDialogLayout.setOnClickListener { view -> onSaveButtonClick(view) }
        mSampleMemoLayout = view.findViewById(R.id.sample_memo_layout)
        scheduleTimeLayout = view.findViewById(R.id.scheduleTimeLayout)
        autoCarriedForwardSettingLayout = view.findViewById(R.id.auto_carried_forward_setting_layout)
        headerLayout = view.findViewById(R.id.repetation_setting_layout)
        // タブボタン
        mMemoTabButton = view.findViewById(R.id.memo_tab_button)
        mScheduleTimeTabButton = view.findViewById(R.id.schedule_time_tab_button)
        mRepeatScheduleTabButton = view.findViewById(R.id.repeat_schedule_tab_button)
        mAutoCarriedForwardTabButton = view.findViewById(R.id.auto_carried_forward_tab_button)

        mSaveTabButton = view.findViewById(R.id.save_tab_button)
        mTargetDateTextView = view.findViewById<TextView>(R.id.target_date_textView)
        // スタンプ
        charaImage = view.findViewById(R.id.chara_image)
        // 閉じるボタン
        mCancelButton = view.findViewById(R.id.cancel_button)
        // 削除ボタン
        mDeleteButton = view.findViewById(R.id.delete_button)
        // Delete is shown only when alarmId is already set when the view is built. GONE, unlike
        // INVISIBLE, also frees the button's layout space.
        if (alarmId != null) {
            mDeleteButton.setVisibility(View.VISIBLE)
        } else {
            mDeleteButton.setVisibility(View.GONE)
        }

        // ToDo入力
        mTodoInputEditText = view.findViewById<EditText>(R.id.todo_input_editText)
        // 詳細入力
        mTodoDetailInputEditText = view.findViewById<EditText>(R.id.todo_detail_input_editText)
        // スタンプスイッチボタン
        stampSwitchButton = view.findViewById(R.id.stamp_switch_button)
        // 詳細入力スイッチボタン
        todoDetailSwitchButton = view.findViewById(R.id.todo_detail_switch_button)
        // 日本語以外ではデフォルトフォントを使用
        if (!LocaleUtils.isJapanese()) {
            // Outside Japanese, both switch buttons get Typeface.DEFAULT in place of the typeface
            // the layout gave them.
            val typeface = Typeface.DEFAULT
            stampSwitchButton.setTypeface(typeface)
            todoDetailSwitchButton.setTypeface(typeface)
        }
        // スタンプスイッチボタン
        stampSwitchButton.setOnClickListener { view -> onStampSwitchClick(context, view) }
        // 詳細入力スイッチボタン
        todoDetailSwitchButton.setOnClickListener { view -> onStatusTwoClick(context, view) }

        // ドラッグ
        mSampleMemoLayout.setOnDragListener(DragListener())

        // ←ボタン
        mCharacterLeftArrow = view.findViewById<ImageView>(R.id.character_left_arrow)
        // →ボタン
        mCharacterRightArrow = view.findViewById<ImageView>(R.id.character_right_arrow)
        // タブ左→ボタン
        mCharacterTabLeftArrow = view.findViewById<ImageView>(R.id.character_tab_left_arrow)
        // タブ右→ボタン
        mCharacterTabRightArrow = view.findViewById<ImageView>(R.id.character_tab_right_arrow)

        // To-doテキスト入力枠画像を表示
        mTodoInputDialogLayout.setBackground(ContextCompat.getDrawable(
                MyApplication.instance.applicationContext,
                mKisekaeResorce.inputWakuImage))
        // 左→ボタンを表示
        mCharacterLeftArrow.setBackground(ContextCompat.getDrawable(
                MyApplication.instance.applicationContext,
                mKisekaeResorce.swipeLeftArrowButton))
        // 右→ボタンを表示
        mCharacterRightArrow.setBackground(ContextCompat.getDrawable(
                MyApplication.instance.applicationContext,
                mKisekaeResorce.swipeRightArrowButton))
        // タブ左→ボタンを表示
        mCharacterTabLeftArrow.setBackground(ContextCompat.getDrawable(
                MyApplication.instance.applicationContext,
                mKisekaeResorce.swipeLeftArrowButton))
        // タブ右→ボタンを表示
        mCharacterTabRightArrow.setBackground(ContextCompat.getDrawable(
                MyApplication.instance.applicationContext,
                mKisekaeResorce.swipeRightArrowButton))

        // 対象の日付
        var locale: Locale? = Locale.JAPAN
        // Japanese is the default locale for the date header. Taiwan and Korea are checked in that
        // order, and the first match replaces it, so only one override ever applies.
        if (LocaleUtils.isTaiwan()) {
            locale = Locale.TAIWAN
        } else if(LocaleUtils.isKorean()) {
            locale = Locale.KOREA
        }
        // The "E" pattern gives the short weekday name in the chosen locale, shown in parentheses
        // after the dotted year, month and day.
        mTargetDateTextView.setText(mTargetDateTime.toString("yyyy.MM.dd(E)", locale))
        // 閉じるボタン
        mCancelButton.setBackground(ContextCompat.getDrawable(requireActivity(),mKisekaeResorce.circleCloseButton))
        mCancelButton.setTextColor(ContextCompat.getColor(mCancelButton.getContext(),mKisekaeColor.image))

        // 時刻
        mStartHourTextView = view.findViewById<TextView>(R.id.startHourTextView)
        // These four fields show the start and end hour and minute. Each is also a tap target that
        // picks which field the keypad edits.
        mStartMinTextView = view.findViewById<TextView>(R.id.startMinTextView)
        mEndHourTextView = view.findViewById<TextView>(R.id.endHourTextView)
        mEndMinTextView = view.findViewById<TextView>(R.id.endMinTextView)

        // テンキー
        mNumberButton_1 = view.findViewById<Button>(R.id.number_button_1)
        mNumberButton_2 = view.findViewById<Button>(R.id.number_button_2)
        mNumberButton_3 = view.findViewById<Button>(R.id.number_button_3)
        mNumberButton_30 = view.findViewById<Button>(R.id.number_button_30)
        mNumberButton_4 = view.findViewById<Button>(R.id.number_button_4)
        mNumberButton_5 = view.findViewById<Button>(R.id.number_button_5)
        mNumberButton_6 = view.findViewById<Button>(R.id.number_button_6)
        mNumberButton_00 = view.findViewById<Button>(R.id.number_button_00)
        mNumberButton_7 = view.findViewById<Button>(R.id.number_button_7)
        mNumberButton_8 = view.findViewById<Button>(R.id.number_button_8)
        mNumberButton_9 = view.findViewById<Button>(R.id.number_button_9)
        mNumberButton_0 = view.findViewById<Button>(R.id.number_button_0)

        // テンキーの背景
        mNumberButton_1.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        // Every keypad key gets the same themed drawable resource, fetched once per button.
        mNumberButton_2.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_3.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_30.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_4.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_5.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_6.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_00.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_7.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_8.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_9.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_0.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))

        // テンキーの開始時間設定タブを押下
        mStartHourTextView.setOnClickListener { view -> onRepeatType1Click(view) }
        // テンキーの開始時間分タブを押下
        mStartMinTextView.setOnClickListener { view -> onRepeatType2Click(view) }
        // テンキーの終了時間タブを押下
        mEndHourTextView.setOnClickListener { view -> onRepeatType3Click(view) }
        // テンキーの終了時間分タブを押下
        mEndMinTextView.setOnClickListener { view -> onRepeatType4Click(view) }

        selectField(1)

        // テンキーのボタン
        mNumberButton_1.setOnClickListener { view -> onTypeOneClick(view) }
        // Each keypad key has its own handler, and the 30 and 00 keys are separate handlers from
        // the single digits.
        mNumberButton_2.setOnClickListener { view -> onTypeTwoClick(view) }
        mNumberButton_3.setOnClickListener { view -> onReminder3Click(view) }
        mNumberButton_30.setOnClickListener { view -> onNumber30Click(view) }
        mNumberButton_4.setOnClickListener { view -> onNumber4Click(view) }
        mNumberButton_5.setOnClickListener { view -> onNumber5Click(view) }
        mNumberButton_6.setOnClickListener { view -> onReminder6Click(view) }
        mNumberButton_00.setOnClickListener { view -> onNumber00Click(view) }
        mNumberButton_7.setOnClickListener { view -> onNumber7Click(view) }
        mNumberButton_8.setOnClickListener { view -> onNumber8Click(view) }
        mNumberButton_9.setOnClickListener { view -> onNumber9Click(view) }
        mNumberButton_0.setOnClickListener { view -> onNumber0Click(view) }

        // オートキャリーフォワードのラジオボタンの文字フォント
        if (!LocaleUtils.isJapanese()) {
            // The carry-forward title is looked up only here, for the font override, and is not
            // kept as a field.
            val autoCarriedForwardTitle = view.findViewById<TextView>(R.id.auto_carried_forward_setting_title)
            autoCarriedForwardTitle.setTypeface(Typeface.DEFAULT)
        }
        // オートキャリーフォワードのラジオボタンの処理
        mAutoCarriedForwardRadioGroup = view.findViewById<View>(R.id.auto_carried_forward_radio_group) as RadioGroup
        // The casts throw ClassCastException if these ids resolve to views of another type.
        mAutoCarriedForwardNone = view.findViewById<View>(R.id.auto_carried_forward_setting_label_none) as RadioButton
        mAutoCarriedForwardDo = view.findViewById<View>(R.id.auto_carried_forward_setting_label_do) as RadioButton
        // The listener is registered before the loaded entity's choice is applied with setChecked
        // further down. That programmatic check therefore also reaches onAutoCarriedRadioChanged
        // while the view is still being built.
        mAutoCarriedForwardRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            onAutoCarriedRadioChanged(group, checkedId)
        }

        // 日本語以外ではデフォルトフォントを使用
        if (!LocaleUtils.isJapanese()) {
            val repeatMessageTitle = view.findViewById<TextView>(R.id.repetation_setting_title)
            repeatMessageTitle.setTypeface(Typeface.DEFAULT)
        }
        // 繰り返し設定
        mRepetationRadioGroup = view.findViewById<RadioGroup>(R.id.repetation_radio_group)!!
        // The `!!` calls make a missing view fail at once with a NullPointerException, rather than
        // at first use.
        mRepetationNone = view.findViewById<RadioButton>(R.id.repetation_none)!!
        mRepetationEveryDaily = view.findViewById<RadioButton>(R.id.repetation_every_daily)!!
        mRepetationEveryWeekly = view.findViewById<RadioButton>(R.id.repetation_every_weekly)!!
        mRepetationEveryMonthly = view.findViewById<RadioButton>(R.id.repetation_every_monthly)!!
        mRepetationEveryYear = view.findViewById<RadioButton>(R.id.repetation_every_year)!!
        mRepetationEveryDailyDays = view.findViewById(R.id.repetation_every_daily_days)
        mRepetationEveryDailyDaysAfterText = view.findViewById(R.id.repetation_every_daily_days_after_textView)
        // 繰り返し設定のラジオボタンのチェックの変更イベント
        mRepetationRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            onAutoCarriedForwardChanged(group, checkedId)
        }

        // Three alarm controls with separate handlers: the start checkbox, the alarm-time row, and
        // the per-item alarm-time row whose summary text is kobetuYoteiAlarmTimes.
        alarmTimeLayout = view.findViewById(R.id.alarmTimeLayout)
        mAlarmStartCheckbox = view.findViewById(R.id.alarmStartCheckbox)
        mAlarmStartCheckbox.setOnClickListener { view -> onAlarmStartClick(view) }
        alarmTimeLayout.setOnClickListener { view -> onAlarmRowClick(view) }
        kobetuYoteiLayout = view.findViewById(R.id.kobetuYoteiLayout)
        kobetuYoteiAlarmTimes = view.findViewById(R.id.kobetu_yotei_alarm_times)
        kobetuYoteiLayout.setOnClickListener { view -> onAlarmSwitchClick(view) }

        // タイトル画像
        mLayoutTitle = view.findViewById(R.id.layout_title)

        // タブイベント
        // メモタブ
        mMemoTabButton.setOnClickListener { view -> onTitleIcon1Click(context, view) }
        // 予定時刻タブ
        mScheduleTimeTabButton.setOnClickListener { view -> onTitleIcon2Click(context, view) }
        // 繰り返し設定タブ
        mRepeatScheduleTabButton.setOnClickListener { view -> onTitleIcon3Click(context, view) }
        // 自動キャリーボタン
        mAutoCarriedForwardTabButton.setOnClickListener { view -> onTitleIcon4Click(context, view) }

        // タイトル画像を表示
        mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.drop_circle_icon_ja))
        // The Japanese title image is set first, then replaced for Taiwan or Korea. Any other
        // locale keeps the Japanese image.
        if (LocaleUtils.isTaiwan()) {
            mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.drop_circle_icon_tw))
        } else if (LocaleUtils.isKorean()) {
            mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.drop_circle_icon_ko))
        }

        showPage(1)

        // Copying the mutable property into a local val lets Kotlin smart-cast it to a non-null
        // Long for findById.
        val alarmId = alarmId
        if (alarmId != null) {
            // 登録済みのTo-doを取得
            val scheduleEntity = TodoRepository().findById(alarmId)

            // If no entity is found for the id, nothing below is filled in, and fields such as
            // alarmTimes and completeFlag keep their initial values.
            if (scheduleEntity != null) {
                // キャラクター図表示
                val stampName = scheduleEntity.stampName
                // A stamp image is loaded only when the entity has a stamp name. Its kind picks
                // the fallback drawable: a StampSessionEntity uses 0 and a StampInfo uses its
                // iconDrawableId. Any other result leaves charaImage as the layout set it.
                if (stampName != null) {
                    val stampInfo = StampInfo.fromStampName(stampName)
                    if (stampInfo is StampSessionEntity) {
                        StampImageLoader.loadStampInto(requireContext(), stampName, charaImage!!, 0)
                    } else if (stampInfo is StampInfo) {
                        StampImageLoader.loadStampInto(requireContext(), stampName, charaImage!!, stampInfo.iconDrawableId)
                    }
                }
                // To-do入力枠
                mTodoInputEditText.setText(scheduleEntity.todo, TextView.BufferType.NORMAL)
                // 詳細入力枠
                mTodoDetailInputEditText.setText(scheduleEntity.todoDetail, TextView.BufferType.NORMAL)
                // カテゴリID
                categoryId = scheduleEntity.characterCateId
                // アイテムNo
                characterItemNumber = scheduleEntity.characterItemNumber
                // アイテム名
                itemName = scheduleEntity.stampName
                // 予定開始時間
                val scheduleStartDateTimes = scheduleEntity.scheduleStartDateTimes
                // Start times use 24-hour two-digit patterns; a start at 9:05 shows "09" and "05".
                // Without a stored start, both fields keep their layout text.
                if (scheduleStartDateTimes != null) {
                    // テンキーの開始時間タブを表示
                    val startHourText = scheduleStartDateTimes.toString("HH")
                    mStartHourTextView.setText(startHourText)
                    // 選択状態に変更
                    mStartHourTextView.setTextColor(ContextCompat.getColor(mStartHourTextView.getContext(), R.color.number_select))
                    mStartHourTextView.setBackground(ContextCompat.getDrawable(mStartHourTextView.getContext(),mKisekaeResorce.inputTimeBackground))
                    // テンキーの開始時間分タブを表示
                    val startMinText = scheduleStartDateTimes.toString("mm")
                    mStartMinTextView.setText(startMinText)
                }
                // 予定終了時間
                val scheduleEndDateTime2 = scheduleEntity.scheduleEndDateTime_2
                // The end time comes from scheduleEndDateTime_2 and is split into "HH" and "mm"
                // the same way as the start.
                if (scheduleEndDateTime2 != null) {
                    // テンキーの終了時間タブを表示
                    val endHourText = scheduleEndDateTime2.toString("HH")
                    mEndHourTextView.setText(endHourText)
                    // テンキーの終了時間分タブを表示
                    val endMinText = scheduleEndDateTime2.toString("mm")
                    mEndMinTextView.setText(endMinText)
                }

                // オートキャリーフォワードのON/OFFのラジオボタンの選択状態を変更
                val autoCarriedForwardButton: CompoundButton = if (scheduleEntity.autoCarriedForwardStatus == 0) mAutoCarriedForwardNone
                              else if (scheduleEntity.autoCarriedForwardStatus == 1) mAutoCarriedForwardDo
                              else mAutoCarriedForwardNone
                // autoCarriedForwardStatus 1 checks "do". Both 0 and any other value check "none",
                // so an unknown stored value shows as off.
                autoCarriedForwardButton.setChecked(true)

                // 繰り返し設定の初期表示
                if (scheduleEntity.repeatStatus == 0) {
                    // repeatStatus maps 0 to none, 1 to daily, 2 to weekly, 3 to monthly and 4 to
                    // yearly. Any other value falls back to none, so exactly one button ends up
                    // checked.
                    mRepetationNone.setChecked(true);
                } else if (scheduleEntity.repeatStatus == 1) {
                    mRepetationEveryDaily.setChecked(true);
                } else if (scheduleEntity.repeatStatus == 2) {
                    mRepetationEveryWeekly.setChecked(true);
                } else if (scheduleEntity.repeatStatus == 3) {
                    mRepetationEveryMonthly.setChecked(true);
                } else if (scheduleEntity.repeatStatus == 4) {
                    mRepetationEveryYear.setChecked(true);
                } else {
                    mRepetationNone.setChecked(true);
                }
                // 日数指定の入力を非表示にする
                mRepetationEveryDailyDays.setVisibility(View.GONE)
                // The daily-days input and its trailing label are hidden regardless of which
                // repeat option was restored.
                mRepetationEveryDailyDaysAfterText.setVisibility(View.GONE)

                // 完了フラグ
                completeFlag = scheduleEntity.completeFlg

                val startTimes = scheduleEntity.scheduleStartDateTimes
                val endTimes = scheduleEntity.scheduleEndDateTime_2

                // アラームチェックボックスの表示を制御
                mAlarmStartCheckbox.setChecked(scheduleEntity.alarmStartFlg)

                // 個別設定アラームタイムボタン
                kobetuYoteiAlarmTimes.setText(AlarmTimesParser.toDisplayText(requireActivity(), scheduleEntity.alarmTimesJson))

                // アラームタイム
                val alarmTimesJson = scheduleEntity.alarmTimesJson
                // A null or empty alarmTimesJson gives an empty set. Otherwise Gson reads the JSON
                // array as a set of Int; "[10,30]" gives {10, 30}. The local shadows the field
                // until it is copied over below.
                var alarmTimes: MutableSet<Int>
                if (alarmTimesJson == null || alarmTimesJson.length == 0) {
                    alarmTimes = LinkedHashSet<Int>()
                } else {
                    val gson = Gson()
                    val type = object : TypeToken<MutableSet<Int>>() {}.type
                    alarmTimes = gson.fromJson(scheduleEntity.alarmTimesJson, type)
                }
                // Only at this point does the parsed or empty set replace the fragment's
                // alarmTimes field.
                this.alarmTimes = alarmTimes
            }
        } else {
            // 新規作成の場合
            mRepetationNone.setChecked(true)
            // A new to-do checks "none" for repetition and shows the alarm-time summary built from
            // a null JSON value.
            kobetuYoteiAlarmTimes.setText(AlarmTimesParser.toDisplayText(requireActivity(), null))
        }

        // Read after both branches have applied their repeat selection, so it reflects the
        // restored repeatStatus, or "none" for a new item.
        repeatMaxCount = mRepetationRadioGroup.getCheckedRadioButtonId();

        // 保存ボタン
        mSaveTabButton.setOnClickListener { view -> onSaveTodoClick(view) }

        // 閉じるボタン
        mCancelButton.setOnClickListener { view -> onCloseClick(view) }

        // 削除ボタン
        mDeleteButton.setOnClickListener { view -> onDeleteClick(view) }

        // Rechecks the property instead of reusing the earlier branch, and gives a new to-do the
        // default stamp: name "stamp_yotei", category 0 and item number 0L.
        if (this.alarmId == null) {
            //タブ「yotei」初期表示された時のStampName
            val inityoteiStamp = "stamp_yotei";
            itemName = inityoteiStamp;
            // 何も設定しない場合　「yotei」の設定
            charaImage!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.yotei))
            // The yotei drawable is set directly first, then StampImageLoader loads the default
            // stamp name with the same drawable as fallback.
            StampImageLoader.loadStampInto(requireContext(), itemName!!, charaImage!!, R.drawable.yotei)
            // タブ「yotei」初期表示された時のcategoryId
            val initCategoryId = 0;
            categoryId = initCategoryId
            // タブ「yotei」初期表示された時のcharacterItemNumber
            val initCharacterItemNumber = 0.toLong();
            characterItemNumber = initCharacterItemNumber
        }

        // 画面サイズを取得
        val sizePoint = ScreenInfo.getRealScreenSize(requireActivity())

        // タブのアイコンリスト
        characterTabRecyclerView = view.findViewById<View>(R.id.top_tab_RecyclerView) as RecyclerView
        // Category tabs are a single horizontal row. The real screen size and the app's place-size
        // dimension go to the adapter, with this fragment as its click listener.
        characterTabRecyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        characterTabAdapter = CharacterMenuAdapter(
            characterTabItems,
            requireContext(),
            this,
            sizePoint,
            1,
            MyApplication.instance.getDimenPlaceSize()
        )
        characterTabRecyclerView.setAdapter(characterTabAdapter)

        val dimenPlaceSize = MyApplication.instance.getDimenPlaceSize()
        // スタンプリスト
        taskRecyclerView = view.findViewById<View>(R.id.task_list) as RecyclerView
        // With HORIZONTAL orientation, the span count of 3 is the number of rows, so stamps fill
        // three rows and scroll sideways.
        taskRecyclerView.setLayoutManager(GridLayoutManager(MyApplication.instance.applicationContext, 3, GridLayoutManager.HORIZONTAL, false))
        taskRecyclerView.setLayoutManager(taskRecyclerView.getLayoutManager())
        // The stamp adapter gets the same screen size and place-size dimension as the tab adapter.
        // Note that the int argument 1 appears in a different position than in
        // CharacterMenuAdapter.
        itemAdapter = CharacterAdapter(
            itemList,
            MyApplication.instance.applicationContext,
            this,
            1,
            sizePoint,
            dimenPlaceSize
        )
        taskRecyclerView.setAdapter(itemAdapter)

        // 右→ボタン
        mCharacterRightArrow.setOnClickListener { view -> onScrollToNextClick(view) }
        // ←ボタン
        mCharacterLeftArrow.setOnClickListener { view -> scrollTaskListUp(view) }

        // Both run only after the two RecyclerViews have their adapters attached and the stamp
        // defaults above are in place.
        initCategoryTabs()
        loadStampItems()

        // フォント設定反映
        val selected = FontSettings.findSelectedSetting()
        // The font is applied only when the selected setting has both a code and a size. Those
        // null checks let the `!!` calls below proceed.
        if (selected != null && selected.code != null && selected.size != null) {
            mTodoInputEditText.setTypeface(FontSettings.getCurrentTypeface(), FontSettings.getStyle())
            mTodoDetailInputEditText.setTypeface(FontSettings.getCurrentTypeface(), FontSettings.getStyle())
            // The resolved size loses its "dp" suffix before parsing: "15dp" becomes 15f. Text
            // that is still not numeric after the removal makes toFloat throw
            // NumberFormatException.
            val sizeStr: String? = FontSettings.resolveSize(selected.code!!, selected.size!!).replace("dp", "")
            val size = (sizeStr ?: "13").toFloat()
            // The parsed number is applied in density-independent units to both the to-do and
            // detail fields, so they always share one size.
            mTodoInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
            mTodoDetailInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        }

        // 詳細が入力済みかで表示を切り替え
        val textLength = mTodoDetailInputEditText.text.length
        // Restored detail text such as "buy milk" gives index 2. An empty detail field, including
        // every new to-do, gives 1.
        val index = if (textLength > 0) 2 else 1
        switchTabs(context, index)
        return view
    }


}
