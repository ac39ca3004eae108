/*
 * Maps int keys to objects using two parallel arrays kept sorted by key and searched by binary
 * search. put takes a fast append path for a key above the current maximum and sends other keys to
 * insert, which shifts entries to keep the order. Slots holding the DELETED sentinel count as
 * absent. gc compacts them when needsGc is set, and the index-based accessors call it first, so
 * indices count only live entries.
 */
package app.sparse;

import containers.ArrayUtils;

public class IntSparseMap<E> implements Cloneable {
    public int size;
    public int[] keys;
    public Object[] values;
    /**
     * Identity sentinel for a removed entry; lookups compare against it with ==.
     */
    public static final Object DELETED = new Object();
    public boolean needsGc = false;

    public IntSparseMap() {
        int idealArraySize = ArrayUtils.idealArraySize(10);
        this.keys = new int[idealArraySize];
        this.values = new Object[idealArraySize];
    }

    @Override
    public String toString() {
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder(this.size * 28);
        sb.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(keyAt(i));
            sb.append('=');
            E value = valueAt(i);
            // A map holding itself prints a marker here instead of recursing into its own
            // toString.
            if (value != this) {
                sb.append(value);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }

    public void put(int key, E value) {
        int currentSize = this.size;
        // Only a key greater than the last stored key may be appended; an equal or smaller key
        // would break the sort order, so it goes through insert.
        if (currentSize != 0 && key <= this.keys[currentSize - 1]) {
            insert(key, value);
            return;
        }
        if (this.needsGc && this.size >= this.keys.length) {
            gc();
        }
        int index = this.size;
        if (index >= this.keys.length) {
            int idealArraySize = ArrayUtils.idealArraySize(index + 1);
            int[] newKeys = new int[idealArraySize];
            Object[] newValues = new Object[idealArraySize];
            int[] oldKeys = this.keys;
            System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
            Object[] oldValues = this.values;
            System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
            this.keys = newKeys;
            this.values = newValues;
        }
        this.keys[index] = key;
        this.values[index] = value;
        this.size = index + 1;
    }

    @Override
    public IntSparseMap<E> clone() {
        try {
            IntSparseMap<E> clone = (IntSparseMap) super.clone();
            // Both arrays are copied, so the clone can change its entries without touching this
            // map, but the stored value objects are shared.
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public final void gc() {
        int count = this.size;
        int[] keys = this.keys;
        Object[] values = this.values;
        int dest = 0;
        for (int src = 0; src < count; src++) {
            Object value = values[src];
            // Moves live entries down over deleted ones, keeping key order, and nulls the vacated
            // value slots so the map no longer holds those objects.
            if (value != DELETED) {
                if (src != dest) {
                    keys[dest] = keys[src];
                    values[dest] = value;
                    values[src] = null;
                }
                dest++;
            }
        }
        this.needsGc = false;
        this.size = dest;
    }

    public E get(int key) {
        return getOrDefault(key, null);
    }

    public E getOrDefault(int key, E valueIfKeyNotFound) {
        // No gc is needed first, because a key whose slot holds DELETED is reported as missing.
        int slot = ArrayUtils.binarySearch(this.keys, this.size, key);
        if (slot < 0 || this.values[slot] == DELETED) {
            return valueIfKeyNotFound;
        }
        return (E) this.values[slot];
    }

    public int indexOfValue(E value) {
        if (this.needsGc) {
            gc();
        }
        for (int i = 0; i < this.size; i++) {
            // Compares by identity, not equals, and returns the index after compaction, or -1 if
            // there is no match.
            if (this.values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public int keyAt(int index) {
        if (this.needsGc) {
            gc();
        }
        return this.keys[index];
    }

    public void insert(int key, E value) {
        int slot = ArrayUtils.binarySearch(this.keys, this.size, key);
        // An existing key only has its value replaced, so duplicate keys never appear.
        if (slot >= 0) {
            this.values[slot] = value;
            return;
        }
        // A missing key comes back as the complement of its insertion point. For keys [2, 5, 9],
        // key 7 gives ~2, so insertAt is 2 and 9 shifts right, giving [2, 5, 7, 9].
        int insertAt = ~slot;
        // If the insertion slot holds a deleted entry, its key lies between the neighbouring keys,
        // so the new key reuses that slot without any shifting.
        if (insertAt >= this.size || this.values[insertAt] != DELETED) {
            if (this.needsGc && this.size >= this.keys.length) {
                gc();
                // Compaction moves entries, so the insertion point has to be searched again.
                insertAt = ~ArrayUtils.binarySearch(this.keys, this.size, key);
            }
            if (this.size >= this.keys.length) {
                int idealArraySize = ArrayUtils.idealArraySize(this.size + 1);
                int[] newKeys = new int[idealArraySize];
                Object[] newValues = new Object[idealArraySize];
                int[] oldKeys = this.keys;
                System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
                Object[] oldValues = this.values;
                System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
                this.keys = newKeys;
                this.values = newValues;
            }
            if (this.size - insertAt != 0) {
                int[] keysArray = this.keys;
                System.arraycopy(keysArray, insertAt, keysArray, insertAt + 1, this.size - insertAt);
                Object[] valuesArray = this.values;
                System.arraycopy(valuesArray, insertAt, valuesArray, insertAt + 1, this.size - insertAt);
            }
            this.keys[insertAt] = key;
            this.values[insertAt] = value;
            this.size++;
            return;
        }
        this.keys[insertAt] = key;
        this.values[insertAt] = value;
    }

    public int size() {
        if (this.needsGc) {
            gc();
        }
        return this.size;
    }

    public E valueAt(int index) {
        if (this.needsGc) {
            gc();
        }
        return (E) this.values[index];
    }
}
