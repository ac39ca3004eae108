package mapviews;

import collections.AbstractMutableSet;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import kotlin.collections.builders.MapBuilder;

import runtime.Intrinsics;

/**
 * Live entry-set view over a MapBuilder. Reads, clear and removals act on the backing builder, and
 * adding always throws UnsupportedOperationException.
 */
public final class MapEntries<K, V> extends AbstractMutableSet {
    public final MapBuilder<K, V> builder;

    public MapEntries(MapBuilder<K, V> backing) {
        this.builder = backing;
    }

    @Override
    public boolean add(Object element) {
        Intrinsics.checkNotNullParameter((Map.Entry) element, "element");
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        this.builder.clear();
    }

    @Override
    public final boolean contains(Object element) {
        // Non-entry arguments, including null, are reported as absent instead of rejected.
        if (element instanceof Map.Entry) {
            Map.Entry<K, V> entry = (Map.Entry<K, V>) element;
            Intrinsics.checkNotNullParameter(entry, "element");
            return builder.e(entry);
        }
        return false;
    }

    @Override
    public boolean containsAll(Collection elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        return builder.d(elements);
    }

    @Override
    public int getSize() {
        return builder.v;
    }

    @Override
    public boolean isEmpty() {
        return builder.isEmpty();
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return new MapBuilder.EntriesItr<>(builder);
    }

    /**
     * Returns false for anything that is not a Map.Entry. A matching key alone is not enough to
     * remove the entry.
     */
    @Override
    public final boolean remove(Object element) {
        if (element instanceof Map.Entry) {
            Map.Entry<K, V> entry = (Map.Entry<K, V>) element;
            Intrinsics.checkNotNullParameter(entry, "element");
            MapBuilder<K, V> builder = this.builder;

            // the key is removed only when its stored value matches the entry's value
            builder.c();
            // Only a non-negative index is used to read the stored value.
            int index = builder.g(entry.getKey());
            if (index >= 0) {
                Object[] values = builder.p;
                Intrinsics.checkNotNull(values);
                if (Intrinsics.areEqual(values[index], entry.getValue())) {
                    builder.l(index);
                    return true;
                }
            }

        }
        return false;
    }

    @Override
    public boolean removeAll(Collection elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        // builder.c() runs before the inherited bulk removal, so it runs even when elements is
        // empty.
        builder.c();
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(Collection elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        // Same order as removeAll: builder.c() first, then the inherited implementation.
        builder.c();
        return super.retainAll(elements);
    }
}
