/*
 * Flow that can also be written to, adding a non-suspending tryEmit that returns boolean.
 */
package flow;

public interface MutableFlow<T> extends Flow, FlowCollector<T> {
    boolean tryEmit(T value);
}
