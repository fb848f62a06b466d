/*
 * Shows MemoEditDialog from its factory, with an empty fragment tag, as soon as this activity is
 * created; the activity sets no layout.
 */
package com.taltadex.calendar.appwidget

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.dialog.MemoEditDialog

class WidgetMemoActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) MemoEditDialog.create().show(
                supportFragmentManager,
                ""
        )
    }

}
