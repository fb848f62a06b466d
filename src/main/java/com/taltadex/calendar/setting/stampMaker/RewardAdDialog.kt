/*
 * Shows a themed dialog where the user watches rewarded ads to earn tokens, with the current token
 * count and the remaining daily views on display. A rewarded ad starts loading as soon as the
 * dialog is created and is held in rewardedAd. The watch button checks the network and the daily
 * limit, then shows the held ad. Each earned reward adds one unit through ItemListProvider, after
 * which the balance text and button label are refreshed. When the ad is dismissed, the field is
 * cleared and a new load starts, since a shown rewarded ad cannot be shown again. A no-fill load
 * failure opens a separate ErrorDialog.
 */
package com.taltadex.calendar.setting.stampMaker

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import app.dialog.AppLog
import app.dialog.ErrorDialog
import app.dialog.LocaleUtils
import app.dialog.NetworkChecker
import app.dialog.PreferenceStore
import app.rewards.adapter.ItemListProvider
import theme.ThemeStyle

class RewardAdDialog : AppCompatDialogFragment() {
    companion object Factory {
        /**
         * isCancelable is false, so only the later and close buttons dismiss the dialog.
         */
        fun create(): RewardAdDialog {
            return RewardAdDialog().apply {
                isCancelable = false
            }
        }
    }

    /**
     * Holds the loaded ad until it is shown. Null means none is ready, and it is the only state in
     * which loadRewardedAd starts a request.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Set to true when a request starts and back to false in either load callback.
     */
    private var isLoading: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Starting the load before the views are built gives the ad time to arrive before the user
        // taps.
        loadRewardedAd()

        val preferenceStore =
            PreferenceStore(MyApplication.getInstance().applicationContext)
        val style: String = preferenceStore.getKisekaeColor()

        val themeStyle = ThemeStyle.StyleExchange(style)
        val colorTheme = ColorTheme.StyleExchange(style)

        val dialog = Dialog(requireActivity())
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.setContentView(com.taltadex.calendar.R.layout.fragment_reward_ad_dialog)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.findViewById<TextView>(R.id.tv_title1).text =
            getString(R.string.token_description)

        // The balance is read from ItemListProvider when the dialog is built, and showEarnedPoints
        // rewrites it after a reward.
        val points = ItemListProvider().getPoints()


        val textView1 = dialog.findViewById<TextView>(R.id.tv_error_dialog_2)
        val pointsText = getString(R.string.current_token)
        val pointsPostfix = getString(R.string.token_int)
        // With a balance of 5 this gives "<current_token> 5<token_int>"; the suffix attaches with
        // no space.
        val finalPointsText = "$pointsText $points$pointsPostfix"
        textView1.text = finalPointsText

        //button
        val watchAdBtn: Button = dialog.findViewById(R.id.btn_ad)
        val dialogHContainer: LinearLayout = dialog.findViewById(R.id.dialogH_container)

        dialogHContainer.background = ContextCompat.getDrawable(
            this.requireActivity(),
            themeStyle.wakuColorLayout
        )

        watchAdBtn.setBackgroundColor(ContextCompat.getColor(requireContext(), colorTheme.image))

        watchAdBtn.setOnClickListener {
            // Holds the resolved message text; it stays null when the ad is attempted, so no error
            // is shown in that case.
            var errorMessageId: String? = null
            if (NetworkChecker().isNetworkAvailable(requireActivity())) {
                // The network check comes first, so an offline user sees the connection warning
                // even when the daily limit is also reached.
                if (!ItemListProvider().isDailyLimitReached()) showRewardedAd()
                else errorMessageId = getString(R.string.token_capacity)
            } else {
                errorMessageId =  getString(R.string.not_internet_connect_warn)
            }

            // The message goes into tv_error, which becomes visible and keeps its text until
            // another failing tap replaces it.
            errorMessageId?.run {
                with(dialog.findViewById<TextView>(R.id.tv_error)) {
                    text = errorMessageId
                    visibility = View.VISIBLE
                }
            }
        }

        // Sets the watch label from the remaining count before display, disabling the button when
        // none remain.
        updateButtonText(dialog)

        val laterButton: Button = dialog.findViewById(R.id.btn_cancel)
        laterButton.setBackgroundColor(ContextCompat.getColor(requireContext(), colorTheme.image))
        laterButton.text = getString(R.string.cancel)
        laterButton.setOnClickListener {
            dismiss()
        }

        val cancelButton: Button = dialog.findViewById(R.id.closebtn)
        cancelButton.setOnClickListener {
            dismiss()
        }
        cancelButton.background = ContextCompat.getDrawable(
            this.requireActivity(),
            themeStyle.circleCloseButton
        )
        cancelButton.setTextColor(ContextCompat.getColor(cancelButton.context, colorTheme.image))

        if (!LocaleUtils.isCustomFontEnabled()) {
            dialog.findViewById<TextView>(R.id.tv_title1).typeface = Typeface.DEFAULT
            dialog.findViewById<TextView>(R.id.tv_error_dialog_2).typeface = Typeface.DEFAULT
            dialog.findViewById<Button>(R.id.btn_ad).typeface = Typeface.DEFAULT
            dialog.findViewById<Button>(R.id.btn_cancel).typeface = Typeface.DEFAULT
        }

