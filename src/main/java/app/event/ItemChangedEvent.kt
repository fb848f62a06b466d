/*
 * Posted after a reward exchange changes the owned items.
 */
package app.event

class ItemChangedEvent
