package com.dravonor.dateandrate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnovan.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as its host does, from the manifest's launcher activity, against the replacement
 * servers and the example seed, and prints what the first screen shows. Not one of the tests: the
 * README runs it with -Dtest=StartApp.
 */
public class StartApp extends StubbedAppTest {

    @Test
    public void start() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.buttonLogin).isShown());
        System.out.println("First screen (" + activity.getClass().getSimpleName() + ") shows:");
        print(activity.getWindow().getDecorView());
    }

    private void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
