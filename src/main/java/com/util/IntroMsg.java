package com.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Whether the intro message may show. viewYn "N" hides it for this run; the date kept by
 * setViewYn_N hides it for the rest of that day, across starts.
 */
public class IntroMsg {

    public static String viewYn = "Y";

    private static final String HIDE_DATE = "INTRO_HIDE_DATE";

    private final UsePreference use;

    public IntroMsg(Context context) {
        use = new UsePreference(context);
    }

    public void initIntroViewYN() {
        if (today().equals(use.getPreference(HIDE_DATE))) {
            viewYn = "N";
        }
    }

    public void setViewYn_N() {
        use.setPreference(HIDE_DATE, today());
    }

    public void setViewYn_Y() {
        use.setPreference(HIDE_DATE, "");
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
