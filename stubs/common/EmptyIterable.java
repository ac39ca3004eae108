// Stand-in for the collections library's empty iterable (common.EmptyIterable).
package common;

import java.util.Iterator;

public final class EmptyIterable implements Iterable<Object> {
    @Override
    public Iterator<Object> iterator() {
        return new EmptyIterator();
    }
}
