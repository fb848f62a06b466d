/*
 * The look of one widget type, stored as a Gson list under WIDGET_SETTING: background alpha
 * (0 transparent … 255 opaque) and three "#RRGGBB" colours.
 */
package app.todo.adapter

data class WidgetConfig(
    val widgetType: String?,
    val alpha: Int,
    val textColor: String,
    val todayBackgroundColor: String,
    val todayTextColor: String
)
