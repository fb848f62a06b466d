/*
 * Shows RateAppDialog from its factory, with an empty fragment tag, as soon as this activity is
 * created; the activity sets no layout.
 */
package com.taltadex.calendar.appwidget

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.dialog.RateAppDialog

class WidgetCalcActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) RateAppDialog.create().show(
            supportFragmentManager,
            ""
        )
    }
}
