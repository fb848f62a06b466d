/*
 * Shows a weather settings screen with a list of prefectures fetched over HTTP, a toggle for
 * weather display and a notice dialog. onCreate builds the header and binds a RecyclerView to a
 * mutable list held by WeatherAdapter. It then launches a coroutine that fetches prefectures on
 * the IO dispatcher, flags the one stored in PreferenceStore, and appends them to that same list
 * on the main thread. Tapping a prefecture passes its code to WeatherPointActivity. The toggle
 * writes isWeatherDisplayOn, asks for a widget refresh and posts events to EventBus.
 */
package com.taltadex.calendar.setting.weather

import api.WeatherApi
import app.dialog.AppLog
import app.dialog.MessageDialogFragment
import app.dialog.NetworkChecker
import app.dialog.PreferenceStore
import app.dialog.WidgetRefresher as WidgetSizeHelper
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.weather.response.Prefecture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.event.PositionSelectedEvent
import app.event.PrefectureRefreshEvent
import org.greenrobot.eventbus.EventBus
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import org.joda.time.DateTime
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import base.BaseActivity

class WeatherActivity : BaseActivity() {

    private lateinit var mAdapter: WeatherAdapter

    /**
     * Looks up the left button and title inside master_header_layout, so that layout must be part
     * of activity_weather; the button is made visible and calls finish() when tapped.
     */
    private fun setupViews() {
        val frameMaster = findViewById<LinearLayout>(R.id.master_header_layout)
        val leftButtonMaster = frameMaster.findViewById<Button>(R.id.left_button_master)
        leftButtonMaster.visibility = View.VISIBLE
        leftButtonMaster.setOnClickListener { view -> closeActivity(view) }

        val titleMaster = frameMaster.findViewById<TextView>(R.id.title_master)
        titleMaster.text = getString(R.string.weather_title_title)
    }

    private fun closeActivity(view: View?) {
        finish()
    }

    // 切り替えをチェックする
    private fun onToggleChanged(prefs: PreferenceStore, button: CompoundButton, isChecked: Boolean) {
        // Writes the new state into prefs, the store created in onCreate, while the widget flags
        // below are read through PreferenceStore.getInstance.
        if (isChecked) {
            AppLog.logDebug("The toggle is enabled")
            val status = true
            prefs.isWeatherDisplayOn = status
        } else {
            AppLog.logDebug("The toggle is disabled")
            val status = false
            prefs.isWeatherDisplayOn = status
        }
        // At most one update request is made: with isWeekWidgetMemo false and isMonthWidget true,
        // the third branch requests the update once; with no flag set, none is made.
        if (PreferenceStore.getInstance(this).isWeekWidgetMemo) {
            val mHelper = WidgetSizeHelper()
            mHelper.requestWidgetUpdate()
        } else if (PreferenceStore.getInstance(this).isWeekWidgetRecentWeather) {
            val mHelper = WidgetSizeHelper()
            mHelper.requestWidgetUpdate()
        } else if (PreferenceStore.getInstance(this).isMonthWidget) {
            val mHelper = WidgetSizeHelper()
            mHelper.requestWidgetUpdate()
        }
        // Both events are posted on every toggle change, whether or not a widget flag
        // was set; the position event carries the current time and 0.
        EventBus.getDefault().post(PrefectureRefreshEvent())
        val dateTime = DateTime()
        EventBus.getDefault().post(PositionSelectedEvent(dateTime, 0))
    }

    private fun onCloseButtonClicked(view: View) {
        showCloseDialog()
    }

    /**
     * Shows the notice with an empty title and an empty fragment tag; the attached
     * DialogCloseListener does nothing on confirm.
     */
    private fun showCloseDialog() {
        val closeButtonTitle = getString(R.string.close_button_title)
        val mesaage = "- 天気予報データは気象庁提供の公開XML電文データを利用しています。\n" +
                "- 本アプリは政府機関を代表するものではありません。\n" +
                "- 天気アイコンは独自に作成されたデザインです。"
        val dialog = MessageDialogFragment.newInstance("", mesaage, closeButtonTitle)
        dialog.setListener(DialogCloseListener())
        dialog.show(supportFragmentManager, "")
    }

    class DialogCloseListener : MessageDialogFragment.ConfirmListener {
        override fun onConfirm() {
            // MEMO: 選択時の処理を記述
        }
    }

    /**
     * Proceeds with the request unchanged; createHttpClientBuilder adds it as an application
     * interceptor.
     */
    private fun intercept(chain: Interceptor.Chain): Response {
        var mRequest = chain.request()
        return chain.proceed(mRequest)
    }

