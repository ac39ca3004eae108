/*
 * Provides a read-only iterator over an IntSparseMap's values in key order, walking indices
 * through valueAt.
 */
package app.sparse;

import kotlin.jvm.internal.markers.KMappedMarker;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class SparseIteratorsKt {
    public static final <T> Iterator<T> valueIterator(final IntSparseMap<T> map) {
        Intrinsics.checkParameterIsNotNull(map, "receiver$0");
        // Read-only iterator over the map's values by index
        final class ValueIterator implements Iterator<T>, KMappedMarker {
            public int index;

            @Override
            public boolean hasNext() {
                // size() is checked again on each call and compacts deleted entries first, so the
                // walk follows the map's live size.
                return index < map.size();
            }

            @Override
            public T next() {
                return map.valueAt(index++);
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new ValueIterator();
    }
}
