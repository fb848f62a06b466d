/*
 * Builds a non-cancelable, full-screen popup that shows a legend of stamp icons, styled from the
 * stored theme setting. newInstance creates the fragment, and onCreateDialog reads the theme value
 * once, inflates the layout, and colors the frame and close button. It then fills up to twelve
 * fixed image slots from the items StampInfo.fromVersion returns. Both the help area and the close
 * button go to handlers that record in CalendarPrefs that the dialog has been shown before
 * dismissing it, so that flag is written only through these two clicks.
 */
package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import app.dialog.PreferenceStore as CalendarPrefs
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import theme.ThemeStyle

internal class IconLegendDialog : AppCompatDialogFragment() {
    companion object {
        fun newInstance(): IconLegendDialog {
            val iconLegendFragment = IconLegendDialog()
            val args = Bundle()
            // With isCancelable false, the back key and taps outside do not close the dialog, so
            // the two click handlers are the only way out and the shown flag is always written
            // before it goes away.
            iconLegendFragment.isCancelable = false
            // The arguments bundle stays empty and nothing reads from it later.
            iconLegendFragment.arguments = args
            return iconLegendFragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //テーマカラーの取得
        val kisekaeColor = CalendarPrefs(MyApplication.instance.applicationContext).kisekaeColor
        // One stored value picks both the drawable set (ThemeStyle) and the color set
        // (ColorTheme), so the frame, the help area and the close button always match each other.
        val themeStyle = ThemeStyle.fromValue(kisekaeColor)
        val colorTheme = ColorTheme.fromValue(kisekaeColor)
        //背景枠
        val dialog = Dialog(requireActivity())
        // requestFeature has to run before setContentView further down, because Android rejects
        // window feature requests once content has been added.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.setContentView(R.layout.dialog_icon_legend)
        // A transparent window background lets the themed frame drawable on ad_main give the
        // visible shape, instead of the default dialog box.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.findViewById<View>(R.id.ad_function1).visibility = View.VISIBLE
        dialog.findViewById<View>(R.id.ad_function2).visibility = View.VISIBLE
        dialog.findViewById<View>(R.id.ad_function_more).visibility = View.VISIBLE
        //ポップアップのメインレイアウト
        (dialog.findViewById<View>(R.id.ad_main) as LinearLayout).background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.wakuColorLayout)
        dialog.findViewById<View>(R.id.ad_help1).setBackgroundColor(
            ContextCompat.getColor(requireContext(), colorTheme.image)
        )
        // container is hidden here but still gets its typeface set in the locale block below, so
        // the view has to stay in the layout.
        dialog.findViewById<View>(R.id.container).visibility = View.GONE
        //各種ボタンにリスナーを設定
        dialog.findViewById<View>(R.id.ad_help1).setOnClickListener { view: View ->
            onConfirmClick(view)
        }
        //閉じるボタン
        val closeCircleButton = dialog.findViewById<Button>(R.id.circle_close_button)
        closeCircleButton.setOnClickListener { view: View ->
            onCloseClick(view)
        }
        //テーマカラー
        closeCircleButton.background = ContextCompat.getDrawable(requireActivity(), themeStyle.circleCloseButton)
        closeCircleButton.setTextColor(
            ContextCompat.getColor(
                closeCircleButton.context,
                colorTheme.image
            )
        )
        val iv = dialog.findViewById<ImageView>(R.id.iv_help1)
        // Only the Korean region gets its own close image; every other region uses the default
        // star_close.
        iv.setImageDrawable(ContextCompat.getDrawable(requireActivity(), if (LocaleUtils.isKorean()) R.drawable.star_close_kr else R.drawable.star_close))
        iv.background = ContextCompat.getDrawable(requireActivity(), themeStyle.circleCloseButton)
        val version = "2.63"
        val stampItems = StampInfo.fromVersion(version)
        // All twelve slots start hidden, so only the slots the loop fills become visible. With
        // three items, slots 4 to 12 stay hidden; with an empty list, every slot stays hidden.
        dialog.findViewById<View>(R.id.img_stamp_01).visibility = View.GONE
        dialog.findViewById<View>(R.id.img_stamp_02).visibility = View.GONE
        dialog.findViewById<View>(R.id.img_stamp_03).visibility = View.GONE
        dialog.findViewById<View>(R.id.img_stamp_04).visibility = View.GONE
        dialog.findViewById<View>(R.id.img_stamp_05).visibility = View.GONE
        dialog.findViewById<View>(R.id.img_stamp_06).visibility = View.GONE
        dialog.findViewById<View>(R.id.img_stamp_07).visibility = View.GONE
        dialog.findViewById<View>(R.id.img_stamp_08).visibility = View.GONE
        dialog.findViewById<View>(R.id.img_stamp_09).visibility = View.GONE
        dialog.findViewById<View>(R.id.img_stamp_10).visibility = View.GONE
        dialog.findViewById<View>(R.id.img_stamp_11).visibility = View.GONE
        dialog.findViewById<View>(R.id.img_stamp_12).visibility = View.GONE
        if (stampItems.size > 0) {
            var iconResId: Int
            // i counts from 1 so that it matches the slot names, which is why the list is indexed
            // with i - 1.
            for (i in 1..stampItems.size) {
                val item = stampItems[i - 1]
                iconResId = item.iconDrawableId
                //地域別のアイコンがあればそちらを優先する
                if (LocaleUtils.isKorean() || LocaleUtils.isTaiwan()) {
                    val iconSuffix = StampInfo.getLangSuffixHelper()
                    val iconName = item.itemName + iconSuffix
                    val resId = requireContext().resources.getIdentifier(
                        iconName,
                        "drawable",
                        requireContext().packageName
                    )
                    // For example, itemName "abc" with suffix s tries "abc" + s first, and tries
                    // "abc" only if that lookup gave 0.
                    iconResId = if (resId != 0) resId else requireContext().resources.getIdentifier(
                        item.itemName,
                        "drawable",
                        requireContext().packageName
                    )
                }
                // Only values 1 to 12 have a slot. With more than twelve items, the extra ones
                // match no branch and are not shown.
                when (i) {
                    1 -> {
                        dialog.findViewById<View>(R.id.img_stamp_01).visibility = View.VISIBLE
                        // Setting 0 first drops the slot's current background before the item's
                        // resource is applied.
                        dialog.findViewById<View>(R.id.img_stamp_01).setBackgroundResource(0)
                        dialog.findViewById<View>(R.id.img_stamp_01).setBackgroundResource(iconResId)
                    }

                    2 -> {
                        dialog.findViewById<View>(R.id.img_stamp_02).visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.img_stamp_02).setBackgroundResource(0)
                        dialog.findViewById<View>(R.id.img_stamp_02).setBackgroundResource(iconResId)
                    }

                    3 -> {
                        dialog.findViewById<View>(R.id.img_stamp_03).visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.img_stamp_03).setBackgroundResource(0)
                        dialog.findViewById<View>(R.id.img_stamp_03).setBackgroundResource(iconResId)
                    }

                    4 -> {
                        dialog.findViewById<View>(R.id.img_stamp_04).visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.img_stamp_04).setBackgroundResource(0)
                        dialog.findViewById<View>(R.id.img_stamp_04).setBackgroundResource(iconResId)
                    }

                    5 -> {
                        dialog.findViewById<View>(R.id.img_stamp_05).visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.img_stamp_05).setBackgroundResource(0)
                        dialog.findViewById<View>(R.id.img_stamp_05).setBackgroundResource(iconResId)
                    }