    /**
     *  okhttpクライアント生成
     *
     * @return [OkHttpClient.Builder]
     */
    fun createHttpClientBuilder(): OkHttpClient.Builder {
        // The 2-minute call timeout spans the whole call, so a call ends at 120 seconds overall,
        // before any single 200-second connect, read or write limit can expire.
        val clientBuilder = OkHttpClient.Builder()
            .addInterceptor { chain -> intercept(chain) }
            .callTimeout(2, TimeUnit.MINUTES)
            .connectTimeout(200, TimeUnit.SECONDS)
            .readTimeout(200, TimeUnit.SECONDS)
            .writeTimeout(200, TimeUnit.SECONDS)
        return clientBuilder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather)

        setupViews()

        // viewData is the same list object the adapter holds, so the coroutine appends to it and
        // calls notifyDataSetChanged instead of replacing the adapter.
        val viewData = mutableListOf<Prefecture>()
        mAdapter = WeatherAdapter(viewData)
        val layoutManager = LinearLayoutManager(this)
        val recyclerView =
            findViewById<RecyclerView>(R.id.weather_select_point_recycler_view)

        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter

        val dividerItemDecoration =
            DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        recyclerView.addItemDecoration(dividerItemDecoration)


        //  都道府県選択時の処理
        mAdapter.setOnItemClickListener(object : WeatherAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, prefectureCode: Int) {

                // The chosen code travels under the key prefecture_code, and finish() removes this
                // screen from the back stack.
                val intent = Intent(applicationContext, WeatherPointActivity::class.java).apply {
                    putExtra("prefecture_code", prefectureCode)
                }
                startActivity(intent)
                finish()

            }
        })

        val builder: OkHttpClient.Builder = createHttpClientBuilder()
        val client = builder.build()
        val baseUrl = PreferenceStore(this).resolveServerUrl("https://contents-api.forecast-data.example/")
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()


        // 通信の処理
        lifecycleScope.launch {
            try {
                // The blocking execute() runs on Dispatchers.IO. A null body throws
                // IllegalStateException, and that or any network error reaches the catch, which
                // logs, shows a toast and leaves the list empty.
                val newItems = withContext(Dispatchers.IO) {
                    val api: WeatherApi = retrofit.create(WeatherApi::class.java)
                    val prefecturesResponse = api.prefectures().execute()
                    val items = prefecturesResponse.body()
                        ?: throw IllegalStateException("取得できませんでした")

                    // SharedPreferences からユーザーが選択した都道府県コードを取得
                    val context = MyApplication.instance.applicationContext
                    val prefs = PreferenceStore(context)
                    val selectedPrefectureCode = prefs.weatherPrefectureCode

                    // すでに選択している値があればフラグを立てる
                    if (selectedPrefectureCode != 0 && items.isNotEmpty()) {
                        for (response in items) {
                            if (response.prefecture_code == selectedPrefectureCode) {
                                val hasPoint = true
                                response.isSelectedPoint = hasPoint
                            }
                        }
                    }
                    items
                }

                withContext(Dispatchers.Main) {
                    viewData.addAll(newItems)
                    mAdapter.notifyDataSetChanged()
                }

            } catch (e: Exception) {
                if (e is CancellationException) throw e
                AppLog.logDebug("エラー 都道府県取得")
                Toast.makeText(this@WeatherActivity, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show()
            }

        }
        // This check runs after the fetch was launched and only shows a centred toast; it neither
        // cancels nor skips the request.
        val connect = NetworkChecker()
        if (!connect.isNetworkAvailable(this)) {

            // ここに処理を記述
            var noConnectToast =
                Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG)
            noConnectToast.setGravity(Gravity.CENTER, 0, 0)
            noConnectToast.show()
        }

        // PreferenceStoreから天気表示の設定を取得して、ToggleButtonに初期状態を設定する
        val context = MyApplication.instance.applicationContext
        val prefs = PreferenceStore(context)

        // The listener is attached after the saved state is restored, so restoring it does not
        // run onToggleChanged.
        val toggleButton: ToggleButton = findViewById(R.id.toggle_button)
        // ユーザーが地域を選択していない場合はトグルボタンを非表示にする
        if (prefs.weatherPrefectureCode == 0) {
            toggleButton.visibility = View.GONE
        } else {
            // PrefereceStoreから状態を取得してセットする
            if (prefs.isWeatherDisplayOn) {
                toggleButton.isChecked = true
            }
        }
        toggleButton.setOnCheckedChangeListener { buttonView, isChecked ->
            onToggleChanged(prefs, buttonView, isChecked)
        }

        // 注意事項ボタンを押したときの処理
        val memoCategoryClearButton: TextView = findViewById(R.id.weather_explanation_text);
        // Tapping the explanation text opens the notice dialog through onCloseButtonClicked.
        memoCategoryClearButton.setOnClickListener { view ->
            onCloseButtonClicked(view)
        }
    }
}
