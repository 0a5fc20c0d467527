package com.dravonor.dateandrate;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.concurrent.Executor;

/**
 * AnApplication as the tests and StartApp start it (robolectric.properties). The Facebook SDK's own
 * background work would try to reach Facebook, and its install ping waits forever on Play
 * services' ad-id service, which Robolectric binds but never connects: that work is dropped and
 * its event log flushes only when asked.
 */
public class TestAnApplication extends AnApplication {

    @Override
    public void onCreate() {
        FacebookSdk.setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
            }
        });
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        super.onCreate();
    }
}
