/*
 * Shows the premium layout with only a header back button that closes the screen. The header setup
 * matches PaymentActivity's, including the fallback to the default typeface.
 */
package com.taltadex.calendar.setting.pay

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import app.dialog.LocaleUtils

import com.taltadex.calendar.R

import base.BaseActivity

class PremiumStampActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium)
        setupViews()
    }

    private fun setupViews() {
        // Inside apply, findViewById is the header view's own, so the button and title are found
        // within the header only.
        findViewById<LinearLayout>(R.id.headerLayout).apply {
            findViewById<Button>(R.id.backButton).visibility = View.VISIBLE
            findViewById<Button>(R.id.backButton).setOnClickListener { onBackClick(it) }
            findViewById<TextView>(R.id.headerTitleText).text = getString(R.string.general_return)
            if (!LocaleUtils.isCustomFontEnabled()) {
                findViewById<TextView>(R.id.headerTitleText).typeface = Typeface.DEFAULT
            }
        }
    }

    // 戻るボタンが押された時
    private fun onBackClick(view: View) {
        // Closes only this screen and returns to whatever started it.
        finish()
    }
}
