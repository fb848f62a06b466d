/*
 * Posted after a purchase changes what the screens show.
 */
package app.event

class ThemeChangedEvent
