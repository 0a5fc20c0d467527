/*
 * Sets up libraries for the whole process. Sugar ORM's context is initialised before
 * super.onCreate and torn down in onTerminate; the Facebook SDK and its app-events logger start
 * afterwards.
 */
package com.dravonor.dateandrate;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.orm.SugarContext;

public class AnApplication extends Application {

    @Override
    public void onCreate() {
        SugarContext.init(this);
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }
}
