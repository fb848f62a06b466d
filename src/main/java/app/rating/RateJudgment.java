/*
 * Decides when to ask for a rating from a launch count and a first-launch time kept in the private
 * "RATE_DEVELOPER" preferences. countLaunch must run before shouldShowRateDialog in each process,
 * because only saveLaunchInfo copies the stored values into the static fields that the check
 * reads; until then both fields hold 0. markRateDone stops all later prompts, resetCounter
 * restarts both stored counters, and openMarket sends the user to the store page.
 */
package app.rating;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.util.Calendar;

public final class RateJudgment {
    private static final String TAG = RateJudgment.class.getName();

    public static final RateJudgment INSTANCE = new RateJudgment();

    private static long dateInstalled;
    private static int launchCount;

    private RateJudgment() {}

    private void saveLaunchInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RATE_DEVELOPER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // first launch
        if (prefs.getLong("date_installed", 0) == 0) {
            Log.d(TAG, "timeMills=" + Calendar.getInstance().getTimeInMillis());
            editor.putLong("date_installed", Calendar.getInstance().getTimeInMillis());
        }

        // Incremented on every call including the first, so the first launch stores 1.
        editor.putInt("launch_count", prefs.getInt("launch_count", 0) + 1);

        editor.commit();

        dateInstalled = prefs.getLong("date_installed", 0L);
        launchCount = prefs.getInt("launch_count", 0);
    }

    public final void openMarket(Context context, String targetPackage) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(targetPackage, "targetPackage");
        Intent intent = new Intent(
                "android.intent.action.VIEW",
                Uri.parse("market://details?id=" + targetPackage)
        );
        try {
            // The new-task flag lets a non-Activity context start the store; any failure, such as
            // no app handling market: links, is only printed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void markRateDone(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        SharedPreferences.Editor editor = ctx.getSharedPreferences("RATE_DEVELOPER", Context.MODE_PRIVATE).edit();
        editor.putBoolean("rate_dialog_done", true);
        editor.commit();
    }

    public final void resetCounter(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        SharedPreferences.Editor editor = ctx.getSharedPreferences("RATE_DEVELOPER", Context.MODE_PRIVATE).edit();
        long now = Calendar.getInstance().getTimeInMillis();
        editor.putLong("date_installed", now);
        editor.putInt("launch_count", 0);
        editor.commit();
        dateInstalled = now;
        launchCount = 0;
    }

    public final boolean shouldShowRateDialog(Context ctx, int days, int launches) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        SharedPreferences prefs = ctx.getSharedPreferences("RATE_DEVELOPER", Context.MODE_PRIVATE);
        if (prefs.getBoolean("rate_dialog_done", false)) {
            return false;
        }
        // days is multiplied as a long, so e.g. 30 days is 2,592,000,000 ms with no int overflow;
        // more time than that since install is enough on its own.
        if (Calendar.getInstance().getTimeInMillis() - dateInstalled > days * 86400000L) {
            Log.d(TAG, Calendar.getInstance().getTimeInMillis() + "-" + dateInstalled + ">" + days + "*" + 86400000);
            return true;
        }
        // Otherwise the count decides: with launches 5, the fifth counted launch returns true.
        return launchCount >= launches;
    }

    public final void countLaunch(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        saveLaunchInfo(ctx);
    }
}
