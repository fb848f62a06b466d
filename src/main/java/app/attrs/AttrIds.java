/*
 * Integer constants plus two int arrays; the OPTION values span 0 to 1 and the STATE values 0 to
 * 6, so each group forms a consecutive range starting at zero.
 */
package app.attrs;

public abstract class AttrIds {
    public static final int OPTION_ZERO = 0;

    public static final int OPTION_ONE = 1;

    public static final int STATE_ZERO = 0;

    public static final int STATE_ONE = 1;

    public static final int STATE_TWO = 2;

    public static final int STATE_THREE = 3;

    public static final int STATE_FOUR = 4;

    public static final int STATE_FIVE = 5;

    public static final int STATE_SIX = 6;

    public static final int[] THEME_ATTRS = {2130903618, 2130903997};

    public static final int[] LAYOUT_ATTRS = {
            16842931,   // android:layout_gravity
            2130903629,
            2130903630,
            2130903631,
            2130903680,
            2130903690,
            2130903691
    };
}
