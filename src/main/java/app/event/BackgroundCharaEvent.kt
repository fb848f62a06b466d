/*
 * Posted when the background-character setting changes; carries the new value.
 */
package app.event

class BackgroundCharaEvent(val isEnabled: Boolean)
