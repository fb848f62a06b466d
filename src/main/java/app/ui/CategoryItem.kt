/*
 * One category tab of a stamp palette (CharacterMenuAdapter): id picks the stamps, name is the label.
 */
package app.ui

class CategoryItem(val id: Int, val name: String, val order: Int)
