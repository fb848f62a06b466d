/*
 * Shows a two-column grid of years, from the current year back to 2020, each paired with one of
 * the twelve month drawables according to how far it lies from the current year. onCreate sets up
 * the header and the grid, builds the adapter over yearItems and then calls refreshList, which
 * rebuilds the years through buildYearList and hands them to the adapter. A tap is resolved in
 * onItemClick. Premium users, or anyone tapping the current year, go on to
 * FurikaeriMonthListActivity with the year as an extra, and everyone else gets a premium prompt. A
 * CloseEvent delivered on the main thread finishes the screen.
 */
package com.taltadex.calendar.searchFurikaeri

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.LocaleUtils
import app.dialog.MessageDialogFragment
import app.dialog.PurchaseStatus
import app.event.CloseEvent
import model.YearItem
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

class FurikaeriYearListActivity : BaseActivity(), SearchFurikaeriAdapter.OnItemClickListener {

    private lateinit var taskRecyclerView: RecyclerView
    private lateinit var scheduleItemAdapter: SearchFurikaeriAdapter
    /**
     * Handed to the adapter in onCreate, and onItemClick indexes it by the tapped position, so its
     * order has to match the order the grid shows.
     */
    private var yearItems: MutableList<YearItem> = mutableListOf()

    /**
     * Indexed by a year's distance from the current year, not by calendar month: the current year
     * takes index 0, the year before takes index 1, and so on. Twelve entries cover the most that
     * buildYearList can produce.
     */
    private val monthImageIds = listOf(
        R.drawable.furikaeri_1_jan,
        R.drawable.furikaeri_2_feb,
        R.drawable.furikaeri_3_mar,
        R.drawable.furikaeri_4_apr,
        R.drawable.furikaeri_5_may,
        R.drawable.furikaeri_6_jun,
        R.drawable.furikaeri_7_jul,
        R.drawable.furikaeri_8_aug,
        R.drawable.furikaeri_9_sep,
        R.drawable.furikaeri_10_oct,
        R.drawable.furikaeri_11_nov,
        R.drawable.furikaeri_12_dec
    )

    private fun setupHeader() {
        // 戻るボタン
        val header = findViewById<LinearLayout>(R.id.header)
        //ヘッダーに戻るボタンを追加
        val backButton = header.findViewById<Button>(R.id.backButton)
        // Made visible here, and its click only finishes this activity.
        backButton.visibility = View.VISIBLE

        backButton.setOnClickListener { onBackClicked(it) }

        header.findViewById<TextView>(R.id.headerTitle).text =
            this.getString(R.string.furikaeri_1)

        // When the locale's custom font is off, the title falls back to the system default
        // typeface.
        if (!LocaleUtils.isCustomFontEnabled()) {
            header.findViewById<TextView>(R.id.headerTitle).typeface = Typeface.DEFAULT
        }

    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * 2020年から現在の年までのリストを作る（現在の年から 2020 年へ）
     */
    private fun buildYearList(): MutableList<YearItem> {

        // 今日の年を取得
        val currentYear =
            DateTime().toString("yyyy").toInt()

        // The current year is always added before the loop, so the list is never empty and its
        // first item is always the current year.
        val list = mutableListOf<YearItem>()
        // ← 現在の年（ここは無制限でOK）
        list.add(
            YearItem(
                monthImageIds[0],
                currentYear
            )
        )

        //過去年分
        for (index in 1 until 12) {

            // Worked example: three years after 2020, the loop adds the three earlier years with
            // images 1 to 3, ending at 2020, and the next year falls below 2020 and breaks the
            // loop. Index stops at 11, so there are at most 12 items and monthImageIds is never
            // read out of range.
            val year = currentYear - index

            // ← 2020年で制限
            if (year < 2020) break

            list.add(
                YearItem(
                    monthImageIds[index],
                    year
                )
            )

        }
        return list
    }

    /**
     * プレミアム促進ダイアログを表示する
     */
    private fun showPremiumDialog() {

        val closeText = getString(R.string.close_button_title)

        // メッセージの設定
        val message =
            getString(R.string.premium_user_only_message)
        val dialogFragment =
            MessageDialogFragment.newInstance(
                "",
                message,
                closeText
            )

        // ★ 何もしないリスナーを設定
        dialogFragment.setListener(object :
            MessageDialogFragment.ConfirmListener {

            override fun onConfirm() {
                // 何もしない
            }

        })

        dialogFragment.show(
            supportFragmentManager,
            ""
        )
    }

    /**
     * Clears before adding, so repeated calls never duplicate years, and the full-set notify
     * redraws the whole grid.
     */
    private fun refreshList() {

        //2020年から現在の年までのリストを作る（現在の年から 2020 年へ）
        val items = buildYearList()

        // スケジュール項目リストをクリア
        scheduleItemAdapter.clearItems()

        // リストに新しい項目を追加
        scheduleItemAdapter.addItems(items)

        // アダプターに変更を通知
        scheduleItemAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(position: Int) {

        val item = yearItems[position]

        // The year is read again at tap time, so a non-premium user can open only the current
        // year, the first item. Tapping any earlier year shows the dialog instead.
        if (PurchaseStatus.isPremiumActive() || DateTime().year == item.year) {
            // アクティビティを開始
            val intent = Intent(this, FurikaeriMonthListActivity::class.java)
            // Sent as an Int under the key "year".
            intent.putExtra("year", item.year)  // 年のパラメータを渡す
            startActivity(intent)
        } else {
            showPremiumDialog()
        }
    }

    /**
     * SearchListActivity posts CloseEvent after a result is chosen, so this screen closes along
     * with it, and the call is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CloseEvent) {
        finish()
    }

    /**
     * アクティビティの作成時に呼ばれるメソッド
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 基本のonCreateメソッドを呼び出す
        super.onCreate(savedInstanceState)

        // The layout must be inflated first, because setupHeader and the RecyclerView lookup
        // depend on it. refreshList has to run last because it uses the lateinit adapter created
        // just before it.
        setContentView(R.layout.furikaeri_year_list_activity)

        setupHeader()

        // カレンダーの設定を読み込む
        val context = MyApplication.instance.applicationContext
        val prefs = CalendarPrefs(context)
        val kisekaeValue = prefs.getKisekaeColor()
        val colorTheme = ColorTheme.fromName(kisekaeValue)

        // RecyclerViewを取得
        taskRecyclerView = findViewById(R.id.gridRecyclerView)

        // 2列のグリッドで表示
        val gridLayoutManager =
            GridLayoutManager(
                MyApplication.instance.applicationContext,
                2,
                GridLayoutManager.VERTICAL,
                false
            )

        // GridLayoutManagerをRecyclerViewに設定
        taskRecyclerView.layoutManager = gridLayoutManager

        // 年一覧を表示する
        val mode = 1

        // アダプターを作成
        scheduleItemAdapter = SearchFurikaeriAdapter(
            this.yearItems,
            MyApplication.instance.applicationContext,
            mode,
            this
        )

        // RecyclerViewにアダプターを設定
        taskRecyclerView.adapter = scheduleItemAdapter

        //リスト更新
        refreshList()
    }

}
