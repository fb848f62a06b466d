/*
 * Marker for anything the stamp lists can show: a catalogue StampInfo or a user-made
 * StampSessionEntity / StampObjectEntity.
 */
package app.ui

interface StampItem
