package com.dravonor.dateandrate;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.garnovan.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginActivityTest extends StubbedAppTest {

    @Test
    public void launcherShowsSplashThenTourAndLogin() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create();
        final LoginActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSplashScreen).getVisibility());
        controller.start().resume().visible();
        waitFor(() -> activity.findViewById(R.id.buttonLogin).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutSplashScreen).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutTourGuide).getVisibility());
    }
}
