/*
 * Two helpers return read-only views of a set or a map; the set is copied first, while the map is
 * wrapped as it stands.
 */
package app.collections;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public abstract class ReadOnlyCollectionsKt {
    public static final <T> Set<T> readOnlySet(Set<? extends T> set) {
        Intrinsics.checkNotNullParameter(set, "set");
        // toSet copies the elements before wrapping, so later changes to the caller's set do not
        // show through the returned set.
        Set<T> unmodifiableSet = Collections.unmodifiableSet(CollectionsKt.toSet(set));
        Intrinsics.checkNotNullExpressionValue(unmodifiableSet, "unmodifiableSet(set.toSet())");
        return unmodifiableSet;
    }

    public static final <K, V> Map<K, V> readOnlyMap(Map<K, ? extends V> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        // No copy is made here, so the result is a live view: later changes to the passed map are
        // visible through it, though it cannot itself be modified.
        Map<K, V> unmodifiableMap = Collections.unmodifiableMap(map);
        Intrinsics.checkNotNullExpressionValue(unmodifiableMap, "unmodifiableMap(map)");
        return unmodifiableMap;
    }
}
