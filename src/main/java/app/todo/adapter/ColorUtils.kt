/*
 * Turns a colour resource id or a "#RRGGBB" string into an ARGB Int whose alpha byte is the given
 * alpha. An image theme has no colour of its own, so it gives white at that alpha.
 */
package app.todo.adapter

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat

object ColorUtils {
    fun resolveColor(context: Context, alpha: Int, color: Any?, isImage: Boolean = false): Int {
        val rgb = when {
            isImage -> Color.WHITE
            color is String -> Color.parseColor(color)
            else -> ContextCompat.getColor(context, color as Int)
        }
        return (alpha shl 24) or (rgb and 0xFFFFFF)
    }
}
