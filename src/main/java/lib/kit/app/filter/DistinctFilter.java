/*
 * Filters a list down to the first item for each key that getKey returns, keeping input order,
 * with a set of keys already seen.
 */
package lib.kit.app.filter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** Keeps the first item of each key, in order. */
public abstract class DistinctFilter<T> {

    public abstract String getKey(T value);

    public ArrayList<T> filter(Context context, ArrayList<T> items) {
        Set<String> seen = new HashSet<>();
        ArrayList<T> kept = new ArrayList<>();
        for (T item : items) {
            // Set.add returns false for a repeated key, so with keys a, b, a only the first two
            // items are kept.
            if (seen.add(getKey(item))) kept.add(item);
        }
        return kept;
    }
}
