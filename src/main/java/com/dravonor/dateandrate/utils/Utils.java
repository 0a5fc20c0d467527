package com.dravonor.dateandrate.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stateless helpers, and the one request queue that every request of the app goes through.
 */
public class Utils {

    private static RequestQueue requestQueue;
    private static Context requestQueueContext;

    /**
     * The app's single request queue. When the system property daterate.server is set (for example
     * http://127.0.0.1:8787), every request goes to that server instead: the URL's scheme, host and
     * port are replaced, its path and query kept.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        Context appContext = context.getApplicationContext();
        if (requestQueue == null || requestQueueContext != appContext) {
            requestQueue = Volley.newRequestQueue(appContext, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    String server = System.getProperty("daterate.server");
                    if (server == null) {
                        return originalUrl;
                    }
                    Uri uri = Uri.parse(originalUrl);
                    return server + uri.getEncodedPath() + (uri.getEncodedQuery() != null ? "?" + uri.getEncodedQuery() : "");
                }
            }));
            requestQueueContext = appContext;
        }
        return requestQueue;
    }

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    public static void logVerbose(String message) {
        Log.v("--DATE&RATE--", message);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html);
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * dp to pixels on this screen.
     */
    public static float getPixel(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The string resource of that name, or null when there is none.
     */
    public static String getStringByKeyName(Context context, String keyName) {
        int id = context.getResources().getIdentifier(keyName, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("--DATE&RATE--", "Failed to get version name", e);
            return "";
        }
    }

    public static void openWebPage(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendEmail(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }

    /**
     * The given time moved by amount units of a Calendar field, e.g. (date, Calendar.DATE, 10).
     */
    public static Date changeTime(Date date, int calendarField, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(calendarField, amount);
        return calendar.getTime();
    }
}
