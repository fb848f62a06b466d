/*
 * Posted once a search or look-back result is chosen; the list screens behind it finish.
 */
package app.event

class CloseEvent
