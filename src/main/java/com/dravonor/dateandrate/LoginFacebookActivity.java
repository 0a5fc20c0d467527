/*
 * Runs Facebook sign-in in a WebView and chains the follow-up calls. The OAuth redirect yields an
 * access token, and the Graph me endpoint turns it into the Facebook id. Tinder's auth endpoint
 * then exchanges both for a user that helper saves. If a terms version arrived in the "tc" extra,
 * its approval is posted before MainActivity opens. The token and id are written to settings as
 * each arrives, and failures in the Graph and Tinder calls show the web view again with a retry
 * Snackbar.
 */
package com.dravonor.dateandrate;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garnovan.android.R;
import com.dravonor.dateandrate.listeners.NetworkActionListener;
import com.dravonor.dateandrate.models.TermsAndCondition;
import com.dravonor.dateandrate.models.User;
import com.dravonor.dateandrate.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFacebookActivity extends AnActivity {
    private WebView webView;
    private AlertDialog progressDialog;
    /**
     * Read from the "tc" extra; null means no terms approval is needed after sign-in.
     */
    private TermsAndCondition tc4Approve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_facebook);

        setTitle(getResources().getString(R.string.title_login_fb));

        initFormFields();
    }

    private void initFormFields() {
        if (getIntent().hasExtra("tc")) {
            tc4Approve = (TermsAndCondition) getIntent().getSerializableExtra("tc");
        }
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        // The hooks injected in onPageFinished are javascript: URLs, which run only with
        // JavaScript turned on.
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Utils.logVerbose("Facebook Login dialog called url=" + url);

                // Each finished page gets jQuery hooks that call ajaxHandler when the page's ajax
                // requests start and complete.
                view.loadUrl("javascript:$(document).ajaxStart(function (event, request, settings) { ajaxHandler.ajaxBegin(); });");
                view.loadUrl("javascript:$(document).ajaxComplete(function (event, request, settings) { ajaxHandler.ajaxDone(); });");

                // Redirect back to the app's OAuth callback carries the access token
                if (url.contains("://authorize")) {
                    getAccessTokenCompleteLoginSignUpProcess(url);
                }
            }
        });

        webView.loadUrl("https://www.facebook.com/v2.6/dialog/oauth?redirect_uri=fbYOUR_FACEBOOK_APP_ID://authorize/&scope=user_birthday,user_photos,user_education_history,email,user_relationship_details,user_friends,user_work_history,user_likes&response_type=token,signed_request&client_id=YOUR_FACEBOOK_APP_ID");
    }

    /**
     * synchronized together with the visibility check makes each redirect handled once. The first
     * call hides the web view, so a repeated callback finds it GONE and returns. tryAgainAuth
     * shows the view again, which re-arms the next attempt.
     */
    private synchronized void getAccessTokenCompleteLoginSignUpProcess(String url) {
        if (webView.getVisibility() != View.GONE) {
            progressDialog = getProgressBarDialog();
            // Clearing the page to about:blank stops the Facebook page before the view is hidden.
            webView.loadUrl("about:blank");
            webView.setVisibility(View.GONE);
            try {
                Utils.logVerbose("url => " + url);
                String[] params = url.split("&");
                String accessToken = null;
                // The URL is split on '&', and the first segment starting with access_token
                // supplies everything after its first '='. Example: the segment "access_token=abc"
                // gives "abc". The token is saved at once, before the Facebook id is known.
                for (String param : params) {
                    if (param.startsWith("access_token")) {
                        accessToken = param.substring(param.indexOf("=") + 1);
                        Utils.logVerbose("accessToken received");
                        settings.edit().putString("facebook-access-token", accessToken).apply();
                        break;
                    }
                }

                // Null when this redirect carried no token; one stored by an earlier sign-in is not used.
                if (accessToken == null) {
                    tryAgainAuth();
                    progressDialog.dismiss();
                    return;
                }
                getFacebookId(accessToken);
            } catch (Exception e) {
                Log.e("--DATE&RATE--", "There was an error while parsing and getting access token", e);
            }
        }
    }

    /**
     * Asks the Graph me endpoint for the numeric id of the token's user, stores it as facebook-id
     * and hands both values to authOnTinder. A missing id, a failure building the Tinder request,
     * or a network error dismisses the dialog and offers a retry.
     */
    private void getFacebookId(final String accessToken) {
        JsonObjectRequest jor4Id = new JsonObjectRequest(Request.Method.GET, String.format("https://graph.facebook.com/me?access_token=%s", accessToken), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Utils.logVerbose("Facebook me api response=" + response);
                try {
                    long facebookId = response.getLong("id");
                    Utils.logVerbose("facebookId => " + facebookId);
                    settings.edit().putLong("facebook-id", facebookId).apply();
                    authOnTinder(accessToken, facebookId);
                } catch (Exception e) {
                    Log.e("--DATE&RATE--", "Getting facebook id failed for " + response, e);
                    progressDialog.dismiss();
                    tryAgainAuth();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("--DATE&RATE--", "Failed to get Facebook id", error.getCause());
                progressDialog.dismiss();
                tryAgainAuth();
            }
        });

        Utils.getRequestQueue(this).add(jor4Id);
    }

    /**
     * Throws only while building the JSON body, and getFacebookId's catch handles that. The Tinder
     * response's user object is saved through helper before approveTC decides whether a terms
     * approval is still due.
     */
    private void authOnTinder(final String accessToken, final long facebookId) throws Exception {
        final JSONObject jsonParams = new JSONObject();
        jsonParams.put("facebook_token", accessToken);
        jsonParams.put("facebook_id", facebookId);

        executeNetworkAction(webView, new NetworkActionListener() {
            @Override
            public void preExecute() {

            }

            @Override
            public void execute() {
                JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, "https://api.gotinder.com/auth", jsonParams, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Utils.logVerbose("Auth on Tinder response = " + response);
                        try {
                            JSONObject jsonUser = response.getJSONObject("user");
                            User u = helper.saveUser(jsonUser);
                            approveTC(u, accessToken);
                        } catch (JSONException e) {
                            Log.e("--DATE&RATE--", "Failed to parse and get user id x-auth token from " + response, e);
                            progressDialog.dismiss();
                            tryAgainAuth();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("--DATE&RATE--", "Failed to get user id x-auth token", error.getCause());
                        progressDialog.dismiss();
                        tryAgainAuth();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return getTinderHeaders();
                    }
                };

                Utils.getRequestQueue(LoginFacebookActivity.this).add(jor);
            }
        });

    }

    /**
     * Re-shows the web view hidden during token handling, which also lets the next redirect be
     * processed; Retry reloads the same OAuth dialog URL.
     */
    private void tryAgainAuth() {
        webView.setVisibility(View.VISIBLE);
        Snackbar.make(webView, R.string.msg_auth_failed, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.button_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl("https://www.facebook.com/v2.6/dialog/oauth?redirect_uri=fbYOUR_FACEBOOK_APP_ID://authorize/&scope=user_birthday,user_photos,user_education_history,email,user_relationship_details,user_friends,user_work_history,user_likes&response_type=token,signed_request&client_id=YOUR_FACEBOOK_APP_ID");
                    }
                })
                .setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                .show();
    }

    private void approveTC(User u, final String facebookToken) {
        // With no pending terms, login completes at once; otherwise the approval is posted for the
        // terms id_ first, with the Facebook token in the body.
        if (tc4Approve == null) {
            successLogin();
        } else {
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("facebookToken", facebookToken);
            } catch (Exception e) {
                Log.e("--DATE&RATE--", "Failed create json params for TC approve", e);
            }
            Utils.getRequestQueue(this).add(new JsonObjectRequest(Request.Method.POST, String.format(locale, "https://www.datingservice.example/api/v1/user/terms-and-conditions/approve/%d", tc4Approve.getId_()), jsonParams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Saving the row locally lets LoginActivity's next terms check find this id,
                    // so the same terms are not requested again.
                    tc4Approve.save();
                    successLogin();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // Dropping the Tinder token makes LoginActivity's stored-login check fail, so
                    // the user goes through the terms and login flow again instead of an automatic
                    // sign-in.
                    settings.edit().remove("tinder-x-auth-token").apply();
                    Toast.makeText(LoginFacebookActivity.this, "Login Failed!", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(LoginFacebookActivity.this, LoginActivity.class));
                    finish();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return getMyApiHeaders();
                }
            });
        }
    }

    private void successLogin() {
        progressDialog.dismiss();
        startActivity(new Intent(this, MainActivity.class));
        // finishAffinity closes this activity and the ones below it in the task, so back
        // navigation from MainActivity cannot return to a login screen.
        finishAffinity();
    }
}
