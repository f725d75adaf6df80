package com.MelraTro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** Starts the app as the launcher would and prints what it opened (the README's start command). */
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.MelraTro");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        AutoSpacing_MAIN main = (AutoSpacing_MAIN) Robolectric.buildActivity(launcher, launch).setup().get();
        WebView webView = main.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        Intent started = shadowOf(main).getNextStartedActivity();
        System.out.println("launcher: " + launcher.getName() + "\npage: " + web.getLastLoadedUrl()
                + "\nbridge: android = " + web.getJavascriptInterface("android") + "\nstarted: " + started);
        assertEquals("file:///android_asset/pages/main.html", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("android") instanceof AutoSpacing_MAIN.AndroidBridge);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(Splash.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra("Ad"));
        assertNotEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
