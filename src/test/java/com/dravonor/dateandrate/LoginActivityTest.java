/*
 * Walks the launcher flow: the splash and tour, the terms screen started for a result, the
 * Facebook web sign-in and the jump to the main screen, plus the stored-token and failure paths.
 * Activity results are fed back by hand through Robolectric shadows, so each test starts the next
 * activity itself from the intent that the previous one queued. The Facebook redirect is simulated
 * by calling the web view client's onPageFinished with a URL built from REDIRECT. Afterwards the
 * tests check the app settings and the test server's state.
 */
package com.dravonor.dateandrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dravonor.dateandrate.models.TermsAndCondition;
import com.garnovan.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginActivityTest extends StubbedAppTest {

    /**
     * Template for the Facebook redirect, where %s receives the access token. Tests pass
     * fb-token-sam, which signs in, or fb-token-unknown, which ends in "Authentication failed".
     */
    private static final String REDIRECT = "fbYOUR_FACEBOOK_APP_ID://authorize/#state=x&access_token=%s&expires_in=5183999";

    /**
     * Returns only once the launcher shows its login button, so a test never clicks it during the
     * splash.
     */
    private LoginActivity startLauncher() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.buttonLogin).isShown());
        return activity;
    }

    @Test
    public void launcherShowsSplashThenTourAndLogin() throws Exception {
        // Only create() runs at first, so the splash can be checked as visible before start,
        // resume and visible lead to it being replaced by the tour and login button.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create();
        final LoginActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSplashScreen).getVisibility());
        controller.start().resume().visible();
        waitFor(() -> activity.findViewById(R.id.buttonLogin).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutSplashScreen).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutTourGuide).getVisibility());
        assertNotNull(findText(activity, "Endorse your matches with what you think of them"));
    }

    @Test
    public void newTermsAreShownBeforeFacebookSignIn() throws Exception {
        LoginActivity launcher = startLauncher();
        launcher.findViewById(R.id.buttonLogin).performClick();
        // The login click starts the terms screen for a result. ShadowActivityResult captures that
        // intent and removes it from both queues, so a later nextStarted sees only what follows.
        ShadowActivityResult started = new ShadowActivityResult(launcher);
        assertEquals(TermsAndConditionActivity.class.getName(), started.intent.getComponent().getClassName());

        TermsAndConditionActivity terms = start(TermsAndConditionActivity.class, started.intent);
        assertNotNull(findText(terms, "Rate kindly"));
        terms.findViewById(R.id.textViewAgree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());

        // Feeding RESULT_OK back, as the terms screen set it, makes the launcher start the
        // Facebook sign-in. The agreed terms go along as the tc extra, with id 3.
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, null);
        Intent next = nextStarted(launcher);
        assertEquals(LoginFacebookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, ((TermsAndCondition) next.getSerializableExtra("tc")).getId_());
    }

    @Test
    public void disagreeStaysOnLauncher() throws Exception {
        LoginActivity launcher = startLauncher();
        launcher.findViewById(R.id.buttonLogin).performClick();
        ShadowActivityResult started = new ShadowActivityResult(launcher);
        TermsAndConditionActivity terms = start(TermsAndConditionActivity.class, started.intent);
        terms.findViewById(R.id.textViewDisAgree).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(terms).getResultCode());
        // A cancelled result must start nothing, so the started-activity queue stays empty.
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertNull(nextStarted(launcher));
    }

    @Test
    public void facebookSignInApprovesTermsAndOpensMain() throws Exception {
        LoginActivity launcher = startLauncher();
        launcher.findViewById(R.id.buttonLogin).performClick();
        Intent toFacebook = new ShadowActivityResult(launcher).intent;
        shadowOf(launcher).receiveResult(toFacebook, Activity.RESULT_OK, null);
        final LoginFacebookActivity facebook = start(LoginFacebookActivity.class, nextStarted(launcher));

        // A redirect carrying a known token completes sign-in. The Facebook token and id, the
        // tinder id and an auth token that the server maps to t-sam are saved, the user Sam is
        // stored locally, and terms 3 are both saved locally and recorded as approved on the
        // server.
        redirect(facebook, String.format(REDIRECT, "fb-token-sam"));
        waitFor(() -> shadowOf(facebook).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(facebook).getComponent().getClassName());
        assertEquals("fb-token-sam", settings().getString("facebook-access-token", null));
        assertEquals(1001L, settings().getLong("facebook-id", -1));
        assertEquals("t-sam", settings().getString("tinder-id", null));
        assertEquals("t-sam", server.state.tokens.get(settings().getString("tinder-x-auth-token", null)));
        assertEquals("Sam", storedUser("t-sam").getName());
        assertEquals(1, TermsAndCondition.find(TermsAndCondition.class, "id_=?", "3").size());
        assertEquals(3, server.state.people.get("t-sam").termsApprovedId);

        // after signing out, the approved terms are not asked again
        settings().edit().remove("tinder-x-auth-token").apply();
        // Only the auth token is removed, and the approved terms stay stored. The login click
        // therefore goes straight to the Facebook sign-in and skips the terms screen.
        LoginActivity again = startLauncher();
        again.findViewById(R.id.buttonLogin).performClick();
        assertEquals(LoginFacebookActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void redirectWithoutTokenOrWithRefusedTokenOffersRetry() throws Exception {
        // a token stored by an earlier sign-in is not used for a redirect that carries none
        settings().edit().putString("facebook-access-token", "fb-token-sam").apply();
        // A bare Intent carries no terms. The error redirect carries no token, and the earlier
        // stored one is not used, so the screen shows "Authentication failed", keeps the web view
        // visible for a retry and starts nothing.
        final LoginFacebookActivity facebook = start(LoginFacebookActivity.class, new Intent());
        redirect(facebook, "fbYOUR_FACEBOOK_APP_ID://authorize/#error=access_denied");
        waitFor(() -> findText(facebook, "Authentication failed") != null);
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.webView).getVisibility());
        assertNull(nextStarted(facebook));

        // A token that the server refuses ends the same way as a redirect with no token.
        final LoginFacebookActivity refused = start(LoginFacebookActivity.class, new Intent());
        redirect(refused, String.format(REDIRECT, "fb-token-unknown"));
        waitFor(() -> findText(refused, "Authentication failed") != null);
        assertNull(nextStarted(refused));
    }

    @Test
    public void storedSignInOpensMainSilently() throws Exception {
        // With an auth token, a Facebook token and a Facebook id already stored, the launcher
        // signs in again without any click. The "old" auth token is replaced by one that the
        // server maps to t-sam.
        settings().edit().putString("tinder-x-auth-token", "old").putString("facebook-access-token", "fb-token-sam")
                .putLong("facebook-id", 1001L).apply();
        final LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
        assertEquals("t-sam", server.state.tokens.get(settings().getString("tinder-x-auth-token", null)));
    }

    @Test
    public void refusedStoredSignInFallsBackToTerms() throws Exception {
        // A revoked Facebook token makes the silent sign-in fail. The launcher stays put, shows
        // the login button and starts nothing.
        settings().edit().putString("tinder-x-auth-token", "old").putString("facebook-access-token", "fb-token-revoked")
                .putLong("facebook-id", 1001L).apply();
        LoginActivity launcher = startLauncher();
        assertNull(nextStarted(launcher));
    }

    @Test
    public void networkErrorShowsRetryThatChecksAgain() throws Exception {
        // The request queue's URL rewriter reads daterate.server on every request, so this
        // address, which the test expects to be unreachable, makes the start-up check fail.
        // Setting the property back before Retry lets the same queue reach the test server, with
        // no rebuild.
        System.setProperty("daterate.server", "http://127.0.0.1:9");
        final LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> findText(launcher, "No network connection") != null);

        System.setProperty("daterate.server", server.address());
        findText(launcher, "Retry").performClick();
        waitFor(() -> launcher.findViewById(R.id.buttonLogin).isShown());
    }

    private static void redirect(LoginFacebookActivity activity, String url) {
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // Calls the client's onPageFinished directly, as if the web view had finished loading that
        // URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    /** The activity that the launcher started for a result. */
    private static class ShadowActivityResult {
        final Intent intent;

        /**
         * startActivityForResult queues the intent both for getNextStartedActivityForResult and
         * for getNextStartedActivity. Popping both stops a later nextStarted from returning this
         * same terms intent again.
         */
        ShadowActivityResult(Activity activity) {
            intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).getNextStartedActivity();
        }
    }
}
