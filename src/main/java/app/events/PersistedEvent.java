/*
 * Immutable value record pairing a stored event's numeric id with its TransportContext and
 * EventInternal payload. Equality compares all three fields against any library PersistedEvent,
 * and the hash mixes the same three fields, so equal instances of this class hash alike.
 */
package app.events;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

final class PersistedEvent extends com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent {

    private final long id;
    private final TransportContext transportContext;
    private final EventInternal event;

    /**
     * The id is taken as is, including zero or negative values; a null context or event is
     * rejected with NullPointerException, so the getters, equals and hashCode never see null.
     */
    PersistedEvent(long id, TransportContext transportContext, EventInternal event) {
      this.id = id;
      if (transportContext == null) {
        throw new NullPointerException("Null transportContext");
      }
      this.transportContext = transportContext;
      if (event == null) {
        throw new NullPointerException("Null event");
      }
      this.event = event;
    }

    @Override
    public EventInternal getEvent() {
      return event;
    }

    @Override
    public long getId() {
      return id;
    }

    @Override
    public TransportContext getTransportContext() {
      return transportContext;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Accepts any library PersistedEvent, so records of other classes with equal id, context and payload
      // compare equal.
      if (o instanceof com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent) {
        com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent that = (com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent) o;
        return this.id == that.getId()
            && this.transportContext.equals(that.getTransportContext())
            && this.event.equals(that.getEvent());
      }
      return false;
    }

    @Override
    public int hashCode() {
      int h$ = 1;
      // Multiplying before each XOR makes the result depend on field order.
      h$ *= 1000003;
      // Folds the 64-bit id into 32 bits by XORing its high half into its low half; for id
      // 0x1_00000005 this gives 1 ^ 5 = 4.
      h$ ^= (int) ((id >>> 32) ^ id);
      h$ *= 1000003;
      h$ ^= transportContext.hashCode();
      h$ *= 1000003;
      h$ ^= event.hashCode();
      return h$;
    }

    @Override
    public String toString() {
      return "PersistedEvent{"
          + "id="
          + id
          + ", "
          + "transportContext="
          + transportContext
          + ", "
          + "event="
          + event
          + "}";
    }
  }
