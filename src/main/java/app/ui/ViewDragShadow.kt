/*
 * Drag image of a stamp or schedule drag: the pressed view itself.
 */
package app.ui

import android.view.View

class ViewDragShadow(view: View?) : View.DragShadowBuilder(view)
