/*
 * Exercises history storage end to end through the page's bridge, against a database file removed
 * before each test.
 */
package com.MelraTro;

import static com.MelraTro.App.*;
import static org.junit.Assert.*;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The history database that Splash copies on first run, through the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private AutoSpacing_MAIN.AndroidBridge bridge;

    @Before
    public void firstRun() {
        // Deleting the file makes each test a first run, so Splash copies a fresh database and
        // entries from earlier tests are gone.
        new File("/data/data/com.MelraTro/databases/HISTORY.db").delete();
        AutoSpacing_MAIN main = startMain();
        startSplash(main);
        bridge = bridge(main);
    }

    @Test
    public void savedHistorySurvivesTheNextStart() {
        bridge.insertDB("red", "<p class=\"result\">저장</p>");
        // A second start must not copy the database again over saved entries.
        startSplash(startMain());
        assertEquals("<p class=\"result\">저장</p>", bridge.valueDetail("red"));
    }

    @Test
    public void saveListReadUpdateDelete() throws Exception {
        bridge.insertDB("red", "<p class=\"result\">하나</p>");
        bridge.insertDB("it's", "<p class=\"result\">둘</p>");
        JSONArray list = new JSONArray(bridge.history());
        assertEquals(2, list.length());
        // Newest first, because "it's" was inserted last. Its quote also shows that colors pass as
        // bound arguments rather than being spliced into SQL.
        assertEquals("it's", list.getJSONObject(0).getString("color"));
        assertEquals("<p class=\"result\">하나</p>", bridge.valueDetail("red"));

        // Saving under an existing color replaces that entry, so the count stays 2.
        bridge.insertDB("red", "<p class=\"result\">셋</p>");
        assertEquals(2, new JSONArray(bridge.history()).length());
        assertEquals("<p class=\"result\">셋</p>", bridge.valueDetail("red"));

        bridge.deleteDB("red");
        assertNull(bridge.valueDetail("red"));
        assertEquals(1, new JSONArray(bridge.history()).length());

        bridge.deleteDBAll();
        assertEquals("[]", bridge.history());
    }
}
