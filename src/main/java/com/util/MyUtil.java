/*
 * Static helpers shared by the screens: the settings request, market and share intents, the
 * clipboard, toasts and process exit. getAd is the only method that keeps state. It stores the
 * answer's intro message in a static field, and getIntroMsg returns that field later, so
 * getIntroMsg has a value only after a getAd call has succeeded.
 */
package com.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.MelraTro.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class MyUtil {

    /**
     * Null until a getAd call succeeds; a failed call leaves the previous value in place.
     */
    private static String introMsg;

    /**
     * Asks the WAS for the app settings. Android forbids network on the main thread, so the request
     * runs on its own thread while this one waits. Any failure gives null.
     */
    public static Ad getAd() {
        FutureTask<JSONObject> task = new FutureTask<>(new Callable<JSONObject>() {
            public JSONObject call() throws Exception {
                // The connect and the read each give up after 3000 ms, so a silent server ends in
                // the failure path instead of an endless wait.
                HttpURLConnection conn = (HttpURLConnection) new URL(IConstants.WAS_URL + "appInfo").openConnection();
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                try (InputStream in = conn.getInputStream()) {
                    // The \A delimiter (start of input) makes next() return the whole body as one
                    // token. An empty body throws NoSuchElementException and so ends in null, as
                    // SettingsTest checks with an emptied file.
                    return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                }
            }
        });
        new Thread(task).start();
        try {
            // get() has no timeout of its own; the connection timeouts bound the wait. An
            // exception thrown in call() arrives wrapped in ExecutionException and lands in the
            // catch below.
            JSONObject json = task.get();
            introMsg = json.optString("introMsg");
            return new Ad(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The intro message of the last answer getAd() had. */
    public static String getIntroMsg() {
        return introMsg;
    }

    public static boolean isNumber(String str) {
        try {
            // Accepts an optional sign and digits within int range. "2a", "" and null give false,
            // and so does "3000000000" by overflow.
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The support AlertDialog needs an AppCompat theme. */
    public static ContextThemeWrapper getAlertTheme(Context context) {
        return new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    public static void EXIT_APP() {
        // Ends the process at once, so activity callbacks such as onDestroy do not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static Intent goMarket() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + IConstants.PACKAGE_NAME));
    }

    public static Intent goDevMarket() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:MelraTro"));
    }

    public static Intent goFaceBookShare() {
        String app = "https://play.google.com/store/apps/details?id=" + IConstants.PACKAGE_NAME;
        // The store link is URL-encoded so that its ? and = stay inside the sharer's u parameter.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(app)));
    }

    public static void clipCopy(Context context, String str) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", str));
    }

    public static void TOAST_SHORT(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void TOAST_LONG(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static String getPhoneModel(Context context) {
        return Build.MODEL;
    }
}
