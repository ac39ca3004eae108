// Stand-in for the transport runtime's EventStore: stores an event for a transport context.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public interface EventStore {
    PersistedEvent persist(TransportContext transportContext, EventInternal event);
}
