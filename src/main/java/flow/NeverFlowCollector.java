/*
 * Collector whose emit always throws a NullPointerException through throw null, so it never
 * accepts a value.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NeverFlowCollector implements FlowCollector<Object> {
    public NeverFlowCollector() {
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> continuation) {
        throw null;
    }
}
