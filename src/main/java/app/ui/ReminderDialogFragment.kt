/*
 * Shows a dialog that cannot be cancelled, with nine checkboxes for the minute values 0, 5, 10,
 * 20, 30, 60, 120, 180 and 360, and returns the chosen set to a listener. A caller builds it with
 * newInstance, which stores the starting values in the arguments bundle. onCreate reads them into
 * selectedTimes, and onCreateView ticks the matching boxes. Each box click rebuilds selectedTimes
 * from all the boxes, so the set always matches the screen. The OK button hands the set to the
 * listener and closes the dialog.
 */
package app.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.dialog.LocaleUtils
import com.taltadex.calendar.R

class ReminderDialogFragment : DialogFragment() {

    // 選択された通知タイミング
    private var selectedTimes: MutableSet<Int> = mutableSetOf()

    /**
     * Each box stands for one fixed minute value, and readSelection and refreshCheckStates both
     * hold that mapping, so a new box must be added to both.
     */
    private lateinit var alarmJust: CheckBox
    private lateinit var fiveMinBefore: CheckBox
    private lateinit var tenMinBefore: CheckBox
    private lateinit var twentyMinBefore: CheckBox
    private lateinit var thirtyMinBefore: CheckBox
    private lateinit var oneHourBefore: CheckBox
    private lateinit var twoHourBefore: CheckBox
    private lateinit var threeHourBefore: CheckBox
    private lateinit var sixHourBefore: CheckBox
    private lateinit var alarmNotificationIntro: TextView

    companion object {
        fun newInstance(selectedTimes: Set<Int>): ReminderDialogFragment {
            val fragment = ReminderDialogFragment()
            val args = Bundle()
            // The key must match the one read in onCreate, and the set is copied into an ArrayList
            // because the bundle stores integer lists.
            args.putIntegerArrayList("selected_times", ArrayList(selectedTimes))
            fragment.arguments = args
            // Back presses and outside taps do not close the dialog, so the OK button is the only
            // way out.
            fragment.isCancelable = false
            return fragment
        }
    }

    /**
     * This is lateinit, so setListener must be called before OK is tapped, or the access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListener: OnTimesSelectedListener

    fun setListener(listener: OnTimesSelectedListener) {
        this.mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates (after a rotation or a process restore) has no listener, as
        // only setListener gives one, so it closes rather than throw on OK.
        if (!::mListener.isInitialized) dismiss()
        arguments?.getIntegerArrayList("selected_times")?.let {
            // The set is only replaced when the arguments carry the list; without it the set stays
            // empty and every box starts unchecked.
            selectedTimes = it.toMutableSet()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.comic_alarm_layout, container, false)

        // レイアウト上の各チェックボックスを初期化
        alarmJust = view.findViewById(R.id.alarmJust)
        fiveMinBefore = view.findViewById(R.id.fiveMinBefore)
        tenMinBefore = view.findViewById(R.id.tenMinBefore)
        twentyMinBefore = view.findViewById(R.id.twentyMinBefore)
        thirtyMinBefore = view.findViewById(R.id.thirtyMinBefore)
        oneHourBefore = view.findViewById(R.id.oneHourBefore)
        twoHourBefore = view.findViewById(R.id.twoHourBefore)
        threeHourBefore = view.findViewById(R.id.threeHourBefore)
        sixHourBefore = view.findViewById(R.id.sixHourBefore)

        alarmNotificationIntro = view.findViewById(R.id.alarm_notification_intro)

        // This must run after every findViewById above, since it writes to the lateinit boxes.
        refreshCheckStates()
        bindClickListeners()

        if(!LocaleUtils.isCustomFontEnabled()){
            alarmNotificationIntro.typeface = Typeface.DEFAULT
        }

        val okButton = view.findViewById<View>(R.id.comic_alert_yes)
        okButton.setOnClickListener(this::onConfirmClick)


        return view
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart because the dialog window exists by then; it stretches the dialog
        // to full width and lets the height follow its content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    // 各チェックボックスにクリックリスナーを設定
    private fun bindClickListeners() {
        alarmJust.setOnClickListener(this::onAlarmJustClick)
        fiveMinBefore.setOnClickListener(this::onFiveMinBeforeClick)
        tenMinBefore.setOnClickListener(this::onTenMinBeforeClick)
        twentyMinBefore.setOnClickListener(this::onTwentyMinBeforeClick)
        thirtyMinBefore.setOnClickListener(this::onThirtyMinBeforeClick)
        oneHourBefore.setOnClickListener(this::onOneHourBeforeClick)
        twoHourBefore.setOnClickListener(this::onTwoHourBeforeClick)
        threeHourBefore.setOnClickListener(this::onThreeHourBeforeClick)
        sixHourBefore.setOnClickListener(this::onSixHourClick)
    }

    /**
     * All nine handlers ignore the clicked view and rescan every box, so which box was clicked
     * does not matter.
     */
    private fun onAlarmJustClick(view: View) {
        readSelection()
    }

