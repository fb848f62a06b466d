/*
 * Holds one integer resource identifier as a compile-time constant that Java inlines into callers.
 */
package app.resources;

public abstract class ResourceIds {
    public static final int resId = 2131886358;
}
