/*
 * Drives a four-tab settings dialog for entering a to-do item, where each tab (memo, time, repeat,
 * carry-forward) owns one RelativeLayout container and one ImageButton. showPage is the single
 * switch point: it makes exactly one container visible, sets every tab button's background to an
 * active or inactive drawable, and passes 1 or 2 to applyButtonLayout. Default drawables are
 * applied first and then replaced by locale-specific ones when LocaleUtils.LocaleChecker reports
 * isTaiwan or isKorean. All view fields are lateinit, so they must be assigned before showPage
 * runs.
 */
package todoinput

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import app.dialog.LocaleUtils
import app.ui.CharacterAdapter
import com.taltadex.calendar.CharacterMenuAdapter
import com.taltadex.calendar.R
import m3.AdManager

/**
 * The class declares itself as the item-click listener type for both CharacterAdapter and
 * CharacterMenuAdapter, so it can be handed to either adapter as its click callback.
 */
class TodoInputFragment : AppCompatDialogFragment(), CharacterAdapter.OnItemClickListener, CharacterMenuAdapter.OnItemClickListener {
    /**
     * Each of the four RelativeLayout fields is one tab's content container. After any showPage
     * call, exactly one of them is VISIBLE and the other three are GONE.
     */
    private lateinit var sampleMemoLayout: RelativeLayout

    private lateinit var scheduleTimeLayout: RelativeLayout

    private lateinit var repeatingSettingLayout: RelativeLayout

    /**
     * This field and the text after it are forced to GONE on every showPage call, whichever page
     * is chosen. Switching tabs therefore always leaves both hidden until other code shows them
     * again.
     */
    private lateinit var repetitionEveryDailyDays: EditText
    private lateinit var repetitionEveryDailyDaysAfterText: TextView

    private lateinit var autoCarriedForwardSettingLayout: RelativeLayout

    /**
     * The four tab buttons have their backgrounds replaced on every page switch. No tab keeps its
     * previous drawable, so the highlight cannot get stuck on a stale tab.
     */
    private lateinit var memoTabButton: ImageButton
    private lateinit var autoCarriedForwardTabButton: ImageButton
    private lateinit var repeatScheduleTabButton: ImageButton
    private lateinit var scheduleTimeTabButton: ImageButton

    /**
     * Unlike the lateinit views, this button is nullable and starts as null, so any code that
     * reads it must handle the null case.
     */
    private var actionButton: Button? = null

