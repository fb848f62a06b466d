/*
 * Local state of a stamp drag started from a stamp palette (CharacterAdapter, StampGridAdapter,
 * StampListAdapter): carries the dragged stamp to the drop target.
 */
package app.ui

import android.view.View

class CharacterDragShadow(private val data: StampItem, width: Int, height: Int) :
    View.DragShadowBuilder(), CharactorDragData {
    override val stampItem: StampItem get() = data

    fun getData(): StampItem = data
}
