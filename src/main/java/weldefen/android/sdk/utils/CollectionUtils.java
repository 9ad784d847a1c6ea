/*
 * Appends every element of an array to the given list in array order, changing that list in place.
 */
package weldefen.android.sdk.utils;

import java.util.Collections;
import java.util.List;

public class CollectionUtils {

    public static <T> void addToList(T[] array, List<T> list) {
        Collections.addAll(list, array);
    }
}
