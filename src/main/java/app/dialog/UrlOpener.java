/*
 * Opens web pages from the application context. openCustomTab shows a URL in a Custom Tab.
 * openTwitterProfile first tries the app package set on the intent, and falls back to a Custom Tab
 * with the same profile URL when that app cannot handle it.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.taltadex.calendar.MyApplication;

public final class UrlOpener {
    public final void openCustomTab(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        Context ctx = MyApplication.Companion.getInstance().getApplicationContext();
        Uri uri = Uri.parse(url);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();
        // The launch uses the application context rather than an Activity, so NEW_TASK is needed
        // for Android to start the activity.
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(ctx, uri);
    }

    public final void openTwitterProfile(String userId) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Context ctx = MyApplication.Companion.getInstance().getApplicationContext();
        String twitterWeb = "https://twitter.com/" + userId;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.twitter.android");
            intent.setData(Uri.parse(twitterWeb));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            openCustomTab(twitterWeb);
        }
    }
}
