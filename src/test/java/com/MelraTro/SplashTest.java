/*
 * Checks Splash with no settings server answering. Without both storage permissions it warns by
 * toast, and it finishes 700 ms after it starts.
 */
package com.MelraTro;

import static android.os.Looper.getMainLooper;
import static com.MelraTro.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Splash as AutoSpacing_MAIN starts it, with no WAS answering. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void storagePermissionsChecked() {
        startSplash(startMain());
        assertEquals("권한이 승인되지 않은 경우, 예기치 않은 오류가 발생할 수 있습니다.", ShadowToast.getTextOfLatestToast());

        // Resetting the toast record lets the count below show that a start with both permissions
        // granted shows no toast.
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        startSplash(startMain());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void closesAfter700ms() {
        Splash splash = startSplash(startMain());
        // Idling 600 ms and then 100 more pins the finish between the two: still open at 600 ms,
        // finishing by 700 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(splash.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
    }
}
