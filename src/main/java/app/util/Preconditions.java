/*
 * Static guard helpers: each checks a condition or a null and throws IllegalArgumentException
 * naming the property, otherwise returning the checked value so a call can wrap an expression
 * inline.
 */
package app.util;

public abstract class Preconditions {
    /**
     * Returns propertyValue unchanged when isValid is true.
     */
    public static Object checkStateValue(String propertyName, Object propertyValue, boolean isValid) {
        if (!isValid) {
            throw new IllegalArgumentException("state should be: " + propertyName);
        } else {
            return propertyValue;
        }
    }

    public static void checkState(String propertyName, boolean isValid) {
        if (!isValid) {
            throw new IllegalArgumentException("state should be: " + propertyName);
        }
    }

    public static Object checkNotNull(String propertyName, Object object) {
        if (object == null) {
            throw new IllegalArgumentException(propertyName + " can not be null");
        } else {
            return object;
        }
    }
}
