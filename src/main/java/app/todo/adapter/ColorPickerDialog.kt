/*
 * A plain list dialog offering a few colours. The picked colour goes to the callback as
 * "#RRGGBB" together with the id the dialog was opened with.
 */
package app.todo.adapter

import android.content.Context
import androidx.appcompat.app.AlertDialog

class ColorPickerDialog(
    private val context: Context,
    private val id: String,
    private val onColorSelected: (String, String) -> Unit
) {
    private val colors = listOf(
        "Brown" to "#552310", "Green" to "#00BC84", "White" to "#FFFFFF", "Black" to "#000000",
        "Red" to "#E53935", "Blue" to "#1E88E5", "Yellow" to "#FDD835", "Pink" to "#F48FB1"
    )

    fun show() {
        AlertDialog.Builder(context)
            .setItems(colors.map { it.first }.toTypedArray()) { _, which ->
                onColorSelected(colors[which].second, id)
            }
            .show()
    }
}
