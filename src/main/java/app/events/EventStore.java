/*
 * Persistence contract for transport events keyed by TransportContext: events are stored, counted,
 * checked, loaded and deleted per context, and each context carries a next-call time.
 */
package app.events;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

import java.io.Closeable;

public interface EventStore extends Closeable {
    int cleanUp();

    long countEvents(TransportContext transportContext);
    /**
     * Takes a raw Iterable, so element types are not checked when calling it.
     */
    void recordEvents(Iterable events);
    PersistedEvent persist(TransportContext transportContext, EventInternal event);
    Iterable<TransportContext> loadTransportContexts();
    boolean hasEvents(TransportContext transportContext);
    Iterable<PersistedEvent> loadEvents(TransportContext transportContext);
    void updateNextCallTime(TransportContext transportContext, long nextCallTime);
    void deleteEvents(Iterable<PersistedEvent> events);
}
