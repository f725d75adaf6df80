/*
 * Wraps one private SharedPreferences file named after the package. Missing keys read as "", and
 * each write commits synchronously before returning.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UsePreference {

    private final SharedPreferences pref;

    public UsePreference(Context context) {
        pref = context.getSharedPreferences(IConstants.PACKAGE_NAME, Context.MODE_PRIVATE);
    }

    public String getPreference(String key) {
        return pref.getString(key, "");
    }

    public void setPreference(String key, String value) {
        pref.edit().putString(key, value).commit();
    }
}
