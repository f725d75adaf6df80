// Stand-in for the AdMob SDK (an ad service, not served): a plain placeholder that lets the app run.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
