/*
 * Posted after a reward exchange changes the stored points.
 */
package app.event

class DataRefreshEvent
