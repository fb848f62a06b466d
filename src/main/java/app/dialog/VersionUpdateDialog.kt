/*
 * Shows a non-cancelable, themed popup about app versions, with a store button and a close button.
 * newInstance stores the isUpdate flag in the arguments, and onCreateDialog copies it into a field
 * while it builds the themed view. onResume runs after that and uses the field to choose between
 * an active store button and a disabled "latest version" state that shows the version text. The
 * store button sends an ACTION_VIEW intent for the app's store page.
 */
package app.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import app.dialog.PreferenceStore as CalendarPrefs
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import theme.ThemeStyle

/**
 * バージョンアップ時に使う
 */
internal class VersionUpdateDialog: AppCompatDialogFragment() {

    /**
     * Stays false until onCreateDialog copies the value from the arguments; onResume relies on
     * that having already happened.
     */
    private var isUpdate = false

    companion object {
        fun newInstance(isUpdate: Boolean): VersionUpdateDialog {
            val versionUpdateFragment = VersionUpdateDialog()
            val args = Bundle().apply {
                // This key has to match the one read in onCreateDialog. A missing key reads back
                // as false.
                putBoolean(
                    "VERSION_UPDATE_FLG_KEY",
                    isUpdate
                )
            }
            versionUpdateFragment.isCancelable = false
            versionUpdateFragment.arguments = args
            return versionUpdateFragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Reading the flag from the arguments, not from a constructor parameter, lets the value
        // survive when the fragment is recreated.
        isUpdate = requireArguments().getBoolean("VERSION_UPDATE_FLG_KEY")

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
        dialog.setContentView(R.layout.dialog_version_update)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //ポップアップのメインレイアウト
        val liLayoutAdMain = dialog.findViewById<View>(R.id.version_main) as LinearLayout
        liLayoutAdMain.background = ContextCompat.getDrawable(requireActivity(), themeStyle.wakuColorLayout)

        // Gives the store button its theme fill at creation; onResume later keeps it or replaces
        // it with a fixed color.
        dialog.findViewById<View>(R.id.play_store).setBackgroundColor(ContextCompat.getColor(requireContext(), colorTheme.image))

        //各種ボタンにリスナーを設定
        dialog.findViewById<View>(R.id.play_store).setOnClickListener { v->
            onStoreClick(
                v
            )
        }

        dialog.findViewById<View>(R.id.circle_close_button).setOnClickListener { v->
            onCloseClick(
                v
            )
        }

        //閉じるボタン（地域依存なし）
        val closeCircleButton = dialog.findViewById<View>(R.id.circle_close_button) as Button
        closeCircleButton.background = ContextCompat.getDrawable(requireActivity(), themeStyle.circleCloseButton)
        closeCircleButton.setTextColor(ContextCompat.getColor(closeCircleButton.context, colorTheme.image))


        //地域設定
        if (!LocaleUtils.isCustomFontEnabled()) {
            (dialog.findViewById<View>(R.id.ad_desc) as TextView).setTypeface(Typeface.DEFAULT)
        }

        return dialog

    }

    /**
     * ストアのアプリページを開く
     * @param v
     */
    private fun onStoreClick(v: View) {
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.taltadex.calendar")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Opens the link in whichever app handles that URI, and leaves this dialog open.
        startActivity(intent)
    }

    /**
     * ダイアログを閉じる
     * @param v
     */
    private fun onCloseClick(v: View) {
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        //テーマカラーの取得
        val colorTheme = ColorTheme.fromValue(CalendarPrefs(MyApplication.instance.applicationContext).kisekaeColor)

        // When isUpdate is true, only the theme fill is applied again. When it is false, ad_desc
        // becomes the latest_version text, a line break and "2.63", and the store button is
        // relabeled, colored with a fixed color and disabled, so onStoreClick cannot fire.
        if (isUpdate) {
            (dialog!!.findViewById<View>(R.id.play_store) as Button).setBackgroundColor(ContextCompat.getColor(requireContext(), colorTheme.image))
        } else {
            //タイトルを設定
            (dialog!!.findViewById<View>(R.id.ad_desc) as TextView).text = getString(R.string.latest_version) + "\n2.63"
            //プレイボタンを設定
            (dialog!!.findViewById<View>(R.id.play_store) as Button).text = getString(R.string.latest_version_button)
            (dialog!!.findViewById<View>(R.id.play_store) as Button).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorBgTextDay))
            (dialog!!.findViewById<View>(R.id.play_store) as Button).isEnabled = false
        }

    }
}
