/*
 * Eight factory functions (keyNamed, keyOf, keyFor, keyWith, keyFrom, keyAs, keyCalled, keyBy)
 * share one body: each rejects a null name and wraps it in a new ValueSet.Key. Keys compare and
 * hash by name alone, so keys built by any of them from the same string are equal and
 * interchangeable as map keys.
 */
package app.collections;

import kotlin.jvm.internal.Intrinsics;

public abstract class KeysKt {
    public static final ValueSet.Key keyNamed(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return new ValueSet.Key(name);
    }

    public static final ValueSet.Key keyOf(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return new ValueSet.Key(name);
    }

    public static final ValueSet.Key keyFor(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return new ValueSet.Key(name);
    }

    public static final ValueSet.Key keyWith(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return new ValueSet.Key(name);
    }

    public static final ValueSet.Key keyFrom(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return new ValueSet.Key(name);
    }

    public static final ValueSet.Key keyAs(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return new ValueSet.Key(name);
    }

    public static final ValueSet.Key keyCalled(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return new ValueSet.Key(name);
    }

    public static final ValueSet.Key keyBy(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return new ValueSet.Key(name);
    }
}
