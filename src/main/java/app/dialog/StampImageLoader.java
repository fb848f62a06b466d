/*
 * Sets stamp images on an ImageView or on a RemoteViews entry. Names with the custom-stamp prefix
 * are decoded from '<name>.webp' under custom_stamps_user_dir in the app's files directory. Other
 * names, and failed loads, fall back to a resource ID. The two $default entry points replace the
 * resource argument with a default when a mask bit is set, then delegate.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.taltadex.calendar.R;

import java.io.File;

public final class StampImageLoader {
    public static final StampImageLoader INSTANCE = new StampImageLoader();

    private StampImageLoader() {
    }

    public static void loadStampIntoDefault$default(StampImageLoader stampImageLoader, Context context, String fileName, ImageView imageView, int defaultResId, int mask, Object marker) {
        // Bit 8 marks defaultResId as not supplied, so it becomes 0 before delegating.
        if ((mask & 8) != 0) {
            defaultResId = 0;
        }
        stampImageLoader.loadStampInto(context, fileName, imageView, defaultResId);
    }

    public static void loadStampInto(Context context, String fileName, ImageView imageView, int defaultResId) {
        Bitmap bitmap;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(imageView, "imageView");

        // The prefix here ends with an underscore, unlike the one in the RemoteViews version, and
        // the match is case-sensitive.
        if (StringsKt.startsWith(fileName, "user_custom_stamp_", false)) {
            File dir = new File(context.getFilesDir(), "custom_stamps_user_dir");
            File imageFile = new File(dir, fileName + ".webp");
            // カスタムスタンプが読み込めないときはプレースホルダーを表示する
            defaultResId = R.drawable.todo_list_stamp_placeholder;
            if (imageFile.exists()) {
                // decodeFile returns null when the file exists but cannot be decoded, which sends
                // the call down the 'not found1' path to the fallback.
                bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                String filePath = imageFile.getAbsolutePath();
                if (bitmap != null) {
                    AppLog.logDebug("customStamp found imageFile:" + filePath);
                    imageView.setImageBitmap(bitmap);
                    return;
                } else {
                    AppLog.logDebug("customStamp not found1: " + imageFile.getAbsolutePath());
                }
            } else {
                AppLog.logDebug("customStamp not found2: " + imageFile.getAbsolutePath());
            }
        }

        imageView.setImageResource(defaultResId);
    }

    public static void loadStampIntoRemoteViewsDefault$default(StampImageLoader stampImageLoader, Context context, String stampName, RemoteViews remoteViews, int imageViewId, Integer defaultResId, int mask, Object marker) {
        // Bit 16 marks defaultResId as not supplied, so it stays null.
        if ((mask & 16) != 0) {
            defaultResId = null;
        }
        stampImageLoader.loadStampIntoRemoteViews(context, stampName, remoteViews, imageViewId, defaultResId);
    }

    public static void loadStampIntoRemoteViews(Context context, String stampName, RemoteViews remoteViews, int imageViewId, Integer defaultResId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(remoteViews, "remoteViews");

        // A null stampName goes straight to the default branch. For a custom name whose file is
        // missing or cannot be decoded, the method logs and then falls back to defaultResId.
        if (stampName != null && StringsKt.startsWith(stampName, "user_custom_stamp", false)) {
            File dir = new File(context.getFilesDir(), "custom_stamps_user_dir");
            File imageFile = new File(dir, stampName + ".webp");
            if (imageFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                String filePath = imageFile.getAbsolutePath();
                if (bitmap != null) {
                    AppLog.logDebug("customStamp found imageFile:" + filePath);
                    remoteViews.setImageViewBitmap(imageViewId, bitmap);
                    return;
                } else {
                    AppLog.logDebug("customStamp not found1: " + imageFile.getAbsolutePath());
                }
            } else {
                AppLog.logDebug("customStamp not found2: " + imageFile.getAbsolutePath());
            }
        }
        if (defaultResId != null) {
            remoteViews.setImageViewResource(imageViewId, defaultResId.intValue());
        }
    }
}
