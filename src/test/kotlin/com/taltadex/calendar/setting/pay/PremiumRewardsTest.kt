/*
 * Robolectric tests of the payment screen, premium unlocking, point-based reward exchange,
 * rewarded ads and the stamp maker. Two static flags, BillingClient.paidForTests and
 * RewardedAd.noFillForTests, choose whether a purchase succeeds and whether an ad is available,
 * and are reset after every test. Points and owned items are read and added through
 * ItemListProvider directly, so tests can set a balance before clicking and check it after.
 * Dialogs are found by fragment tag once the main looper has been idled.
 */
package com.taltadex.calendar.setting.pay

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.backup.BackupManager
import app.dialog.ErrorDialog
import app.dialog.PurchaseStatus
import app.dialog.StampInfo
import app.rewards.adapter.ItemListProvider
import app.storage.StampRepository
import com.android.billingclient.api.BillingClient
import com.google.android.gms.ads.rewarded.RewardedAd
import com.taltadex.calendar.CharacterMenuAdapter
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.SettingsActivity
import com.taltadex.calendar.setting.reward.RewardActivity
import com.taltadex.calendar.setting.stampMaker.StampMakerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import reward.ui.OwnedItemFragment
import reward.ui.RewardExchangeFragment
import java.io.File

/** The payment screen, premium unlocking, reward exchange, rewarded ads, the stamp maker. */
@RunWith(RobolectricTestRunner::class)
class PremiumRewardsTest {
    private val app get() = ApplicationProvider.getApplicationContext<MyApplication>()

