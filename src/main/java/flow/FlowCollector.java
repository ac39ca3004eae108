/*
 * Receiving side of a Flow; emit uses the same Continuation-passing suspend form.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface FlowCollector<T> {
    Object emit(T value, Continuation<? super Unit> continuation);
}
