package com.cylalix.smartpos.tysmartposapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.SoundPool;

import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScanResult;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScannerConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The beeper, scanner and tag jobs. */
public class BeeperScannerTagTest extends PosTestBase {

    @Test
    public void beepPlaysTheSoundWithItsSettings() throws Exception {
        ITYSmartPosApi api = start(true);
        Field pool = com.cylalix.smartpos.tysmartposapi.inner.helper.BeeperHelper.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        api.beep();
        ShadowSoundPool sound = shadowOf((SoundPool) pool.get(
                com.cylalix.smartpos.tysmartposapi.inner.helper.BeeperHelper.getInstance(context)));
        sound.notifyResourceLoaded(R.raw.beep, true);
        assertTrue(sound.wasResourcePlayed(R.raw.beep));
        api.beep(2, 1.5f, 0.5f);
        sound.notifyResourceLoaded(R.raw.beep, true);
        List<ShadowSoundPool.Playback> plays = sound.getResourcePlaybacks(R.raw.beep);
        ShadowSoundPool.Playback last = plays.get(plays.size() - 1);
        assertEquals(2, last.loop);
        assertEquals(1.5f, last.rate, 0f);
        assertEquals(0.5f, last.leftVolume, 0f);
        sound.clearPlayed();
        api.beep(R.raw.beep, 0, 1f, 1f);
        sound.notifyResourceLoaded(R.raw.beep, true);
        assertTrue(sound.wasResourcePlayed(R.raw.beep));
        api.releaseBeeper();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private Intent startScan(ITYSmartPosApi api, List<ScanResult> results) {
        api.startScan(ScannerConfig.create().setScanCameraId(1).setTimeout(30).setAmount("1.00"), results::add);
        return shadowOf((Application) context).getNextStartedActivity();
    }

    private void scanAppAnswers(int type, String result) {
        context.sendBroadcast(new Intent("com.cylalix.scan.result").putExtra("type", type).putExtra("result", result));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void scanWithEachScanAppAndItsAnswers() {
        ITYSmartPosApi api = start(true);
        List<ScanResult> results = new ArrayList<>();
        Intent generic = startScan(api, results);
        assertEquals("com.google.zxing.client.android.SCAN", generic.getAction());
        assertEquals(1, generic.getIntExtra("SCAN_CAMERA_ID", 0));
        scanAppAnswers(10, "6212345678");
        install("com.cylalix.sycodescan");
        Intent second = startScan(api, results);
        assertEquals("com.cylalix.sycodescan.ScanActivity", second.getComponent().getClassName());
        assertFalse(second.hasExtra("timeout"));
        scanAppAnswers(11, null);
        install("com.cylalix.smartpos.tycodescan");
        Intent first = startScan(api, results);
        assertEquals("com.cylalix.smartpos.tycodescan.ScanActivity", first.getComponent().getClassName());
        assertEquals(30, first.getIntExtra("timeout", 0));
        assertEquals("1.00", first.getStringExtra("amount"));
        scanAppAnswers(12, null);
        startScan(api, results);
        scanAppAnswers(13, null);
        assertEquals(4, results.size());
        assertEquals("6212345678", results.get(0).getQrContent());
        int[] codes = {0, -1, -2, -3};
        for (int i = 0; i < 4; i++) {
            assertEquals(codes[i], results.get(i).getResultCode());
        }
        api.stopScan();
    }

    @Test
    public void stopScanDropsALateAnswer() {
        ITYSmartPosApi api = start(true);
        List<ScanResult> results = new ArrayList<>();
        startScan(api, results);
        api.stopScan();
        scanAppAnswers(10, "6212345678");
        assertTrue(results.isEmpty());
        assertTrue(shadowOf((Application) context).getReceiversForIntent(new Intent("com.cylalix.scan.result")).isEmpty());
    }

    @Test
    public void scanWithoutAnyScanAppEndsWithAnError() {
        ITYSmartPosApi api = start(true);
        shadowOf((Application) context).checkActivities(true);
        List<ScanResult> results = new ArrayList<>();
        startScan(api, results);
        assertEquals(1, results.size());
        assertEquals(-3, results.get(0).getResultCode());
        assertTrue(shadowOf((Application) context).getReceiversForIntent(new Intent("com.cylalix.scan.result")).isEmpty());
    }

    @Test
    public void tagDataRoundTripAndAuthenticity() {
        ITYSmartPosApi api = start(true);
        assertTrue(api.writeTagData(0x10, new byte[]{1, 2, 3}));
        assertEquals("010203", api.readTagData(0x10, 3).getData());
        assertEquals(2, api.readTagData(0x10, 0).getStatusCode());
        assertEquals(0x6A86, api.readTagData(0xFF, 4).getStatusCode());
        assertTrue(api.verifyTag());
        terminal.processor.tagSignature = new byte[32];
        assertFalse(api.verifyTag());
    }
}
