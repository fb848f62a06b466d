/*
 * Holds one shared anonymous Q3.a_2.a_3 instance that every getDefault call returns.
 */
package app.sorting;

public abstract class DefaultHolder {
    private static final Q3.a_2.a_3 DEFAULT = new Q3.a_2.a_3() {
    };

    public static Q3.a_2.a_3 getDefault() {
        return DEFAULT;
    }
}
