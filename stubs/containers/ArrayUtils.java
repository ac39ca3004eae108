// Stand-in for the collection library's array helpers (containers.ArrayUtils) used by
// IntSparseMap: array sizing and a binary search over the first size keys.
package containers;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    // The smallest power of two, at least 4, that holds need elements.
    public static int idealArraySize(int need) {
        int size = 4;
        while (size < need && size > 0) {
            size <<= 1;
        }
        return size > 0 ? size : need;
    }

    // Index of value among array[0..size), or the bitwise complement of its insertion point.
    public static int binarySearch(int[] array, int size, int value) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else if (midValue > value) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return ~low;
    }
}
