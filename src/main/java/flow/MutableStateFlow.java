/*
 * StateFlow whose current value can also be replaced through setValue.
 */
package flow;

public interface MutableStateFlow<T> extends StateFlow<T>, MutableFlow<T> {
    @Override
    T getValue();

    void setValue(T value);
}
