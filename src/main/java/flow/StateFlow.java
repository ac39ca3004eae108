/*
 * Extends Flow with a current value of type T, read through getValue.
 */
package flow;

public interface StateFlow<T> extends Flow {
    T getValue();
}
