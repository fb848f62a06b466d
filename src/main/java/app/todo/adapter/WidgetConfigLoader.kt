/*
 * Finds the stored WidgetConfig of a widget type, or the default look when none is stored.
 */
package app.todo.adapter

import android.content.Context
import app.dialog.PreferenceStore

object WidgetConfigLoader {
    fun load(context: Context, widgetType: String): WidgetConfig {
        return PreferenceStore(context).widgetSettings?.firstOrNull { it.widgetType == widgetType }
            ?: WidgetConfig(widgetType, 255, "#552310", "#00BC84", "#FFFFFF")
    }
}
