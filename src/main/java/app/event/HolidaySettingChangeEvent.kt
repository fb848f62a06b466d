/*
 * Posted when the show-holidays setting is switched on or off.
 */
package app.event

class HolidaySettingChangeEvent
