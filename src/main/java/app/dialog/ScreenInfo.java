/*
 * Screen and display helpers: navigation mode detection, the real display size, a classifier that
 * returns 2, 3 or 4 from width, height and density, and px/dp conversion using the application's
 * display density. The navigation mode resource ID is looked up once through a lazy delegate and
 * then cached.
 */
package app.dialog;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import com.taltadex.calendar.MyApplication;

public final class ScreenInfo {
    public static final ScreenInfo INSTANCE = new ScreenInfo();
    /**
     * Resolved by NavBarModeIdLookup on first access and kept for the life of the process.
     */
    private static final Lazy navBarModeResId$delegate = LazyKt.lazy(NavBarModeIdLookup.INSTANCE);

    private ScreenInfo() {
    }

    private final int getNavBarModeResId() {
        return ((Number) navBarModeResId$delegate.getValue()).intValue();
    }

    public final boolean hasGestureNavigation(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        boolean result;
        // The system integer is read only on API 29 and above; below that the result is always
        // false.
        if (Build.VERSION.SDK_INT >= 29) {
            result = context.getResources().getInteger(getNavBarModeResId()) == 2;
        } else {
            result = false;
        }

        return result;
    }

    public static Point getRealScreenSize(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Object display = activity.getWindowManager().getDefaultDisplay();
        // getRealSize fills the point with the full display size, without subtracting system
        // decoration such as the navigation bar.
        Point point = new Point(0, 0);
        ((Display)display).getRealSize(point);
        return point;
    }

    // 画面の幅・高さ・密度から 2〜4 の区分を返す
    public final int classifyScreen(int width, int height, int densityDpi) {
        // Returns 2 when width ≤ 1280 and height ≤ 750, and 4 when width ≤ 1280 but height > 750.
        // Wider screens are sorted by width bands: 1400 wide gives 3, 1500×900 gives 2, and 1700
        // wide with height 1180 gives 3. Above 1280 wide, only a width of 3160–3199 at 420–440 dpi
        // that misses the earlier bands falls through to 4.
        int result = 2;
        if (width > 1280 || height > 750) {
            if (width > 1280) {
                if (width <= 1480 || width <= 1520 && height <= 800 && 424 <= densityDpi && densityDpi < 427) {
                    return 3;
                }
                if (width <= 1520 || width <= 1560 && 355 <= densityDpi && densityDpi < 366) {
                    return result;
                }
                if (width <= 1560 || width <= 1600) {
                    return 3;
                }
                if (width <= 1680) {
                    return result;
                }
                if (width < 2000 && 1150 <= height && height < 1201) {
                    return 3;
                }
                if (width < 2000 || width <= 2199 && 320 <= densityDpi && densityDpi < 331) {
                    return result;
                }
                if (width == 2400 && height == 1080 && 400 <= densityDpi && densityDpi < 420) {
                    Intrinsics.areEqual(Build.MODEL, "Pixel 8");
                    return 3;
                }
                if (2400 <= width && width < 2500 && 420 <= densityDpi && densityDpi < 431) {
                    return 3;
                }
                if (2500 <= width && width < 2600 && 1400 <= height && height < 1500 || 2700 <= width && width < 2800 && 1200 <= height && height < 1400) {
                    return result;
                }
                if (2900 <= width && width < 3000 && 1400 <= height && height < 1500 || (3160 > width || width >= 3200 || 420 > densityDpi || densityDpi >= 441)) {
                    return 3;
                }
            }
            result = 4;
        }
        return result;
    }

    public static int pxToDp(int px) {
        // Truncates toward zero, so 100 px at density 2.75 gives 36 dp. dpToPx rounds instead, so
        // 36 dp maps back to 99 px.
        return (int)((float)px / MyApplication.Companion.getInstance().getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return Math.round((float)dp * MyApplication.Companion.getInstance().getResources().getDisplayMetrics().density);
    }
}