    private fun onFiveMinBeforeClick(view: View) {
        readSelection()
    }

    private fun onTenMinBeforeClick(view: View) {
        readSelection()
    }

    private fun onTwentyMinBeforeClick(view: View) {
        readSelection()
    }

    private fun onThirtyMinBeforeClick(view: View) {
        readSelection()
    }

    private fun onOneHourBeforeClick(view: View) {
        readSelection()
    }

    private fun onTwoHourBeforeClick(view: View) {
        readSelection()
    }

    private fun onThreeHourBeforeClick(view: View) {
        readSelection()
    }

    private fun onSixHourClick(view: View) {
        readSelection()
    }

    // UIからデータを読み取り、selectedTimes を更新
    private fun readSelection() {
        // The set is cleared first so that unticked boxes drop out; for example, ticking 5 and 60
        // and then unticking 5 leaves {60}.
        selectedTimes.clear()
        if (alarmJust.isChecked) selectedTimes.add(0)
        if (fiveMinBefore.isChecked) selectedTimes.add(5)
        if (tenMinBefore.isChecked) selectedTimes.add(10)
        if (twentyMinBefore.isChecked) selectedTimes.add(20)
        if (thirtyMinBefore.isChecked) selectedTimes.add(30)
        if (oneHourBefore.isChecked) selectedTimes.add(60)
        if (twoHourBefore.isChecked) selectedTimes.add(120)
        if (threeHourBefore.isChecked) selectedTimes.add(180)
        if (sixHourBefore.isChecked) selectedTimes.add(360)
    }

    // チェックボックスのチェック状態を selectedTimes から復元
    private fun refreshCheckStates() {
        // A starting value outside the nine, such as 15, ticks no box and is lost at the first
        // click, because readSelection clears the set.
        alarmJust.isChecked = selectedTimes.contains(0)
        fiveMinBefore.isChecked = selectedTimes.contains(5)
        tenMinBefore.isChecked = selectedTimes.contains(10)
        twentyMinBefore.isChecked = selectedTimes.contains(20)
        thirtyMinBefore.isChecked = selectedTimes.contains(30)
        oneHourBefore.isChecked = selectedTimes.contains(60)
        twoHourBefore.isChecked = selectedTimes.contains(120)
        threeHourBefore.isChecked = selectedTimes.contains(180)
        sixHourBefore.isChecked = selectedTimes.contains(360)
    }

    // Yesボタンがクリックされた時の処理
    private fun onConfirmClick(view: View) {
        // 最終的な選択状態をリスナー経由で返す
        mListener.onTimesSelected(selectedTimes)
        // The listener is called before the dialog is dismissed, while the set still holds the
        // final choice.
        dismiss()
    }

    interface OnTimesSelectedListener {
        fun onTimesSelected(selectedTimes: Set<Int>)
    }
}