                    6 -> {
                        dialog.findViewById<View>(R.id.img_stamp_06).visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.img_stamp_06).setBackgroundResource(0)
                        dialog.findViewById<View>(R.id.img_stamp_06).setBackgroundResource(iconResId)
                    }

                    7 -> {
                        dialog.findViewById<View>(R.id.img_stamp_07).visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.img_stamp_07).setBackgroundResource(iconResId)
                    }

                    8 -> {
                        dialog.findViewById<View>(R.id.img_stamp_08).visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.img_stamp_08).setBackgroundResource(iconResId)
                    }

                    9 -> {
                        dialog.findViewById<View>(R.id.img_stamp_09).visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.img_stamp_09).setBackgroundResource(iconResId)
                    }

                    10 -> {
                        dialog.findViewById<View>(R.id.img_stamp_10).visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.img_stamp_10).setBackgroundResource(iconResId)
                    }
                    11 -> {
                        dialog.findViewById<View>(R.id.img_stamp_11).visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.img_stamp_11).setBackgroundResource(iconResId)
                    }
                    12 -> {
                        dialog.findViewById<View>(R.id.img_stamp_12).visibility = View.VISIBLE
                        dialog.findViewById<View>(R.id.img_stamp_12).setBackgroundResource(iconResId)
                    }
                }
            }
        }
        //地域設定
        if (!LocaleUtils.isCustomFontEnabled()) {
            val tf: Typeface = Typeface.DEFAULT
            (dialog.findViewById<View>(R.id.help_desc) as TextView).typeface =
                tf
            (dialog.findViewById<View>(R.id.help_link) as TextView).typeface =
                tf
            (dialog.findViewById<View>(R.id.container) as TextView).typeface =
                tf
            (dialog.findViewById<View>(R.id.radar_desc) as TextView).typeface =
                tf
        }
        return dialog
    }

    private fun onConfirmClick(v: View) {
        //表示済フラグを更新して閉じる
        CalendarPrefs(MyApplication.instance.applicationContext).setUpdateDialogShown(true)
        dismiss()
    }

    private fun onCloseClick(v: View) {
        //表示済フラグを更新して閉じる
        CalendarPrefs(MyApplication.instance.applicationContext).setUpdateDialogShown(true)
        dismiss()
    }
}
