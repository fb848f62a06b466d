/*
 * Supplies the lazy value for ScreenInfo: the ID of the platform integer resource
 * config_navBarInteractionMode, looked up by name in the system resources. getIdentifier returns 0
 * when the resource is absent.
 */
package app.dialog;

import android.content.res.Resources;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NavBarModeIdLookup extends Lambda implements Function0 {
    public static final NavBarModeIdLookup INSTANCE = new NavBarModeIdLookup();

    NavBarModeIdLookup() {
        super(0);
    }

    @Override
    public final Integer invoke() {
        Resources systemResources = Resources.getSystem();
        return systemResources.getIdentifier("config_navBarInteractionMode", "integer", "android");
    }
}
