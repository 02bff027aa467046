/*
 * Checks that ITYSmartPosApi.get returns one shared facade, that each generation's calls reach its
 * own service as recorded by TerminalStandIn, and that setLogLevel decides which entries reach the
 * TYSmartPosApi log tag.
 */
package com.cylalix.smartpos.tysmartposapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The start, and the SDK's log. */
public class StartTest extends PosTestBase {

    @Test
    public void oldGenerationCallsReachTheOldService() {
        ITYSmartPosApi api = start(false);
        // A second get returns the same object, so the facade is cached for the process.
        assertSame(api, ITYSmartPosApi.get(context));
        assertTrue(api.saveSysFile("hello.txt", "hi", false));
        assertEquals("hi", terminal.read("hello.txt"));
        api.setLed(1, true);
        assertEquals(Boolean.TRUE, terminal.leds.get(1));
    }

    @Test
    public void v30GenerationCallsReachTheV30Service() {
        ITYSmartPosApi api = start(true);
        assertTrue(api.saveSysFile("hello.txt", "hi", false));
        assertEquals("hi", terminal.read("/data/system/hello.txt"));
        // On v30 the file is stored only under /data/system, never under the bare name the old
        // service uses.
        assertNull(terminal.read("hello.txt"));
    }

    @Test
    public void setLogLevelFiltersWhatIsLogged() {
        ITYSmartPosApi api = start(true);
        api.setLogLevel(Log.ERROR);
        // Cleared after the level change, so only what getProperties logs is inspected.
        ShadowLog.clear();
        api.getProperties("a", "b");
        assertTrue(ShadowLog.getLogsForTag("TYSmartPosApi").isEmpty());
        api.setLogLevel(Log.DEBUG);
        api.getProperties("a", "b");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TYSmartPosApi");
        assertFalse(logs.isEmpty());
        assertEquals(Log.DEBUG, logs.get(0).type);
    }
}
