/*
 * Supplies FragmentPagerAdapter with two reward screens: position 0 gets the reward_tab_get title and a new
 * RewardExchangeFragment, and any other position gets reward_tab_my_items and a new
 * OwnedItemFragment.
 */
package app.rewards.adapter;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltadex.calendar.MyApplication;
import com.taltadex.calendar.R;

import reward.ui.OwnedItemFragment;
import reward.ui.RewardExchangeFragment;

public final class StampPagerAdapter extends FragmentPagerAdapter {
    private final Context context;

    public StampPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        Intrinsics.checkNotNullParameter(fm, "fm");
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return MyApplication.Companion.getInstance().getString(R.string.reward_tab_get);
        }
        return MyApplication.Companion.getInstance().getString(R.string.reward_tab_my_items);
    }

    @Override
    public int getCount() {
        // Matches the two branches in getPageTitle and getItem. Raising this count would give every extra position
        // the my-items title and an OwnedItemFragment.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // Each call builds a new fragment, and nothing here caches it.
            return new RewardExchangeFragment();
        }
        return new OwnedItemFragment();
    }
}