    /**
     * Both flags are static, so resetting them keeps one test's choice from leaking into the next.
     */
    @After
    fun resetStandIns() {
        BillingClient.paidForTests = false
        RewardedAd.noFillForTests = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds the activity through create, start and resume, then idles so tasks it posted have
     * run.
     */
    private fun <T : FragmentActivity> start(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get().also { idle() }

    /**
     * The cast and !! fail if no dialog fragment with this tag is showing.
     */
    private fun dialog(a: FragmentActivity, tag: String) = (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!

    /**
     * The newest ErrorDialog is taken in case earlier ones remain attached.
     */
    private fun errorShown(a: FragmentActivity): Dialog = a.supportFragmentManager.fragments.filterIsInstance<ErrorDialog>().last().dialog!!

    /** Which screen the settings' premium row opens. */
    private fun premiumRowOpens(): String? {
        val s = start(SettingsActivity::class.java)
        s.findViewById<View>(R.id.settings_premium_button).performClick()
        return shadowOf(s).nextStartedActivity.component?.className
    }

    @Test
    fun paymentScreenShowsNotSubscribedAndPurchaseEndsUnpaid() {
        val a = start(PaymentActivity::class.java)
        val pay = a.findViewById<Button>(R.id.paymentButton)
        assertTrue(pay.isEnabled)
        assertEquals(app.getString(R.string.product_description, "¥250"), pay.text) // the stand-in's price
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.subscribeButton).visibility)

        // With paidForTests false the purchase does not complete, and the pay button stays
        // enabled.
        pay.performClick()
        idle()
        assertFalse(PurchaseStatus.isPremiumActive())
        assertTrue(pay.isEnabled)

        a.findViewById<View>(R.id.subscribeButton).performClick() // restore finds nothing
        idle()
        assertEquals(app.getString(R.string.message_errorpurchase), ShadowToast.getTextOfLatestToast())
        assertFalse(PurchaseStatus.isPremiumActive())
        // Without premium the premium row leads to the reward screen.
        assertEquals(RewardActivity::class.java.name, premiumRowOpens())
        // The unpaid backup limit is 5 MiB, 5,242,880 bytes.
        assertEquals(5L * 1024 * 1024, BackupManager.getMaxBytes())
    }

    @Test
    fun paidBillingUnlocksPremium() {
        BillingClient.paidForTests = true
        val a = start(PaymentActivity::class.java)
        a.findViewById<View>(R.id.paymentButton).performClick()
        idle()
        val pay = a.findViewById<Button>(R.id.paymentButton)
        // A paid purchase changes the button text to the not-active description and disables it.
        assertEquals(app.getString(R.string.product_description_notactive), pay.text)
        assertFalse(pay.isEnabled)
        assertTrue(PurchaseStatus.isPremiumActive())
        // Premium switches the premium row to PremiumStampActivity.
        assertEquals(PremiumStampActivity::class.java.name, premiumRowOpens())
        // Premium raises the backup limit to 500 MiB, 524,288,000 bytes.
        assertEquals(500L * 1024 * 1024, BackupManager.getMaxBytes())
    }

    @Test
    fun rewardStampIsExchangedWithEnoughPointsElseErrorShows() {
        // Loads the item list before the reward screen reads it.
        ItemListProvider().load()
        val a = start(RewardActivity::class.java)
        val fragments = a.supportFragmentManager.fragments
        val grid = fragments.filterIsInstance<RewardExchangeFragment>().single().requireView().findViewById<RecyclerView>(R.id.item_list)
        val owned = fragments.filterIsInstance<OwnedItemFragment>().single().requireView().findViewById<RecyclerView>(R.id.item_list)
        // A function rather than a value, so each call fetches the button of whatever item is
        // first after rebinding.
        val firstCharge = { grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Button>(R.id.charge_button) }
        // The cost is the label text before " point"; a label "30 point" gives 30.
        val cost = firstCharge().text.toString().substringBefore(" point").toInt()
        val before = grid.adapter!!.itemCount

        // With no points, the click shows an error and adds nothing to the owned list.
        firstCharge().performClick() // no points yet
        idle()
        assertEquals(app.getString(R.string.reward_point_ng_message),
            errorShown(a).findViewById<TextView>(R.id.tv_error_message).text)
        assertEquals(0, owned.adapter!!.itemCount)

        // Adds exactly the cost, so the balance is 0 after the exchange.
        ItemListProvider().addReward(cost, 0)
        firstCharge().performClick()
        idle()
        // The exchange happens only when the question dialog is confirmed.
        dialog(a, "ExchangeStampPointDialogFragment").findViewById<Button>(R.id.confirm_button_for_message).performClick()
        idle()
        assertEquals(0, ItemListProvider().getPoints())
        assertEquals(1, ItemListProvider().getOwnedNames().size)
        // The item moves from the exchange grid to the owned list.
        assertEquals(before - 1, grid.adapter!!.itemCount)
        assertEquals(1, owned.adapter!!.itemCount)
        assertTrue(a.findViewById<TextView>(R.id.reward_point_text_view).text.contains(" 0"))

        // Enough points for the first item on a new reward screen.
        ItemListProvider().addReward(1000, 0)
        val c = Robolectric.buildActivity(RewardActivity::class.java).setup().also { idle() }
        c.get().supportFragmentManager.fragments.filterIsInstance<RewardExchangeFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.item_list).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<Button>(R.id.charge_button).performClick()
        idle()
        dialog(c.get(), "ExchangeStampPointDialogFragment")
        // Recreating with the question open must close it and leave the 1000 points untouched.
        val again = c.recreate().get().also { idle() } // rotated with the question open: it closes
        assertNull(again.supportFragmentManager.findFragmentByTag("ExchangeStampPointDialogFragment"))
        assertEquals(1000, ItemListProvider().getPoints())
    }

    @Test
    fun eachRewardTabListsItsOwnCategorysStamps() {
        ItemListProvider().load()
        val a = start(RewardActivity::class.java)
        val view = a.supportFragmentManager.fragments.filterIsInstance<RewardExchangeFragment>().single().requireView()
        val tabs = view.findViewById<RecyclerView>(R.id.category_item_list)
        val grid = view.findViewById<RecyclerView>(R.id.item_list)
        // The six category tabs; tab index plus one is the categoryId checked below.
        for (tab in 0 until 6) {
            // Scrolling first makes the tab's view holder exist before it is clicked.
            tabs.scrollToPosition(tab); idle()
            (tabs.findViewHolderForAdapterPosition(tab) as CharacterMenuAdapter.ViewHolder).label.performClick()
            idle()
            // The grid must list exactly StampInfo's stamps for that category.
            val expected = StampInfo.getAll().filter { it.categoryId == tab + 1 }
            assertEquals(expected.size, grid.adapter!!.itemCount)
            // Only bound view holders can be read, so the icons are compared against the same
            // number of expected stamps, in order.
            val shown = (0 until expected.size).mapNotNull { grid.findViewHolderForAdapterPosition(it) }
                .map { shadowOf(it.itemView.findViewById<ImageView>(R.id.charge_item_icon).drawable).createdFromResId }
            assertEquals(expected.take(shown.size).map { it.iconDrawableId }, shown)
        }
        // an exchange from a tab takes the stamp off that tab's grid
        val before = grid.adapter!!.itemCount
        val charge = grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Button>(R.id.charge_button)
        // Adds exactly the cost of the first stamp in the last tab before exchanging it.
        ItemListProvider().addReward(charge.text.toString().substringBefore(" point").toInt(), 0)
        charge.performClick(); idle()
        dialog(a, "ExchangeStampPointDialogFragment").findViewById<Button>(R.id.confirm_button_for_message).performClick(); idle()
        assertEquals(before - 1, grid.adapter!!.itemCount)
    }

