package mapviews;

import collections.AbstractMutableSet;

import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.builders.MapBuilder;

import runtime.Intrinsics;

/**
 * Live key-set view over a MapBuilder. Adding throws UnsupportedOperationException, and clear and
 * remove change the backing builder.
 */
public final class MapKeys<E> extends AbstractMutableSet<E> {
    public final MapBuilder<E, ?> builder;

    public MapKeys(MapBuilder<E, ?> backing) {
        this.builder = backing;
    }

    @Override
    public boolean add(E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends E> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        builder.clear();
    }

    @Override
    public boolean contains(Object element) {
        // Because of erasure, the cast to E is unchecked and never throws here. An object of
        // another type is passed to the builder as is.
        return builder.g((E) element) >= 0;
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
    public Iterator<E> iterator() {
        return new MapBuilder.KeysItr<>(builder);
    }

    @Override
    public boolean remove(Object element) {
        // Returns true only when k gives a non-negative result.
        return builder.k((E) element) >= 0;
    }

    @Override
    public boolean removeAll(Collection<? extends Object> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        // builder.c() runs before the inherited removal, even for an empty collection.
        builder.c();
        return super.removeAll(elements);

    }

    @Override
    public boolean retainAll(Collection<? extends Object> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        builder.c();
        return super.retainAll(elements);
    }
}
