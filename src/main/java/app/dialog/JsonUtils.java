/*
 * Converts JSON text with Gson into one object of a given class, or into an ArrayList of that
 * class.
 */
package app.dialog;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class JsonUtils {
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return new Gson().fromJson(json, classOfT);
    }

    public static <T> List<T> fromJsonList(String str, Class<T> cls) {
        // The parameterized type carries the element class, so list items are built as cls
        // objects.
        return (List) new Gson().fromJson(str, $Gson$Types.newParameterizedTypeWithOwner((Type) null, ArrayList.class, cls));
    }
}
