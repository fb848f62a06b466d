/*
 * A numbered message for WeatherSetupDialog: 1, 2 and 3 each disable one of its buttons.
 */
package app.event

class MessageEvent(val type: Int)
