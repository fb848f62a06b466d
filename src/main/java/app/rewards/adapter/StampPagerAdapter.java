/*
 * Supplies D_2 with two reward screens: position 0 gets the reward_tab_get title and a new
 * RewardExchangeFragment, and any other position gets reward_tab_my_items and a new
 * OwnedItemFragment.
 */
package app.rewards.adapter;

import A3.Intrinsics;

import android.content.Context;

import androidx.fragment.app.D_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taltadex.calendar.MyApplication;
import com.taltadex.calendar.R;

import reward.ui.OwnedItemFragment;
import reward.ui.RewardExchangeFragment;

public final class StampPagerAdapter extends D_2 {
    private final Context context;

    public StampPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        Intrinsics.f(fm, "fm");
        Intrinsics.f(context, "context");
        this.context = context;
    }

    @Override
    public CharSequence e(int position) {
        if (position == 0) {
            return MyApplication.Companion.getInstance().getString(R.string.reward_tab_get);
        }
        return MyApplication.Companion.getInstance().getString(R.string.reward_tab_my_items);
    }

    @Override
    public int c() {
        // Matches the two branches in e and q. Raising this count would give every extra position
        // the my-items title and an OwnedItemFragment.
        return 2;
    }

    @Override
    public Fragment q(int position) {
        if (position == 0) {
            // Each call builds a new fragment, and nothing here caches it.
            return new RewardExchangeFragment();
        }
        return new OwnedItemFragment();
    }
}
