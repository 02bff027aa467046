/*
 * Runs the terminal module's calls through the facade, on whichever generation each test picks,
 * and checks the effect on what TerminalStandIn records: properties, settings, installed packages,
 * files, LEDs and counters. Some calls also go through Robolectric's Android shadows, such as the
 * package manager, activity manager, broadcasts and a telephony content provider, which the test
 * prepares before the call. Tests that cover both generations loop over them and call resetSdk on
 * each pass, because the facade is cached after the first start.
 */
package com.cylalix.smartpos.tysmartposapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cylalix.smartpos.support.posservice.PosServiceSupport;
import com.cylalix.smartpos.tysmartposapi.modules.pos.InstallListener;
import com.cylalix.smartpos.tysmartposapi.modules.pos.Permission;
import com.cylalix.smartpos.tysmartposapi.modules.pos.inner.DeviceInformation;
import com.cylalix.smartpos.tysmartposapi.modules.pos.logcat.LogcatFilter;
import com.cylalix.smartpos.tysmartposapi.modules.pos.settings.SettingsOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.TelephonyProviderStandIn;

/** The terminal module's jobs, on both service generations. */
public class TerminalTest extends PosTestBase {

    /**
     * A three-byte file named after the package; installApp on it makes TerminalStandIn list the
     * package under that name.
     */
    private File apk(String pkg) throws Exception {
        File f = tmp.newFile(pkg + ".apk");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    /**
     * Registers the package with both Robolectric's package manager and the terminal; uninstall
     * succeeds only when Android knows the package, as installRefusalsComeBeforeTheService shows
     * with a package that only the terminal lists.
     */
    private void installInAndroid(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
        terminal.installed.add(pkg);
    }

    @Test
    public void deviceInformationIsWhatTheTerminalReports() {
        // The Android version and serial set here come back through DeviceInformation; the device
        // SN and service version come from TerminalStandIn's own state, and the PN from the model
        // property that start sets.
        terminal.properties.put("ro.serialno", "AN42");
        terminal.properties.put("ro.build.version.release", "12");
        DeviceInformation info = start(true).getDeviceInformation();
        assertEquals("12", info.getAndroidVersion());
        assertEquals("K21SN0000001", info.getDeviceSN());
        assertEquals("P30", info.getDevicePN());
        assertEquals("AN42", info.getAndroidSN());
        assertEquals("3.0.0", info.getPosServiceVersion());
    }

    @Test
    public void identityFallsBackToTheServiceWithoutSecureElement() {
        // Without a secure element the SN falls back to the Android serial number, the KSN is
        // null, and signature checking returns 1.
        ShadowSystemProperties.override("ro.config.se_exists", "false");
        terminal.properties.put("ro.serialno", "AN42");
        ITYSmartPosApi api = start(true);
        assertEquals("AN42", api.getDeviceSN());
        assertEquals("P30", api.getDevicePN());
        assertNull(api.getDeviceKSN());
        assertEquals(1, api.verifyRSASignature("message".getBytes(), new byte[]{1}));
    }

    @Test
    public void settingsConfigurationSwitchesSettings() {
        ITYSmartPosApi api = start(true);
        // Each option that is set reaches the terminal under its SettingsOptions key.
        assertTrue(api.settingsConfiguration(new SettingsOptions().setWifi(true).setBluetooth(false)));
        assertEquals(Boolean.TRUE, terminal.settings.get(SettingsOptions.WIFI));
        assertEquals(Boolean.FALSE, terminal.settings.get(SettingsOptions.BLUETOOTH));
        // Options with nothing set are refused.
        assertFalse(api.settingsConfiguration(new SettingsOptions()));
    }

    @Test
    public void installAndUninstall() throws Exception {
        ITYSmartPosApi api = start(true);
        assertTrue(api.installApp(apk("com.shop.app").getPath()));
        assertTrue(terminal.installed.contains("com.shop.app"));
        installInAndroid("com.shop.app");
        assertTrue(api.uninstallApp("com.shop.app"));
        assertFalse(terminal.installed.contains("com.shop.app"));
    }

    @Test
    public void installRefusalsComeBeforeTheService() throws Exception {
        ITYSmartPosApi api = start(false);
        // An empty path and a path to a file that does not exist are both refused.
        assertFalse(api.installApp(""));
        assertFalse(api.installApp(new File(tmp.getRoot(), "missing.apk").getPath()));
        terminal.installed.add("com.only.in.service");
        // A package the terminal lists but Android's package manager does not know is refused, and
        // the terminal keeps it.
        assertFalse(api.uninstallApp("com.only.in.service"));
        assertTrue(terminal.installed.contains("com.only.in.service"));
        // The old service's output has several lines; its last line decides.
        assertTrue(api.installApp(apk("com.old.app").getPath()));
    }

    @Test
    public void installAndUninstallWithListener() throws Exception {
        ITYSmartPosApi api = start(true);
        final boolean[] results = new boolean[3];
        // The results may arrive on other threads, so the test waits up to five seconds for all
        // three counts before reading them.
        final CountDownLatch done = new CountDownLatch(3);
        api.installApp(apk("com.a").getPath(), listener(results, 0, done));
        // Each listener writes its own slot; the empty path and the unknown package report false.
        api.installApp("", listener(results, 1, done));
        api.uninstallApp("com.not.installed", listener(results, 2, done));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertArrayEquals(new boolean[]{true, false, false}, results);
    }

    private static InstallListener listener(final boolean[] results, final int i, final CountDownLatch done) {
        return (success, message) -> {
            results[i] = success;
            done.countDown();
        };
    }

    @Test
    public void clockStatusBarRebootRecovery() {
        ITYSmartPosApi api = start(true);
        // A ten-digit value is refused; the fourteen-digit one reaches the terminal unchanged.
        assertFalse(api.setSystemClock("2026121705"));
        assertTrue(api.setSystemClock("20261217053000"));
        assertEquals("20261217053000", terminal.clock);
        // An empty array is refused; a non-empty one reaches the terminal as given.
        assertFalse(api.disableStatusBar(new int[0]));
        assertTrue(api.disableStatusBar(new int[]{1, 2}));
        assertArrayEquals(new int[]{1, 2}, terminal.hiddenNavigation);
        api.reboot();
        api.recovery();
        // On v30 each call reaches the service exactly once.
        assertEquals(1, terminal.reboots);
        assertEquals(1, terminal.recoveries);
    }

    @Test
    public void oldRecoveryBroadcastsMasterClear() {
        start(false).recovery();
        // The old generation does not call the service's recovery; it sends a master-clear
        // broadcast that asks to wipe external storage.
        Intent intent = shadowOf((Application) context).getBroadcastIntents().get(0);
        assertEquals(PosServiceSupport.ACTION_MASTER_CLEAR, intent.getAction());
        assertTrue(intent.getBooleanExtra(PosServiceSupport.EXTRA_WIPE_EXTERNAL_STORAGE, false));
        assertEquals(0, terminal.recoveries);
    }

    @Test
    public void propertiesAndLauncher() {
        ITYSmartPosApi api = start(true);
        assertTrue(api.setProperties("persist.a", "1"));
        assertEquals("1", api.getProperties("persist.a", "0"));
        // An unset key returns the given default.
        assertEquals("0", api.getProperties("persist.b", "0"));
        api.setLauncherApp("com.shop.launcher");
        assertEquals("com.shop.launcher", terminal.properties.get("persist.sys.default.home"));
        // An empty package name sets the home property to com.android.launcher3 instead.
        api.setLauncherApp("");
        assertEquals("com.android.launcher3", terminal.properties.get("persist.sys.default.home"));
    }

    @Test
    public void oldServiceReadsPropertiesLocally() {
        ITYSmartPosApi api = start(false);
        assertTrue(api.setProperties("persist.a", "1"));
        // The same set-then-get round trip works on the old generation.
        assertEquals("1", api.getProperties("persist.a", "0"));
    }

    @Test
    public void cancelReachesTheService() {
        start(true).cancel();
        assertEquals(1, terminal.cancels);
    }

    @Test
    public void ccidMessageReachesTheAppAndItsReplyTheService() throws Exception {
        for (boolean v30 : new boolean[]{false, true}) {
            resetSdk();
            // The listener echoes the slot, the message type and the first data byte, so the reply
            // shows both that the message arrived and that the answer went back to the terminal.
            start(v30).setCcidListener((slot, msgType, data) -> new byte[]{slot, msgType, data[0]});
            assertArrayEquals(new byte[]{1, 0x62, 9}, terminal.sendCcid((byte) 1, (byte) 0x62, new byte[]{9}));
        }
    }

    @Test
    public void securityChipStartedReachesTheListener() throws Exception {
        for (boolean v30 : new boolean[]{false, true}) {
            resetSdk();
            // A one-element array serves as a holder the lambda can write to.
            final byte[][] got = new byte[1][];
            start(v30).setSecurityChipStartedListener(state -> got[0] = state);
            terminal.raiseSecurityChipStarted(new byte[]{7});
            assertArrayEquals(new byte[]{7}, got[0]);
        }
    }

    @Test
    public void systemFiles() throws Exception {
        for (boolean v30 : new boolean[]{false, true}) {
            resetSdk();
            ITYSmartPosApi api = start(v30);
            assertTrue(api.saveSysFile("a.txt", "one", false));
            // Appending adds to the end, so the file reads onetwo.
            assertTrue(api.saveSysFile("a.txt", "two", true));
            assertEquals("onetwo", api.loadSysFile("a.txt"));
            assertTrue(api.isFileExist("a.txt"));
            assertTrue(api.deleteSysFile("a.txt"));
            assertFalse(api.isFileExist("a.txt"));
        }
    }

    @Test
    public void fileNameWithParentSegmentIsRefused() {
        ITYSmartPosApi api = start(true);
        // A plain "..", a ".." after a subdirectory, and the backslash form are all refused.
        assertFalse(api.saveSysFile("../etc/x", "bad", false));
        assertNull(api.loadSysFile("sub/../../x"));
        assertFalse(api.deleteSysFile("..\\x"));
        // The first name, resolved under /data/system, would end at /data/etc/x, and nothing may
        // exist there.
        assertFalse(terminal.file("/data/etc/x").exists());
    }

    @Test
    public void oldServiceTakesBareFileNames() {
        ITYSmartPosApi api = start(false);
        // The old service keeps only the last path segment, so dir/b.txt is stored as b.txt.
        assertTrue(api.saveSysFile("dir/b.txt", "x", false));
        assertEquals("x", terminal.read("b.txt"));
        // The old service cannot tell an empty file from a missing one.
        assertTrue(api.saveSysFile("empty.txt", "", false));
        assertFalse(api.isFileExist("empty.txt"));
    }

    @Test
    public void lockCacheLanguagePermissions() {
        ITYSmartPosApi api = start(true);
        assertTrue(api.lockDevice("Closed"));
        assertEquals("Closed", terminal.lockMessage);
        assertTrue(api.unlockDevice());
        // Unlocking clears the lock message.
        assertNull(terminal.lockMessage);
        terminal.installed.add("com.a");
        assertTrue(api.clearAppCache(new String[]{"com.a"}));
        assertTrue(api.setLanguage("en-US", "zh-CN"));
        assertEquals(Arrays.asList("en-US", "zh-CN"), terminal.languages);
        assertTrue(api.setPermissions("com.a", Collections.singletonList(Permission.CAMERA)));
        // Permission.CAMERA reaches the terminal as its Android permission name.
        assertEquals(Collections.singletonList("android.permission.CAMERA"), terminal.permissions.get("com.a"));
    }

    @Test
    public void setLanguageStopsAtTheFirstFailure() {
        ITYSmartPosApi api = start(true);
        // fr-FR is applied, the invalid tag fails, and de-DE is never tried, so the terminal holds
        // only fr-FR.
        assertFalse(api.setLanguage("fr-FR", "bad language", "de-DE"));
        assertEquals(Collections.singletonList("fr-FR"), terminal.languages);
        // Calling with no languages at all is refused.
        assertFalse(api.setLanguage());
    }

    @Test
    public void v30OnlyCallsFailOnTheOldService() {
        ITYSmartPosApi api = start(false);
        terminal.installed.add("com.a");
        assertFalse(api.lockDevice("x"));
        assertFalse(api.setPermissions("com.a", Collections.singletonList(Permission.CAMERA)));
        assertFalse(api.settingsConfiguration(new SettingsOptions().setWifi(true)));
        // On the old service these v30 calls fail, and DeviceInformation has no Android SN.
        assertNull(api.getDeviceInformation().getAndroidSN());
    }

    @Test
    public void apnThroughTheV30Service() {
        assertTrue(start(true).setAPN("Shop", "shop.apn", "u", "p"));
        // The terminal records the four values in argument order.
        assertArrayEquals(new String[]{"Shop", "shop.apn", "u", "p"}, terminal.apns.get(0));
    }

    @Test
    public void apnThroughTheTelephonyProviderOnTheOldService() {
        ITYSmartPosApi api = start(false);
        // Robolectric registers the provider under the telephony authority; on the old generation
        // setAPN goes through it and leaves preferredApn at 1.
        TelephonyProviderStandIn provider = Robolectric.setupContentProvider(TelephonyProviderStandIn.class, "telephony");
        assertTrue(api.setAPN("Shop", "shop.apn", "u", "p"));
        assertEquals(1, provider.preferredApn);
    }

    @Test
    public void foregroundAppEnableAndGps() {
        ITYSmartPosApi api = start(true);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.top", "com.top.Main");
        // With this task's top activity in com.top, isForeground is true for com.top and false for
        // another package.
        shadowOf((ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        assertTrue(api.isForeground("com.top"));
        assertFalse(api.isForeground("com.other"));
        assertTrue(api.switchAppEnable("com.top", false));
        assertEquals(Boolean.FALSE, terminal.appEnabled.get("com.top"));
        assertTrue(api.switchGPS(true));
        assertTrue(terminal.gps);
    }

    @Test
    public void logcatCapturesIntoAFileAndUploads() throws Exception {
        ITYSmartPosApi api = start(true);
        // Stopping before any capture has started returns null.
        assertNull(api.stopLogcat(false));
        assertTrue(api.startLogcat(new LogcatFilter().addTag("Shop", "D")));
        // Gives the capture time to write before it is stopped.
        Thread.sleep(400);
        // Passing true also uploads: a copy with the same file name appears under
        // /data/system/logcat.
        String path = api.stopLogcat(true);
        String log = new String(Files.readAllBytes(new File(path).toPath()));
        // The capture file is expected to hold the filter built by addTag, as tag:level followed
        // by *:S.
        assertTrue(log, log.contains("Shop:D *:S"));
        assertNotNull(terminal.read("/data/system/logcat/" + new File(path).getName()));
    }

    @Test
    public void debugModeOnlyForUserdebugBuilds() {
        ITYSmartPosApi api = start(true);
        // Only a build description that names a userdebug build counts as debug mode.
        terminal.properties.put("ro.build.description", "p30-user 11 RP1A release-keys");
        assertFalse(api.isDebugMode());
        terminal.properties.put("ro.build.description", "p30-userdebug 11 RP1A test-keys");
        assertTrue(api.isDebugMode());
    }

    @Test
    public void ledFollows() {
        ITYSmartPosApi api = start(true);
        assertTrue(api.setLed(2, true));
        assertTrue(api.setLed(3, false));
        // Each LED keeps the state set last, on and off alike.
        assertEquals(Boolean.TRUE, terminal.leds.get(2));
        assertEquals(Boolean.FALSE, terminal.leds.get(3));
    }
}
