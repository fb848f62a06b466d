/*
 * Posted after new weather data is stored, so the calendars redraw their weather icons.
 */
package app.event

class WeatherUpdateEvent
