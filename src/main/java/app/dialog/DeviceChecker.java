/*
 * Reports whether Build.MANUFACTURER equals a fixed manufacturer string, ignoring case; the shared
 * INSTANCE holds no state.
 */
package app.dialog;

import android.os.Build;

import kotlin.text.StringsKt;

public final class DeviceChecker {
    public static final DeviceChecker INSTANCE = new DeviceChecker();

    private DeviceChecker() {
    }

    public final boolean isOppoDevice() {
        return StringsKt.equals(Build.MANUFACTURER, "OPPO", true);
    }
}
