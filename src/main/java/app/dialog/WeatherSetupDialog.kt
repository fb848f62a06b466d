/*
 * Shows a non-cancelable, themed weather setup popup with buttons to open the weather settings,
 * open a help dialog, confirm, and close. onCreateDialog registers the fragment on the default
 * EventBus and builds the view, and onDestroy unregisters it, so MessageEvent posts reach
 * onMessageEvent only between those two calls. onResume reads the stored area code again each time
 * the dialog comes back to the front, so returning from WeatherActivity refreshes the settings
 * button. Confirm is passed on to a Listener that callers attach through setListener.
 */
package app.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import app.dialog.PreferenceStore as CalendarPrefs
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import com.taltadex.calendar.setting.weather.WeatherActivity
import app.event.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import theme.ThemeStyle

internal class WeatherSetupDialog : AppCompatDialogFragment() {
    /**
     * Kept only in memory, so it is null until setListener is called and after the fragment is
     * recreated. In that case onConfirmClick does nothing.
     */
    private var listener: Listener? = null

    interface Listener {
        fun onConfirm()
    }

    companion object {
        fun newInstance(): WeatherSetupDialog {
            val weatherFragment = WeatherSetupDialog()
            val args = Bundle()
            weatherFragment.isCancelable = false
            weatherFragment.arguments = args
            return weatherFragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Paired with the unregister call in onDestroy; onMessageEvent only receives events while
        // the fragment is registered.
        EventBus.getDefault().register(this)
        //テーマカラーの取得
        val kisekaeColor = CalendarPrefs(MyApplication.instance.applicationContext).kisekaeColor
        val themeStyle = ThemeStyle.fromValue(kisekaeColor)
        val colorTheme = ColorTheme.fromValue(kisekaeColor)
        //背景枠
        val dialog = Dialog(requireActivity())
        // requestFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.setContentView(R.layout.dialog_initial_weather2023_may)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.findViewById<View>(R.id.ad_function1).visibility = View.VISIBLE
        dialog.findViewById<View>(R.id.ad_asia).visibility = View.VISIBLE
        //ポップアップのメインレイアウト
        (dialog.findViewById<View>(R.id.weather_main) as LinearLayout).background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.wakuColorLayout)
        // The three action buttons share colorTheme.image as their fill. onResume may then recolor
        // the settings button depending on the area code.
        dialog.findViewById<View>(R.id.circle_settings_button).setBackgroundColor(
            ContextCompat.getColor(requireContext(), colorTheme.image)
        )
        dialog.findViewById<View>(R.id.weather_help_link).setBackgroundColor(
            ContextCompat.getColor(requireContext(), colorTheme.image)
        )
        dialog.findViewById<View>(R.id.ad_confirm).setBackgroundColor(
            ContextCompat.getColor(requireContext(), colorTheme.image)
        )
        //各種ボタンにリスナーを設定
        dialog.findViewById<View>(R.id.circle_settings_button).setOnClickListener { view: View ->
            onWeatherClick(
                view
            )
        }
        dialog.findViewById<View>(R.id.weather_help_link).setOnClickListener { view: View ->
            onHelpClick(
                view
            )
        }
        dialog.findViewById<View>(R.id.ad_confirm).setOnClickListener { view: View ->
            onConfirmClick(
                view
            )
        }
        dialog.findViewById<View>(R.id.circle_close_button).setOnClickListener { view: View ->
            onCloseClick(
                view
            )
        }
        val closeCircleButton: Button = dialog.findViewById<View>(R.id.circle_close_button) as Button
        //閉じるボタン（地域依存なし）
        closeCircleButton.background = ContextCompat.getDrawable(requireActivity(), themeStyle.circleCloseButton)
        closeCircleButton.setTextColor(
            ContextCompat.getColor(
                closeCircleButton.context,
                colorTheme.image
            )
        )
        // Outside Japan, ad_function1 is hidden, ad_function_more gets the ASEAN label in the
        // default typeface, and a spacer is shown. The safe calls leave any view the layout lacks
        // untouched.
        if (!LocaleUtils.isJapanese()) {
            dialog.findViewById<RelativeLayout>(R.id.ad_function1)?.visibility = View.GONE
            dialog.findViewById<TextView>(R.id.ad_function_more)?.text = getString(R.string.weather_asean_button_text)
            dialog.findViewById<Space>(R.id.main_text_padding)?.visibility = View.VISIBLE
            dialog.findViewById<TextView>(R.id.ad_function_more)?.typeface = Typeface.DEFAULT
        }
        // On API level 32 and below, the push image, its text and the confirm button are hidden,
        // so onConfirm can only fire on API 33 or later.
        if (Build.VERSION.SDK_INT <= 32) {
            dialog.findViewById<ImageView>(R.id.push_img).visibility = View.GONE
            dialog.findViewById<TextView>(R.id.helpPush).visibility = View.GONE
            dialog.findViewById<Button>(R.id.ad_confirm).visibility = View.GONE
        }
        return dialog
    }
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    private fun onWeatherClick(v: View) {
        val intent = Intent(activity, WeatherActivity::class.java)
        startActivity(intent)
    }
    private fun onHelpClick(v: View) {
        val fragment = ImageDialog.newInstance()
        // The help dialog is shown on the activity's fragment manager with an empty tag, on top of
        // this dialog, which stays open.
        fragment.show(requireActivity().supportFragmentManager, "")
    }
    private fun onConfirmClick(v: View) {
        // Confirming does not dismiss this dialog; only the close button does that.
        listener?.onConfirm()
    }
    private fun onCloseClick(v: View) {
        dismiss()
    }
    fun setListener(callback: Listener) {
        this.listener = callback
    }

    override fun onResume() {
        super.onResume()
        //テーマカラーの取得
        val colorTheme = ColorTheme.fromValue(CalendarPrefs(MyApplication.instance.applicationContext).kisekaeColor)
        // An area code of 0 is treated as no area chosen yet, so the button keeps its theme color.
        val weatherPointAreaCode: Int=CalendarPrefs(requireContext()).weatherPointAreaCode
        val regionChecker = LocaleUtils.Companion
        // Outside Japan, onResume changes nothing on the settings button.
        if (regionChecker.isJapanese()) {
            if (weatherPointAreaCode== 0) {
                (dialog!!.findViewById<View>(R.id.circle_settings_button) as Button).setBackgroundColor(
                    ContextCompat.getColor(requireContext(), colorTheme.image)
                )
            } else {
                (dialog!!.findViewById<View>(R.id.circle_settings_button) as Button).text = "設定済み"
                (dialog!!.findViewById<View>(R.id.circle_settings_button) as Button).setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.colorBgTextDay)
                )
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Type 1 only disables the settings button. Types 2 and 3 also dim their button to 0.7
        // alpha and relabel it "ok". Other types are ignored, and dialog?. skips all of this when
        // no dialog exists.
        when (event.type) {
            1 -> {
                val button = dialog?.findViewById<Button>(R.id.circle_settings_button)
                button?.isEnabled = false
            }
            2 -> {
                AppLog.logDebug("onMessageEvent 2")
                val hButton = dialog?.findViewById<Button>(R.id.weather_help_link)
                hButton?.isEnabled = false
                hButton?.alpha = 0.7f
                hButton?.text = "ok"
            }
            3 -> {
                AppLog.logDebug("onMessageEvent 3")
                val button = dialog?.findViewById<Button>(R.id.ad_confirm)
                button?.isEnabled =false
                button?.alpha = 0.7f
                button?.text ="ok"
            }
        }
    }

}
