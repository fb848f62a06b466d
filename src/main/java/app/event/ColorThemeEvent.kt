/*
 * Posted when a new colour theme is chosen, so open screens repaint.
 */
package app.event

class ColorThemeEvent(val isChanged: Boolean)
