/*
 * Contract for flushing and for dispatching events by id and name to a sink.
 */
package app.events;

import app.packet.Packet;
import app.packet.PacketEvents.EventSink;

public interface EventDispatcher {
    void flush();
    void dispatch(long eventId, EventSink sink, String eventName);
    Packet getExecutor();
}
