/*
 * Posted when the widget introduction closes, so the screen reloads.
 */
package app.event

class ReloadEvent
