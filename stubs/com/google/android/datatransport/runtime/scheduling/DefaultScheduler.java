// Stand-in for the transport runtime's DefaultScheduler: holds the event store and the work
// scheduler its critical section uses.
package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

public class DefaultScheduler {
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;

    public DefaultScheduler(EventStore eventStore, WorkScheduler workScheduler) {
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
    }
}
