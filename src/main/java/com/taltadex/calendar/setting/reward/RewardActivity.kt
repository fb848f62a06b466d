/*
 * The reward screen for users without premium: the token balance above two tabbed pages from
 * StampPagerAdapter, exchanging tokens for reward stamps (RewardExchangeFragment) and the reward
 * stamps already owned (OwnedItemFragment). The exchange page updates the balance through
 * showPointMessage.
 */
package com.taltadex.calendar.setting.reward

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.rewards.adapter.ItemListProvider
import app.rewards.adapter.StampPagerAdapter
import base.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.taltadex.calendar.R

class RewardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward)

        findViewById<LinearLayout>(R.id.headerLayout).apply {
            findViewById<Button>(R.id.backButton).visibility = View.VISIBLE
            findViewById<Button>(R.id.backButton).setOnClickListener { finish() }
            findViewById<TextView>(R.id.headerTitleText).text = getString(R.string.general_return)
        }

        val viewPager = findViewById<ViewPager>(R.id.reward_view_pager)
        viewPager.adapter = StampPagerAdapter(supportFragmentManager, this)
        findViewById<TabLayout>(R.id.reward_tab_layout).setupWithViewPager(viewPager)

        showPointMessage(ItemListProvider().getPoints())
    }

    fun showPointMessage(points: Int) {
        findViewById<TextView>(R.id.reward_point_text_view).text =
            getString(R.string.current_token) + " " + points + getString(R.string.token_int)
    }
}
