/*
 * Drives AutoSpacing_MAIN under Robolectric. Tests reach the page's Java side through the bridge
 * registered as "android" and read results through shadows: started intents, the latest dialog and
 * toast, the clipboard and killed processes. Dialog buttons are pressed through App.click, which
 * also runs the main looper so that posted work finishes before the next check.
 */
package com.MelraTro;

import static com.MelraTro.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.util.UsePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** AutoSpacing_MAIN and its bridge, with no WAS answering (the default ad flags, all "Y"). */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** Starts the app as the launcher would and prints what it opened (the README's start command). */
    @Test
    public void start() throws Exception {
        // Resolves the launcher entry from the manifest instead of naming a class, so the test
        // fails if another activity becomes the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.MelraTro");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        AutoSpacing_MAIN main = (AutoSpacing_MAIN) Robolectric.buildActivity(launcher, launch).setup().get();
        WebView webView = main.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        // The first activity main starts is Splash, carrying an "Ad" extra.
        Intent started = shadowOf(main).getNextStartedActivity();
        System.out.println("launcher: " + launcher.getName() + "\npage: " + web.getLastLoadedUrl()
                + "\nbridge: android = " + web.getJavascriptInterface("android") + "\nstarted: " + started);
        assertEquals("file:///android_asset/pages/main.html", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("android") instanceof AutoSpacing_MAIN.AndroidBridge);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(Splash.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra("Ad"));
        // The bitwise AND isolates FLAG_KEEP_SCREEN_ON; nonzero means the window keeps the screen
        // on.
        assertNotEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void adsShowByDefault() {
        AutoSpacing_MAIN main = startMain();
        // Runs work posted to the main looper, such as the stub ad's load callback, before the
        // banner's visibility is read.
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.admob_banner_area).getVisibility());

        AutoSpacing_MAIN.AndroidBridge bridge = bridge(main);
        // The first four calls open no dialog and the fifth does, so showAdmobFull counts its
        // calls before showing.
        for (int call = 1; call < 5; call++) {
            bridge.showAdmobFull();
        }
        assertNull(ShadowDialog.getLatestDialog());
        bridge.showAdmobFull();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());

        // Dismissing fires the stub's onAdClosed, and idle runs what that posts. showAdmobFull2
        // must then open a dialog of its own, not the dismissed one.
        full.dismiss();
        idle();
        bridge.showAdmobFull2();
        assertNotSame(full, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backKeyShowsExitDialogWithAFreshAdEachTime() {
        AutoSpacing_MAIN main = startMain();
        View[] ads = new View[2];
        for (int press = 0; press < 2; press++) {
            // A full down and up pair is sent, as a real key press would be. The activity must
            // stay open and show the exit dialog instead of finishing.
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(main.isFinishing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The ad is the first child of the support dialog's custom panel. Two presses must
            // give two different AdView objects, so each dialog gets its own view.
            ads[press] = dialog.<ViewGroup>findViewById(android.support.v7.appcompat.R.id.custom).getChildAt(0);
            assertTrue(ads[press] instanceof AdView);
            dialog.dismiss();
        }
        assertNotSame(ads[0], ads[1]);

        // onKeyDown alone opens the dialog, and its positive button kills the process.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void pageAlertAndConfirmAnswerTheirResult() {
        AutoSpacing_MAIN main = startMain();
        WebView webView = main.findViewById(R.id.webView);
        WebChromeClient chrome = webView.getWebChromeClient();
        final boolean[] confirmed = new boolean[1];
        // The listener records getResult: true when the page's dialog is confirmed, false when it
        // is cancelled.
        JsResult alert = new JsResult(r -> confirmed[0] = r.getResult());
        // Returning true tells the WebView that the app shows the dialog and will answer the
        // JsResult itself.
        assertTrue(chrome.onJsAlert(webView, "", "알림 내용", alert));
        assertEquals("알림 내용", message(ShadowDialog.getLatestDialog()));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed[0]);

        JsResult confirm = new JsResult(r -> confirmed[0] = r.getResult());
        assertTrue(chrome.onJsConfirm(webView, "", "확인할까요?", confirm));
        click(DialogInterface.BUTTON_NEGATIVE);
        // The negative button on a confirm must cancel the JsResult, which the Robolectric shadow
        // records.
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void pageExitsThroughExitConfirm() throws InterruptedException {
        AutoSpacing_MAIN main = startMain();
        WebView webView = main.findViewById(R.id.webView);
        AutoSpacing_MAIN.AndroidBridge bridge = bridge(main);

        // The page's calls arrive on a thread of their own; the WebView is used on the UI thread only.
        for (Runnable call : new Runnable[] {bridge::exitAppConfirm, bridge::introBoxBtn1, bridge::introBoxBtn2, bridge::introBoxBtn3}) {
            // Resetting the URL first lets the checks below tell when the script load actually
            // happens.
            webView.loadUrl("about:blank");
            Thread page = new Thread(call);
            page.start();
            page.join();
            // Right after the thread ends nothing has loaded yet, because the call only posted
            // work to the main looper.
            assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
            idle();
            // All four calls, the intro box buttons included, end by running the page's
            // exitConfirm.
            assertEquals("javascript:exitConfirm()", shadowOf(webView).getLastLoadedUrl());
        }
        assertEquals("market://details?id=com.MelraTro", shadowOf(main).getNextStartedActivity().getDataString());
        // None of the four calls ends the process; only exitApp does.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        bridge.exitApp();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void copyPutsTextOnClipboardWithItsToast() {
        AutoSpacing_MAIN main = startMain();
        AutoSpacing_MAIN.AndroidBridge bridge = bridge(main);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);

        // Each of the three copy calls puts its argument on the clipboard and shows its own toast
        // text.
        bridge.clipCopy("결과");
        assertEquals("결과", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("띄어쓰기 결과가 복사되었습니다.", ShadowToast.getTextOfLatestToast());
        bridge.clipCopy2("입력");
        assertEquals("입력", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("입력 텍스트가 복사되었습니다.", ShadowToast.getTextOfLatestToast());
        bridge.clipCopy3("결과 텍스트");
        assertEquals("결과 텍스트", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("결과 텍스트가 복사되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndLinksStartTheirIntents() {
        AutoSpacing_MAIN main = startMain();
        AutoSpacing_MAIN.AndroidBridge bridge = bridge(main);

        // The send intent names one target package, so it resolves only where that app is
        // installed.
        bridge.kakaoTalkSend("띄어 쓴 글");
        Intent kakao = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, kakao.getAction());
        assertEquals("com.kakao.talk", kakao.getPackage());
        assertEquals("띄어 쓴 글", kakao.getStringExtra(Intent.EXTRA_TEXT));

        bridge.shareFacebook();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("facebook.com/sharer"));
        bridge.appMarket();
        assertEquals("market://details?id=com.MelraTro", shadowOf(main).getNextStartedActivity().getDataString());
        bridge.devMarket();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://"));

        // With checkActivities(true), Robolectric fails a start that no installed activity
        // resolves. The targeted send then fails, and the app answers with a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bridge.kakaoTalkSend("띄어 쓴 글");
        assertEquals("카카오톡이 설치되어 있지 않습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageInfo() {
        AutoSpacing_MAIN main = startMain();
        AutoSpacing_MAIN.AndroidBridge bridge = bridge(main);
        // getPushKey reads the same preferences file that UsePreference writes, so storing the key
        // first sets what it returns.
        new UsePreference(main).setPreference("PUSH_KEY", "key-1");

        assertEquals(Build.MODEL, bridge.getModel());
        assertEquals("key-1", bridge.getPushKey());
        assertEquals("com.MelraTro", bridge.getAppName());
        // Only the scheme and host are checked, not the port.
        assertTrue(bridge.getWasUrl().startsWith("http://localhost:"));
    }

    @Test
    public void textFromHtml() {
        AutoSpacing_MAIN.AndroidBridge bridge = bridge(startMain());
        String html = "<div class=\"wrap_spacing2\">띄어 쓴 <b>글</b></div><div class=\"other\">아님</div>"
                + "<p class=\"result\">결과</p><p>아님</p>";

        // htmlParser keeps the text of the wrap_spacing2 element with its inner tags stripped.
        // htmlParser1 keeps the text of the result paragraph, and other elements are ignored.
        assertEquals("띄어 쓴 글", bridge.htmlParser(html));
        assertEquals("결과", bridge.htmlParser1(html));
    }
}
