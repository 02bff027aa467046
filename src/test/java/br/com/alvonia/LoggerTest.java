package br.com.alvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void logsThroughSlf4jWhenItIsThere() {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            Logger.getLogger("Pay").info("paid {} of {}", 5, 7);
            Logger.log(Log.WARN, "Pay", "paper low");
            Logger.log(Log.ERROR, "Pay".getBytes(), "jam".getBytes());
        } finally {
            System.setErr(err);
        }
        String text = out.toString();
        assertTrue(text, text.contains("INFO Pay - paid 5 of 7"));
        assertTrue(text, text.contains("WARN Pay - paper low"));
        assertTrue(text, text.contains("ERROR Pay - jam"));
        assertTrue(ShadowLog.getLogsForTag("Pay").isEmpty());
    }

    @Test
    public void fallsBackToAndroidLogAndFormatsPlaceholdersInOrder() throws Exception {
        Field available = Logger.class.getDeclaredField("slf4jAvailable");
        available.setAccessible(true);
        available.set(null, false);
        try {
            Logger logger = Logger.getLogger("Pay");
            logger.info("a {} b {}", 1);
            logger.warn("{} then {}", "{}", 2);
            Logger.log(Log.VERBOSE, "Pay", "verbose");
        } finally {
            available.set(null, true);
        }
        assertEquals("a 1 b {}", ShadowLog.getLogsForTag("Pay").get(0).msg);
        assertEquals("2 then {}", ShadowLog.getLogsForTag("Pay").get(1).msg);
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("Pay").get(2).type);
    }
}
