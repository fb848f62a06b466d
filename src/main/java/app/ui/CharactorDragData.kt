/*
 * What a drop target reads from the local state of a stamp drag (see CharacterDragShadow).
 */
package app.ui

interface CharactorDragData {
    val stampItem: StampItem
    val item: StampItem get() = stampItem
}