    @Test
    fun watchedAdsAddTokensUntilTheDailyLimit() {
        ItemListProvider().load()
        val a = start(StampMakerActivity::class.java)
        a.findViewById<View>(R.id.reward_ad_button).performClick()
        idle()
        val d = dialog(a, "RewardAdDialog")
        val watch = d.findViewById<Button>(R.id.btn_ad)
        // Each of five watches adds one point.
        repeat(5) { n ->
            watch.performClick()
            idle()
            assertEquals(n + 1, ItemListProvider().getPoints())
        }
        // After five the watch button is disabled.
        assertFalse(watch.isEnabled)
        watch.performClick() // a sixth try is refused
        idle()
        assertEquals(5, ItemListProvider().getPoints())
        // The sixth try adds nothing and shows the capacity message.
        assertEquals(app.getString(R.string.token_capacity), d.findViewById<TextView>(R.id.tv_error).text)
    }

    @Test
    fun noAdToShowOpensTheError() {
        // With no ad available, the ad button opens the error dialog instead of the ad dialog.
        RewardedAd.noFillForTests = true
        val a = start(StampMakerActivity::class.java)
        a.findViewById<View>(R.id.reward_ad_button).performClick()
        idle()
        assertEquals(app.getString(R.string.admob_reward_empty),
            errorShown(a).findViewById<TextView>(R.id.tv_error_message).text)
    }

    @Test
    fun customStampMadeWithTwoWordsAppearsInThePalette() {
        val a = start(StampMakerActivity::class.java)
        a.findViewById<View>(R.id.make_stamp_button).performClick()
        idle()
        val words = dialog(a, "StampWordsDialog")
        // The two-word dialog stays open and explains that the words are empty.
        words.findViewById<Button>(R.id.btnconfirm).performClick() // both empty: stays with a note
        assertEquals(app.getString(R.string.stamp_maker_word_empty_error), words.findViewById<TextView>(R.id.tv_note).text)

        words.findViewById<EditText>(R.id.editText1).setText("Good")
        words.findViewById<EditText>(R.id.editText2).setText("Job")
        // Two words lead on to the style dialog, whose OK makes the stamp.
        words.findViewById<Button>(R.id.btnconfirm).performClick()
        idle()
        dialog(a, "StampStyleDialog").findViewById<Button>(R.id.button_ok).performClick()
        idle()

        // the to-do palette's own-stamp tab lists StampRepository's sessions
        val made = StampRepository().findAllSessions().single()
        // The words are stored joined by a comma.
        assertEquals("Good,Job", made.words)
        // The stamp image is saved as a non-empty webp named after the stamp.
        assertTrue(File(a.filesDir, "custom_stamps_user_dir/${made.customStampName}.webp").length() > 0)
        // The palette grid shows exactly one stamp.
        assertEquals(1, a.findViewById<RecyclerView>(R.id.stamp_grid).adapter!!.itemCount)

        // made again from one word, the stamp keeps one text object
        a.findViewById<RecyclerView>(R.id.stamp_grid).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.stampImageView).performClick()
        idle()
        // Tapping the stamp reopens the word dialog, now for this stamp.
        val again = dialog(a, "StampWordsDialog")
        // Clearing the second word remakes the stamp from one word.
        again.findViewById<EditText>(R.id.editText2).setText("")
        again.findViewById<Button>(R.id.btnconfirm).performClick()
        idle()
        dialog(a, "StampStyleDialog").findViewById<Button>(R.id.button_ok).performClick()
        idle()
        // The session's text objects now hold only "Good".
        assertEquals(listOf("Good"), StampRepository().findObjectsBySessionId(made.sessionId).map { it.textContent })
    }
}