    // Shows the settings layout of the given tab page and highlights its tab button.
    private fun showPage(page: Int) {
        // Pages 1 to 4 select memo, time, repeat and carry-forward respectively. For example,
        // showPage(3) shows repeatingSettingLayout, gives the repeat tab its active drawable, and
        // passes 1 to applyButtonLayout only for repeatScheduleTabButton.
        when (page) {
            // Memo page. Its container is shown and its tab gets the memo_tab_active drawable.
            1 -> {
                sampleMemoLayout.visibility = View.VISIBLE
                scheduleTimeLayout.visibility = View.GONE
                autoCarriedForwardSettingLayout.visibility = View.GONE
                repeatingSettingLayout.visibility = View.GONE
                // The base drawables are loaded through scheduleTimeTabButton.context, which works
                // as soon as the views exist. The locale branches below use requireContext()
                // instead, which throws IllegalStateException if the fragment is not attached.
                memoTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.memo_tab_active)
                scheduleTimeTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.time_tab_inactive)
                repeatScheduleTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.repeat_tab_inactive)
                autoCarriedForwardTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.carry_tab_inactive)
                // The locale override must come after the base drawables because it assigns the
                // same four backgrounds again. If the order were swapped, the locale images would
                // be overwritten. When neither check is true, the base drawables stay.
                if (LocaleUtils.LocaleChecker.isTaiwan()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_active_zh_tw)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_inactive_zh_tw)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_inactive_zh_tw)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_inactive_zh_tw)
                } else if (LocaleUtils.LocaleChecker.isKorean()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_active_ko)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_inactive_ko)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_inactive_ko)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_inactive_ko)
                }
                // Across every branch, the tab whose page is shown is passed 1 and the other three
                // are passed 2. That pairing must match the active and inactive drawables set
                // above.
                applyButtonLayout(memoTabButton, 1)
                applyButtonLayout(scheduleTimeTabButton, 2)
                applyButtonLayout(repeatScheduleTabButton, 2)
                applyButtonLayout(autoCarriedForwardTabButton, 2)
                // Hidden here and repeated identically in each branch, so no page shows this field
                // after a switch.
                repetitionEveryDailyDays.visibility = View.GONE
            }

            // Time page. It mirrors page 1, except that scheduleTimeLayout and the time tab are
            // the active pair.
            2 -> {
                sampleMemoLayout.visibility = View.GONE
                scheduleTimeLayout.visibility = View.VISIBLE
                autoCarriedForwardSettingLayout.visibility = View.GONE
                repeatingSettingLayout.visibility = View.GONE
                memoTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.memo_tab_inactive)
                scheduleTimeTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.time_tab_active)
                repeatScheduleTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.repeat_tab_inactive)
                autoCarriedForwardTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.carry_tab_inactive)
                // The same Taiwan, then Korean, override order as page 1, with only the time
                // drawable switched to its active variant.
                if (LocaleUtils.LocaleChecker.isTaiwan()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_inactive_zh_tw)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_active_zh_tw)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_inactive_zh_tw)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_inactive_zh_tw)
                } else if (LocaleUtils.LocaleChecker.isKorean()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_inactive_ko)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_active_ko)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_inactive_ko)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_inactive_ko)
                }
                // The time tab gets 1 here, while the memo tab, which got 1 on page 1, now gets 2.
                applyButtonLayout(memoTabButton, 2)
                applyButtonLayout(scheduleTimeTabButton, 1)
                applyButtonLayout(repeatScheduleTabButton, 2)
                applyButtonLayout(autoCarriedForwardTabButton, 2)
                repetitionEveryDailyDays.visibility = View.GONE
            }

            // Repeat page. repeatingSettingLayout is shown, and the repeat tab receives the active
            // drawable in the base and in both locale sets.
            3 -> {
                sampleMemoLayout.visibility = View.GONE
                scheduleTimeLayout.visibility = View.GONE
                autoCarriedForwardSettingLayout.visibility = View.GONE
                repeatingSettingLayout.visibility = View.VISIBLE
                memoTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.memo_tab_inactive)
                scheduleTimeTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.time_tab_inactive)
                repeatScheduleTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.repeat_tab_active)
                autoCarriedForwardTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.carry_tab_inactive)
                if (LocaleUtils.LocaleChecker.isTaiwan()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_inactive_zh_tw)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_inactive_zh_tw)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_active_zh_tw)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_inactive_zh_tw)
                } else if (LocaleUtils.LocaleChecker.isKorean()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_inactive_ko)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_inactive_ko)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_active_ko)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_inactive_ko)
                }
                // The repeat tab is the only one passed 1 on this page.
                applyButtonLayout(memoTabButton, 2)
                applyButtonLayout(scheduleTimeTabButton, 2)
                applyButtonLayout(repeatScheduleTabButton, 1)
                applyButtonLayout(autoCarriedForwardTabButton, 2)
                repetitionEveryDailyDays.visibility = View.GONE
            }

            // Carry-forward page. autoCarriedForwardSettingLayout is shown, and the carry tab gets
            // carry_tab_active or its _zh_tw or _ko variant.
            4 -> {
                sampleMemoLayout.visibility = View.GONE
                scheduleTimeLayout.visibility = View.GONE
                autoCarriedForwardSettingLayout.visibility = View.VISIBLE
                repeatingSettingLayout.visibility = View.GONE
                memoTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.memo_tab_inactive)
                scheduleTimeTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.time_tab_inactive)
                repeatScheduleTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.repeat_tab_inactive)
                autoCarriedForwardTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.carry_tab_active)
                if (LocaleUtils.LocaleChecker.isTaiwan()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_inactive_zh_tw)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_inactive_zh_tw)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_inactive_zh_tw)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_active_zh_tw)
                } else if (LocaleUtils.LocaleChecker.isKorean()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_inactive_ko)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_inactive_ko)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_inactive_ko)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_active_ko)
                }
                // The carry-forward tab is passed 1, and the other three are passed 2.
                applyButtonLayout(memoTabButton, 2)
                applyButtonLayout(scheduleTimeTabButton, 2)
                applyButtonLayout(repeatScheduleTabButton, 2)
                applyButtonLayout(autoCarriedForwardTabButton, 1)
                repetitionEveryDailyDays.visibility = View.GONE
            }

            else -> {
                // Any value other than 1 to 4, such as 0 or 5, falls here. It shows the memo
                // container just like page 1 but styles the tabs differently.
                sampleMemoLayout.visibility = View.VISIBLE
                scheduleTimeLayout.visibility = View.GONE
                autoCarriedForwardSettingLayout.visibility = View.GONE
                repeatingSettingLayout.visibility = View.GONE
                // This fallback uses the generic bg_tab_selected and bg_tab drawables and skips
                // the locale checks. As a result, out-of-range pages look the same in every
                // locale, unlike pages 1 to 4.
                memoTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.bg_tab_selected)
                scheduleTimeTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.bg_tab)
                repeatScheduleTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.bg_tab)
                autoCarriedForwardTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.bg_tab)
                // The same selection pattern as page 1: memo is passed 1 and the rest are passed
                // 2.
                applyButtonLayout(memoTabButton, 1)
                applyButtonLayout(scheduleTimeTabButton, 2)
                applyButtonLayout(repeatScheduleTabButton, 2)
                applyButtonLayout(autoCarriedForwardTabButton, 2)
                repetitionEveryDailyDays.visibility = View.GONE
            }
        }
        // Runs after the when block for every page, including the fallback, so this text is always
        // hidden when a tab is switched.
        repetitionEveryDailyDaysAfterText.visibility = View.GONE
        AdManager
    }
}
