package mapviews;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.builders.MapBuilder;

import markers.MutableCollectionMarker;

import runtime.Intrinsics;

/**
 * Live values view over a MapBuilder. Values need not be unique, so remove deletes at most one
 * entry even when several keys hold the same value.
 */
public final class MapValues<V> extends AbstractCollection<V> implements MutableCollectionMarker {
    public final MapBuilder<?, V> builder;

    public MapValues(MapBuilder<?, V> backing) {
        this.builder = backing;
    }

    @Override
    public boolean add(V element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends V> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        builder.clear();
    }

    @Override
    public boolean contains(Object element) {
        // The cast to V is unchecked because of erasure. The argument reaches h unconverted.
        return builder.h((V) element) >= 0;
    }

    @Override
    public boolean isEmpty() {
        return builder.isEmpty();
    }

    @Override
    public Iterator<V> iterator() {
        return new MapBuilder.ValuesItr<>(builder);
    }

    @Override
    public boolean remove(Object element) {
        MapBuilder<?, V> builder = this.builder;
        // builder.c() runs before the lookup, so it runs even when nothing is removed.
        builder.c();
        int index = builder.h((V) element);
        if (index >= 0) {
            builder.l(index);
            return true;
        }
        return false;
    }

    @Override
    public boolean removeAll(Collection<? extends Object> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        // builder.c() runs before the inherited bulk removal, even when elements is empty.
        builder.c();
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(Collection<? extends Object> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        builder.c();
        return super.retainAll(elements);
    }

    @Override
    public final int size() {
        return builder.v;
    }
}
