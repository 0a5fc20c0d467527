/*
 * Base fragment that opens the app's private preferences, reads the current locale, and builds a
 * Helper from them once the activity exists. Its protected methods only forward to that Helper,
 * for typefaces, network actions, request headers and a progress dialog. helper stays null until
 * onActivityCreated has run, so subclasses must not call these methods before then.
 */
package com.dravonor.dateandrate.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.listeners.NetworkActionListener;
import com.dravonor.dateandrate.utils.ConstantHolder;
import com.dravonor.dateandrate.utils.Helper;

import java.util.Locale;
import java.util.Map;

public class AFragment extends Fragment implements ConstantHolder {
    protected SharedPreferences settings;
    protected Helper helper;
    protected Locale locale;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All fragments share one preferences file under this name, opened in private mode.
        settings = getActivity().getSharedPreferences("daterate-preferences", Context.MODE_PRIVATE);
        locale = getResources().getConfiguration().locale;
        helper = new Helper(getContext(), settings, locale);
    }

    protected Typeface getTypeFace(Font font){
        return helper.getTypeFace(font);
    }

    /**
     * Shorthand for the three-argument overload with offline support set to false.
     */
    protected void executeNetworkAction(View view, NetworkActionListener action){
        executeNetworkAction(false, view, action);
    }

    /**
     * When isOfflineSupport is true, the Helper is told the action may go ahead without a
     * connection.
     */
    protected void executeNetworkAction(boolean isOfflineSupport, View view, NetworkActionListener action){
        helper.executeNetworkAction(isOfflineSupport, view, action);
    }

    protected Map<String, String> getTinderHeaders(){
        return helper.getTinderHeaders();
    }

    protected AlertDialog getProgressBarDialog(){
        return helper.getProgressBarDialog();
    }
}
