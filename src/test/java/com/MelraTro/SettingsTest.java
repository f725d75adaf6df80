/*
 * Runs the Python settings server once for the whole class against a temp file. Each test writes
 * that file to choose what the server answers next, so every getAd call sees the latest answer,
 * including the call each start of main makes. IntroMsg.viewYn is static and would carry over
 * between tests, so it is reset before each one.
 */
package com.MelraTro;

import static android.os.Looper.getMainLooper;
import static com.MelraTro.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.util.Ad;
import com.util.IntroMsg;
import com.util.MyUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The app's settings as the WAS stand-in (stubs/was) answers them from its settings file. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static File settings;
    private static java.lang.Process was;

    @BeforeClass
    public static void startWas() throws Exception {
        settings = File.createTempFile("settings", ".json");
        // inheritIO sends the server's output to the test console, and the server reads its
        // answers from the file path given.
        was = new ProcessBuilder("python3", "stubs/was/was.py", settings.getPath()).inheritIO().start();
        // Polls the port every 100 ms until the server accepts a connection. After 101 tries,
        // about 10 seconds, it gives up with the last error.
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("localhost", 8765)) {
                return;
            } catch (java.io.IOException e) {
                if (tries == 100) throw e;
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopWas() throws Exception {
        was.destroy();
        was.waitFor();
        Files.write(settings.toPath(), new byte[0]);
    }

    @Before
    public void newRun() {
        IntroMsg.viewYn = "Y";
    }

    private static void answer(String version, String adFlag, String introFlag) throws Exception {
        // The answer is built by concatenation, so values must not hold quotes or backslashes. One
        // adFlag sets all three ad flags together.
        String json = "{\"version\":\"" + version + "\",\"adType\":\"ADMOB\",\"adTypeFull\":\"ADMOB\","
                + "\"admobBannerAdFlag\":\"" + adFlag + "\",\"admobMidAdFlag\":\"" + adFlag + "\","
                + "\"admobFullAdFlag\":\"" + adFlag + "\",\"introFlag\":\"" + introFlag + "\",\"introMsg\":\"오늘의 공지\"}";
        Files.write(settings.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void settingsReachMainAndSplash() throws Exception {
        answer("1", "N", "N");
        Ad ad = MyUtil.getAd();
        assertEquals("N", ad.getAdmobBannerAdFlag());
        assertEquals("1", ad.getVersion());

        // The settings reach Splash serialized under "Ad" in the intent that main starts.
        Intent splash = shadowOf(startMain()).getNextStartedActivity();
        assertEquals("N", ((Ad) splash.getSerializableExtra("Ad")).getAdmobFullAdFlag());

        // With the file emptied, getAd gets no settings and returns null.
        Files.write(settings.toPath(), new byte[0]);
        assertNull(MyUtil.getAd());
    }

    @Test
    public void flagsOtherThanYTurnAdsOff() throws Exception {
        answer("1", "N", "N");
        AutoSpacing_MAIN main = startMain();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.admob_banner_area).getVisibility());
        // With the full-ad flag "N", showAdmobFull2 opens no dialog at all.
        bridge(main).showAdmobFull2();
        assertNull(ShadowDialog.getLatestDialog());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Without the mid ad, the exit dialog is a plain message with a trailing newline.
        assertEquals("종료하시겠습니까?\n", message(ShadowDialog.getLatestDialog()));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void newerVersionAsksToUpdate() throws Exception {
        answer("2", "Y", "N");
        Splash splash = startSplash(startMain());
        // 700 ms is when Splash would otherwise finish, as SplashTest shows. With version "2"
        // answered, it stays open on the update prompt.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(splash.isFinishing());
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the store page and ends the process; the negative one, below,
        // only ends it.
        assertEquals("market://details?id=com.MelraTro", shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Clears the record of killed processes so that the next wasKilled check proves the
        // negative button itself ends the process.
        ShadowProcess.clearKilledProcesses();
        startSplash(startMain());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void nonNumericVersionGivesNoPrompt() throws Exception {
        // A version that is not a whole number gives no prompt, so Splash finishes at 700 ms as
        // usual.
        answer("2a", "Y", "N");
        Splash splash = startSplash(startMain());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void introMessage() throws Exception {
        answer("1", "N", "Y");
        AutoSpacing_MAIN main = startMain();
        // With introFlag "Y", main shows the answer's introMsg in a dialog on start.
        assertEquals("오늘의 공지", message(ShadowDialog.getLatestDialog()));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.MelraTro", shadowOf(main).getNextStartedActivity().getDataString());

        startMain();
        // The positive button hides the message for this run by setting viewYn to "N". The next
        // start opens no new dialog, so the latest one is still the closed one.
        click(DialogInterface.BUTTON_POSITIVE);
        Dialog closed = ShadowDialog.getLatestDialog();
        startMain();
        assertSame(closed, ShadowDialog.getLatestDialog());

        // Resetting viewYn acts as a fresh run. The neutral button stores today's date, so a fresh
        // run on the same day still shows nothing.
        IntroMsg.viewYn = "Y";
        startMain();
        click(DialogInterface.BUTTON_NEUTRAL);
        Dialog today = ShadowDialog.getLatestDialog();
        IntroMsg.viewYn = "Y";
        startMain();
        assertSame(today, ShadowDialog.getLatestDialog());
    }
}
