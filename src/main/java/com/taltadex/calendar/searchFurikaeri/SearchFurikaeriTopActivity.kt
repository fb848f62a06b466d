package com.taltadex.calendar.searchFurikaeri

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import base.BaseActivity
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.LocaleUtils
import app.dialog.TodoMigration
import app.event.CloseEvent
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchFurikaeriTopActivity : BaseActivity() {

    /**
     * Both are lateinit and assigned from the layout at the start of onCreate, before anything
     * else touches them.
     */
    private lateinit var scheduleSearchButton: Button
    private lateinit var furikaeriButton: Button

    private fun setupHeader() {
        // 戻るボタン
        val header = findViewById<LinearLayout>(R.id.header)
        //ヘッダーに戻るボタンを追加
        val backButton = header.findViewById<Button>(R.id.backButton)
        // Back only finishes this activity.
        backButton.visibility = View.VISIBLE

        backButton.setOnClickListener { onBackClicked(it) }

        header.findViewById<TextView>(R.id.headerTitle).text =
            this.getString(R.string.new_search_schedule)

        if (!LocaleUtils.isCustomFontEnabled()) {
            header.findViewById<TextView>(R.id.headerTitle).typeface = Typeface.DEFAULT
        }

    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Shows the search input dialog over this screen through the support fragment manager, with an
     * empty tag.
     */
    private fun openSearchDialog(view: View?) {
        val fragment = TodoInputDialogFragment.createInstance()
        fragment.show(supportFragmentManager, "")
    }

    private fun openFurikaeriYearList(view: View?) {
        val intent = Intent(this, FurikaeriYearListActivity::class.java)
        startActivity(intent)
    }

    // EventBusのイベントを受け取ったら閉じる
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CloseEvent) {
        // SearchListActivity posts CloseEvent once a result is tapped, so this screen closes
        // together with the result list.
        finish()
    }

    /**
     * アクティビティの作成時に呼ばれるメソッド
     * @param savedInstanceState 保存された状態。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 基本のonCreateメソッドを呼び出す
        super.onCreate(savedInstanceState)

        setContentView(R.layout.search_furikaeri_top_activity)

        scheduleSearchButton = findViewById(R.id.schedule_search_button)
        furikaeriButton =  findViewById(R.id.furikaeri_button)

        // With the custom font off, both buttons use the system default typeface, like the header
        // title.
        if (!LocaleUtils.isCustomFontEnabled()) {
            scheduleSearchButton.typeface = Typeface.DEFAULT
            furikaeriButton.typeface = Typeface.DEFAULT
        }

        TodoMigration().runMigrationAsync()

        // カレンダーの設定を読み込む
        val context = MyApplication.instance.applicationContext
        val prefs = CalendarPrefs(context)
        val kisekaeValue = prefs.getKisekaeColor()
        val colorTheme = ColorTheme.fromName(kisekaeValue)

        // colorTheme.image is treated as a colour resource id and resolved through
        // ContextCompat.getColor, so both buttons share the saved theme colour.
        scheduleSearchButton.setBackgroundColor(
            ContextCompat.getColor(
                this,
                colorTheme.image
            )
        )

        scheduleSearchButton.setOnClickListener { openSearchDialog(it) }

        furikaeriButton.setBackgroundColor(
            ContextCompat.getColor(
                this,
                colorTheme.image
            )
        )

        furikaeriButton.setOnClickListener { openFurikaeriYearList(it) }

        // Called last; it only needs the inflated layout, which already exists at this point.
        setupHeader()

    }
}
