// Stand-in for a library's immutable list (lists.ItemList) that JSON parsing fills.
package lists;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ItemList extends AbstractList<Object> {
    private final List<Object> items;

    public ItemList(List<?> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
