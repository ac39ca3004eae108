/*
 * Read-only view of a StateFlow. getValue and collect forward to the wrapped flow, so callers
 * holding this type see every update but have no setValue.
 */
package flow;

import kotlinx.coroutines.Job;

import kotlin.coroutines.Continuation;

public final class ReadonlyStateFlow<T> implements StateFlow<T>, Flow {
    public final StateFlow<T> delegate;

    public ReadonlyStateFlow(StateFlow<? extends T> stateFlow, Job job) {
        this.delegate = (StateFlow<T>) stateFlow;
    }

    @Override
    public T getValue() {
        return this.delegate.getValue();
    }

    @Override
    public Object collect(FlowCollector flowCollector, Continuation continuation) {
        return this.delegate.collect(flowCollector, continuation);
    }
}
