/*
 * Lists the point packages offered by the app's back end and buys one through Play billing.
 * onCreate sets the default result, wires the views and starts loadPoints, which fills the points
 * list that the adapter shows. purchase takes the chosen Point and asks the billing call for a
 * token. A paid purchase is then posted with that token to the back end; a successful answer
 * updates the stored user info, and the screen finishes with RESULT_OK.
 */
package com.dravonor.dateandrate;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garnovan.android.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.play.billing.PlayBilling;
import com.dravonor.dateandrate.adapters.TopupBalanceAvailableResultsAdapter;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.models.Point;
import com.dravonor.dateandrate.models.api.Res;
import com.dravonor.dateandrate.models.api.Res4Profile;
import com.dravonor.dateandrate.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the point packages and buys one through Play billing. A completed top-up returns
 * RESULT_OK, a closed screen RESULT_CANCELED.
 */
public class TopupBalanceActivity extends AnActivity {

    /**
     * The adapter is given this same list, so packages are added in place and announced with
     * notifyDataSetChanged, with no new adapter needed.
     */
    private final List<Point> points = new ArrayList<>();
    private TopupBalanceAvailableResultsAdapter adapter;
    private final Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_balance);
        // Set first so that leaving by back or by the close button reports a cancel; only a
        // successful top-up replaces it.
        setResult(RESULT_CANCELED);

        ((TextView) findViewById(R.id.textViewTitle)).setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
        findViewById(R.id.imageViewCloseOrBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adapter = new TopupBalanceAvailableResultsAdapter(this, points);
        RecyclerView recyclerViewResults = (RecyclerView) findViewById(R.id.recyclerViewResults);
        recyclerViewResults.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewResults.setAdapter(adapter);

        loadPoints();
    }

    private void loadPoints() {
        Utils.getRequestQueue(this).add(new JsonObjectRequest("https://www.matchservice.example/api/v1/point/available/list", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The envelope is parsed as a plain Res only to read the error code; the package
                // array is then read separately from the raw JSON.
                Res res = gson.fromJson(response.toString(), Res.class);
                if (!isSuccessResFromMyApi(res)) {
                    showMessageUnknownError();
                    return;
                }
                try {
                    // A missing "points" array or a malformed entry is logged and leaves the list
                    // as it was; the adapter is still notified below.
                    List<Point> available = gson.fromJson(response.getJSONArray("points").toString(), new TypeToken<List<Point>>() {
                    }.getType());
                    // Appended, not replaced: each run of loadPoints adds to whatever the list
                    // already holds.
                    points.addAll(available);
                } catch (Exception e) {
                    Log.e("--DATE&RATE--", "Failed to parse points " + response, e);
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("--DATE&RATE--", "Failed to load points", error);
                showMessageUnknownError();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getMyApiHeaders();
            }
        });
    }

    /**
     * Buys the package; only a paid purchase is sent to the back end, which adds the points.
     */
    public void purchase(Point p) {
        // The product id joins the value and the purchase type, so value 100 with type 2 gives
        // "points_100_2". A null token means nothing was paid, and no request is sent.
        String purchaseToken = PlayBilling.purchase(this, "points_" + p.getValue() + "_" + p.getPurchaseType());
        if (purchaseToken == null) {
            Toast.makeText(this, R.string.msg_purchase_not_paid, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject reqJson = null;
        try {
            // The request body is the Point's Gson form plus a "purchaseToken" field.
            reqJson = new JSONObject(gson.toJson(p)).put("purchaseToken", purchaseToken);
        } catch (Exception e) {
            Log.e("--DATE&RATE--", "Failed convert from json string to json object", e);
        }
        Utils.getRequestQueue(this).add(new JsonObjectRequest(Request.Method.POST, "https://www.matchservice.example/api/v1/point/topup", reqJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Res4Profile res = gson.fromJson(response.toString(), Res4Profile.class);
                if (isSuccessResFromMyApi(res)) {
                    // The user info is stored before finishing, so the stored points are current
                    // by the time the opener receives RESULT_OK.
                    saveUserServerInfo(res.getUser());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A failed answer, like a network error below, shows a message and keeps the
                    // screen open with the default RESULT_CANCELED.
                    showMessageUnknownError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("--DATE&RATE--", "Failed to top up", error);
                showMessageUnknownError();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getMyApiHeaders();
            }
        });
    }
}