        return dialog
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Attaches the full-screen callbacks and then shows the ad. When no ad is loaded, only a debug
     * log entry is written.
     */
    private fun showRewardedAd() {
        rewardedAd?.let { ad ->
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    AppLog.logDebug("Ad was dismissed.")
                    // A rewarded ad shows once, so the field is cleared and the next load starts
                    // immediately.
                    rewardedAd = null
                    loadRewardedAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    AppLog.logDebug("Ad failed to show.")
                    // The field is cleared here but no new load is started.
                    rewardedAd = null
                }

                override fun onAdShowedFullScreenContent() {
                    AppLog.logDebug("Ad showed fullscreen content.")
                }
            }

        }

        rewardedAd?.run {
            // The lambda runs when the ad network reports the reward, not when the ad closes.
            this.show(requireActivity()) { rewardItem ->
                onRewardEarned(rewardItem)
            }
        } ?: run {
            AppLog.logDebug("mRewardedAd is null")
        }
    }

    private fun onRewardEarned(rewardItem: RewardItem) {
        // The balance is read back from ItemListProvider after adding the reward rather than
        // computed locally, so the text matches the stored total.
        ItemListProvider().addReward(1, 1)

        showEarnedPoints(ItemListProvider().getPoints())

        // The dialog can be null once the fragment's dialog is gone, and the label refresh is
        // skipped in that case.
        dialog?.let {
            updateButtonText(it)
        }

        AppLog.logDebug("User earned the reward.")
    }

    /**
     * Builds "<watch_ad_button_text> <remain_count>" from ItemListProvider's remaining count. For
     * example, 3 fills remain_count with "3".
     */
    fun updateButtonText(dialog: Dialog){

        val watchAdBtn: Button? = dialog.findViewById(R.id.btn_ad)
        val remainCount = ItemListProvider().getRemainingCount()

        // Zero and negative counts both take the second branch, which shows "0" and disables the
        // button.
        if (remainCount > 0) {
            val btText1 = getString(R.string.watch_ad_button_text)

            val btText2 = getString(R.string.remain_count, remainCount.toString())

            val finalPointsText = "$btText1 $btText2"
            watchAdBtn?.text = finalPointsText
        } else {

            val btText1 = getString(R.string.watch_ad_button_text)
            val btText2 = getString(R.string.remain_count, "0")
            val finalPointsText = "$btText1 $btText2"
            watchAdBtn?.text = finalPointsText
            watchAdBtn?.isEnabled = false
        }
    }
    /**
     * Null-safe calls make this a no-op when the dialog or the text view is gone. The format
     * matches the one used at creation.
     */
    fun showEarnedPoints(point: Int) {
        val pointsText = getString(R.string.current_token)
        val finalPointsText = "$pointsText $point" + getString(R.string.token_int)
        dialog?.findViewById<TextView>(R.id.tv_error_dialog_2)?.text = finalPointsText

    }

    /**
     * Skips the request when an ad is already held, so repeated calls cannot replace an ad that
     * has not been shown.
     */
    fun loadRewardedAd() {
        if (rewardedAd == null) {
            isLoading = true

            // Devices registered here receive test ads
            var s: List<String> =
                listOf(
                    "B3EEABB8EE11C2BE770B684D95219ECB",
                    "341C0AA0FA22013E3C82C74DD8ABBBE4",
                    "0BBBE026D6382BD6A8AC04F99C4F4CBB",
                    "6A020BADE951DD7208A797DF1AB9BFA8",
                    "D866D3F3A63B1BFE19582502156BC58A"
                )
            // MobileAds.setRequestConfiguration applies globally, so every later ad request in the
            // process uses these test device ids.
            val p: RequestConfiguration =
                RequestConfiguration.Builder().setTestDeviceIds(s).build()
            MobileAds.setRequestConfiguration(p)

            var adRequest2 = AdRequest.Builder().build()

            // The result arrives later on the callbacks below. Until then rewardedAd stays null,
            // and a tap on the watch button only logs.
            RewardedAd.load(
                requireActivity(), "ca-app-pub-0000000000000000/0000000000",
                adRequest2, object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(rewardedAd: RewardedAd) {
                        AppLog.logDebug("checkcheck Ad was loaded.")
                        // The qualified this writes the fragment's field instead of the callback
                        // parameter that has the same name.
                        this@RewardAdDialog.rewardedAd = rewardedAd
                        isLoading = false
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        AppLog.logDebug("error checkcheck " + adError.message)
                        AppLog.logDebug("error checkcheck " + adError.code)
                        isLoading = false
                        // No parameter shadows the name here, so this clears the fragment's field.
                        rewardedAd = null
                        // Only the no-fill error shows an ErrorDialog; other load errors are
                        // written to the debug log.
                        if (isAdded && adError.code == com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL) {
                            val dialog =
                                ErrorDialog.create(getString(R.string.admob_reward_empty))
                            // Shown on the activity's fragment manager with an empty tag,
                            // independent of this dialog.
                            dialog.show(requireActivity().supportFragmentManager, "")
                        }
                    }
                }
            )
        }
    }
}
