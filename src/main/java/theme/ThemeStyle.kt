/*
 * The drawables (buttons, frames, tabs) of each colour theme, one entry per ColorTheme under the
 * same name. Lookups take the stored kisekae code, as ColorTheme's do.
 */
package theme

import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme

/**
 * Each entry passes fifteen drawable ids by position, in the order of these parameters, so a new
 * field needs a value at the same place in all four entries. Entries are found by name in fromKey,
 * so each entry name must also exist in ColorTheme, or valueOf throws IllegalArgumentException.
 */
enum class ThemeStyle(
    val circleCloseButton: Int, val wakuColorLayout: Int,
    val stampTabButtonOn: Int, val stampTabButtonOff: Int,
    val memoTodoTabButtonOn: Int, val memoTodoTabButtonOff: Int,
    val schedulePlusButton: Int, val stampSearchButton: Int,
    val scheduleUpDownButton: Int, val updownLineButton: Int,
    val swipeLeftArrowButton: Int, val swipeRightArrowButton: Int,
    val timeInputButton: Int, val inputWakuImage: Int, val inputTimeBackground: Int,
) {
    /**
     * ROSE_PINK points every field at the _pink drawable of the same role.
     */
    ROSE_PINK(R.drawable.circle_close_button_pink, R.drawable.waku_color_layout_pink,
        R.drawable.stamp_tab_button_on_pink, R.drawable.stamp_tab_button_off_pink,
        R.drawable.memo_todo_tab_button_on_pink, R.drawable.memo_todo_tab_button_off_pink,
        R.drawable.schedule_plus_button_pink, R.drawable.stamp_search_button_pink,
        R.drawable.schedule_up_down_button_pink, R.drawable.updown_line_button_pink,
        R.drawable.swipe_left_arrow_button_pink, R.drawable.swipe_right_arrow_button_pink,
        R.drawable.time_input_button_pink, R.drawable.input_waku_image_pink, R.drawable.input_time_background_pink),
    /**
     * SKY_BLUE, and MINT_GREEN below, follow ROSE_PINK's field order with their own _blue or
     * _green drawables.
     */
    SKY_BLUE(R.drawable.circle_close_button_blue, R.drawable.waku_color_layout_blue,
        R.drawable.stamp_tab_button_on_blue, R.drawable.stamp_tab_button_off_blue,
        R.drawable.memo_todo_tab_button_on_blue, R.drawable.memo_todo_tab_button_off_blue,
        R.drawable.schedule_plus_button_blue, R.drawable.stamp_search_button_blue,
        R.drawable.schedule_up_down_button_blue, R.drawable.updown_line_button_blue,
        R.drawable.swipe_left_arrow_button_blue, R.drawable.swipe_right_arrow_button_blue,
        R.drawable.time_input_button_blue, R.drawable.input_waku_image_blue, R.drawable.input_time_background_blue),
    MINT_GREEN(R.drawable.circle_close_button_green, R.drawable.waku_color_layout_green,
        R.drawable.stamp_tab_button_on_green, R.drawable.stamp_tab_button_off_green,
        R.drawable.memo_todo_tab_button_on_green, R.drawable.memo_todo_tab_button_off_green,
        R.drawable.schedule_plus_button_green, R.drawable.stamp_search_button_green,
        R.drawable.schedule_up_down_button_green, R.drawable.updown_line_button_green,
        R.drawable.swipe_left_arrow_button_green, R.drawable.swipe_right_arrow_button_green,
        R.drawable.time_input_button_green, R.drawable.input_waku_image_green, R.drawable.input_time_background_green),
    /**
     * SAKURA has no drawables of its own: every field repeats ROSE_PINK's pink ids, so the two
     * themes look the same in everything this enum supplies.
     */
    SAKURA(R.drawable.circle_close_button_pink, R.drawable.waku_color_layout_pink,
        R.drawable.stamp_tab_button_on_pink, R.drawable.stamp_tab_button_off_pink,
        R.drawable.memo_todo_tab_button_on_pink, R.drawable.memo_todo_tab_button_off_pink,
        R.drawable.schedule_plus_button_pink, R.drawable.stamp_search_button_pink,
        R.drawable.schedule_up_down_button_pink, R.drawable.updown_line_button_pink,
        R.drawable.swipe_left_arrow_button_pink, R.drawable.swipe_right_arrow_button_pink,
        R.drawable.time_input_button_pink, R.drawable.input_waku_image_pink, R.drawable.input_time_background_pink);

    /**
     * All four lookups give the same entry for the same code, because the last three only forward
     * to fromKey.
     */
    companion object {
        /**
         * ColorTheme.fromKey turns the stored code into a ColorTheme, and valueOf picks the entry
         * with the same name. A code that resolves to SKY_BLUE gives SKY_BLUE and its _blue
         * drawables. How a null or unknown code is handled is decided by ColorTheme.fromKey.
         */
        fun fromKey(code: String?): ThemeStyle = valueOf(ColorTheme.fromKey(code).name)
        /**
         * fromValue, fromName and StyleExchange take the same kisekae code as fromKey, not an enum
         * name or ordinal.
         */
        fun fromValue(code: String?) = fromKey(code)
        fun fromName(code: String?) = fromKey(code)
        fun StyleExchange(code: String?) = fromKey(code)
    }
}
