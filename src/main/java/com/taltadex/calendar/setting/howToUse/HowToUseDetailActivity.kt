/*
 * Shows one help page in a WebView. It reads the HelpItem put under intentKey by HowToUseActivity,
 * picks a base address by the device locale and loads that base followed by the item's path. The
 * toolbar shows a fixed title and a close button that finishes the activity.
 */
package com.taltadex.calendar.setting.howToUse

import help.HelpItem
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.taltadex.calendar.R
import app.dialog.LocaleUtils as LocaleChecks
import app.dialog.LocaleUtils
import base.BaseActivity

class HowToUseDetailActivity : BaseActivity() {

    companion object {
        /**
         * Key shared with HowToUseActivity, which stores the tapped HelpItem under it.
         */
        val intentKey = "KEY_INTENT"
        private val jpHelpUrl = "https://www.app-help.example/help/jp"
        private val twHelpUrl = "https://www.app-help.example/help/tw"
        private val koHelpUrl = "https://www.app-help.example/help/ko"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_howtouse_detail)

        // 遷移時にセットされた値を取得する。
        val name = intent.getSerializableExtra(intentKey)
        // The activity must be started with a HelpItem under intentKey; a missing extra gives null
        // here, and the cast then throws.
        val clickedItem = name as HelpItem
        showTitleBar(getString(R.string.howtouse_dialog_title))

        System.out.println(clickedItem.id)
        System.out.println(clickedItem.title)
        System.out.println(clickedItem.path)

        val webView: WebView = findViewById(R.id.web_view)
        webView.webChromeClient = WebChromeClient()
        // JavaScript is on, while DOM storage is off, so pages cannot keep data in local storage;
        // the wide viewport and overview mode fit the page to the screen width.
        webView.settings.run {
            javaScriptEnabled = true // JavaScriptも有効
            domStorageEnabled = false // ローカルストレージは無効
            useWideViewPort = true
            loadWithOverviewMode = true
        }

        // Checks run in order, so Japanese wins if several match, and any other locale falls back
        // to the Japanese base. On a Korean device the widget item loads the Korean base plus
        // "/schedule-widget/widget.html".
        val localeHelpUrl: String = when {
            LocaleChecks.isJapanese() -> jpHelpUrl
            LocaleChecks.isTaiwan() -> twHelpUrl
            LocaleChecks.isKorean() -> koHelpUrl
            else -> jpHelpUrl
        }

        webView.loadUrl(localeHelpUrl + clickedItem.path)
    }

    /**
     * The close button finishes the activity, and the title keeps the default typeface when the
     * locale has no custom font.
     */
    private fun showTitleBar(title: String) {
        val toolbar = findViewById<LinearLayout>(R.id.toolbar)
        val button = toolbar.findViewById<Button>(R.id.close_button_base)
        button.visibility = View.VISIBLE
        button.setOnClickListener(this::finishOnClick)

        val titleView = toolbar.findViewById<TextView>(R.id.title_text_view)
        titleView.text = title

        // typefaceの設定
        if (!LocaleUtils.isCustomFontEnabled()) {
            toolbar.findViewById<TextView>(R.id.title_text_view).setTypeface(Typeface.DEFAULT)
        }
    }

    private fun finishOnClick(view: View) {
        finish()
    }
}
