/*
 * Routes analytics events and user properties to one InternalAnalytics delegate. getInstance
 * creates the delegate lazily, using double-checked locking on the class, and caches it in a
 * volatile static. The one-entry Bundle it builds holds the default-collection flag only when
 * collection is enabled, and it is passed to the q1_2 call chain that yields the delegate.
 * logEvent and setUserProperty forward a call only when all of their b_2 checks return true.
 * Otherwise the call is dropped with no error or return value.
 */
package analytics.connector;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.q1_2;
import com.google.firebase.analytics.connector.internal.b_2;

import measurement.InternalAnalytics;
import platform.AnalyticsOptions;
import platform.DataCollectionComponent;
import common.Preconditions;
import events.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnector implements AnalyticsSink {

    /**
     * Set once in the constructor and never reassigned. It receives every call that passes the
     * checks.
     */
    final InternalAnalytics delegate;

    final Map listeners;
    /**
     * Declared volatile so that a thread reading it outside the lock sees either null or a fully
     * constructed connector.
     */
    private static volatile AnalyticsSink instance = null;

    /**
     * The delegate is checked for null before it is stored, so a connector never holds a missing
     * delegate.
     */
    AnalyticsConnector(InternalAnalytics internalAnalytics) {
        Preconditions.checkNotNull(internalAnalytics);
        this.delegate = internalAnalytics;
        this.listeners = new ConcurrentHashMap();
    }

    /**
     * All four non-null checks run on every call, even after the instance exists. The options,
     * event bus and context only take effect on the first call that creates the instance; later
     * calls return the cached one unchanged.
     */
    public static AnalyticsSink getInstance(AnalyticsOptions analyticsOptions, Context context, EventBus eventBus) {
        Preconditions.checkNotNull(analyticsOptions);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(eventBus);
        Preconditions.checkNotNull(context.getApplicationContext());
        // The first test skips locking once the instance exists. The second test, inside the lock,
        // stops two racing threads from both creating a connector.
        if (instance == null) {
            synchronized (AnalyticsConnector.class) {
                if (instance == null) {
                    // Capacity 1 because at most one key is ever put into this bundle.
                    Bundle bundle = new Bundle(1);
                    // When collection is disabled, the bundle stays empty and no subscription is
                    // made.
                    if (analyticsOptions.isCollectionEnabled()) {
                        eventBus.subscribe(DataCollectionComponent.class, Runnable::run, event -> {
                            throw null;
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", analyticsOptions.isDefaultCollectionEnabled());
                    }
                    // The resulting connector is published to the volatile field only after its
                    // constructor has finished.
                    instance = new AnalyticsConnector(q1_2.o(context, bundle).p());
                }
            }
        }
        return instance;
    }

    @Override // analytics.connector.AnalyticsSink
    public void logEvent(String origin, String name, Bundle params) {
        // A null params is replaced with an empty bundle, so the checks and putLong below never
        // receive null.
        if (params == null) {
            params = new Bundle();
        }
        if (b_2.a(origin) && b_2.b(name, params) && b_2.d(origin, name, params)) {
            // Only the exact pair of this origin and this name gets "_r" set to 1. The caller's
            // own bundle is modified before it is forwarded.
            if ("clx".equals(origin) && "_ae".equals(name)) {
                params.putLong("_r", 1L);
            }
            this.delegate.logEvent(origin, name, params);
        }
    }

    @Override // analytics.connector.AnalyticsSink
    public void setUserProperty(String origin, String name, Object value) {
        // Both checks must pass. Otherwise the property is not set and the caller gets no signal.
        if (b_2.a(origin) && b_2.c(origin, name)) {
            this.delegate.setUserProperty(origin, name, value);
        }
    }
}
