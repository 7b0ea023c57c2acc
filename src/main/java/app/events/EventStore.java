package app.events;

import app.transport.EventPayload;
import app.transport.TransportContext;

import java.io.Closeable;

/**
 * Extends Closeable, so a store can be released with try-with-resources.
 */
public interface EventStore extends Closeable {
    int cleanUp();

    long countEvents(TransportContext transportContext);
    void recordEvents(Iterable events);
    /**
     * Returns the stored record, which carries an id alongside the context and payload.
     */
    EventRecord persist(TransportContext transportContext, EventPayload event);
    Iterable<TransportContext> loadTransportContexts();
    boolean hasEvents(TransportContext transportContext);
    Iterable<EventRecord> loadEvents(TransportContext transportContext);
    void updateNextCallTime(TransportContext transportContext, long nextCallTime);
    void deleteEvents(Iterable<EventRecord> events);
}
