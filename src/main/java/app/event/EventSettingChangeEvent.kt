/*
 * Posted when the show-events setting is switched on or off.
 */
package app.event

class EventSettingChangeEvent
