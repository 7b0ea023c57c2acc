/*
 * Contract for sending an origin-tagged event with a parameter bundle, or an origin-tagged user
 * property.
 */
package analytics.connector;

import android.os.Bundle;

public interface AnalyticsSink {
    void logEvent(String origin, String name, Bundle params);

    void setUserProperty(String origin, String name, Object value);
}
