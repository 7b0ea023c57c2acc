/*
 * Base type for key-value collections whose keys are name-based Key objects. Subclasses supply
 * lookup and a Map view, and the two conversion methods build a new ValueSetImpl from a copy of
 * that map.
 */
package app.collections;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public abstract class ValueSet {

    public static abstract class Option {
    }

    public static final class Key {
        private final String name;

        public Key(String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.name = name;
        }

        public final String getName() {
            return this.name;
        }

        @Override // java.lang.Object
        public boolean equals(Object other) {
            // Equality depends only on the name, matching hashCode below, so two separately
            // created keys with the same name find the same map entry.
            return (other instanceof Key) && Intrinsics.areEqual(this.name, ((Key) other).name);
        }

        @Override // java.lang.Object
        public int hashCode() {
            return this.name.hashCode();
        }

        @Override // java.lang.Object
        public String toString() {
            return this.name;
        }
    }

    public abstract Object getValue(Key key);

    public abstract Map asMap();

    public ValueSet() {
    }

    public final ValueSet toReadOnly() {
        // Copying asMap() into a fresh mutable map keeps the new set independent of this one;
        // toEditable differs only in passing false instead of true.
        return new ValueSetImpl(MapsKt.toMutableMap(asMap()), true);
    }

    public final ValueSetImpl toEditable() {
        return new ValueSetImpl(MapsKt.toMutableMap(asMap()), false);
    }
}
