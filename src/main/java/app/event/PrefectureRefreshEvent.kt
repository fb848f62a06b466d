/*
 * Asks the calendars to reload their days, weather and week start from storage and preferences.
 */
package app.event

class PrefectureRefreshEvent
