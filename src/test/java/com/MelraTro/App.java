package com.MelraTro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app's screens as the app itself does, and answers their dialogs. */
class App {

    static AutoSpacing_MAIN startMain() {
        return Robolectric.buildActivity(AutoSpacing_MAIN.class).setup().get();
    }

    /** Splash, built with the intent that AutoSpacing_MAIN started. */
    static Splash startSplash(AutoSpacing_MAIN main) {
        return Robolectric.buildActivity(Splash.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static AutoSpacing_MAIN.AndroidBridge bridge(AutoSpacing_MAIN main) {
        return (AutoSpacing_MAIN.AndroidBridge) shadowOf(main.<android.webkit.WebView>findViewById(R.id.webView)).getJavascriptInterface("android");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks a button of the latest dialog, a support or a framework one. */
    static void click(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }
}
