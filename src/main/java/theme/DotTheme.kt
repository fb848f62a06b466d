/*
 * The page-dot drawables of each colour theme, one entry per ColorTheme under the same name.
 */
package theme

import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme

enum class DotTheme(val defaultDot: Int, val selectedDot: Int) {
    ROSE_PINK(R.drawable.dot_default_pink, R.drawable.dot_selected_pink),
    SKY_BLUE(R.drawable.dot_default_blue, R.drawable.dot_selected_blue),
    MINT_GREEN(R.drawable.dot_default_green, R.drawable.dot_selected_green),
    SAKURA(R.drawable.dot_default_pink, R.drawable.dot_selected_pink);

    companion object {
        @JvmStatic
        fun fromCode(code: String?): DotTheme = valueOf(ColorTheme.fromKey(code).name)
    }
}
