/*
 * Holds two integer resource identifiers as compile-time constants, which Java inlines into every
 * class that reads them.
 */
package app.resources;

public abstract class IntResourceIds {
    public static final int firstResId = 2131034320;
    public static final int secondResId = 2131034321;
}
