/*
 * Tests the firmware and Android OS upgrade calls of ITYSmartPosApi against the terminal from
 * PosTestBase. Each firmware test writes temporary image files with firmware(), starts the
 * upgrade, and then waits on the listener's events, which are recorded as short strings in heard,
 * before it checks their order and terminal.processor's version and byte count. The OS test
 * registers a recovery binder service before start(), so that the API can reach it, and then reads
 * back the recorded recovery command and Robolectric's reboot reasons.
 */
package com.cylalix.smartpos.tysmartposapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.IRecoverySystem;
import android.os.PowerManager;

import com.cylalix.smartpos.tysmartposapi.modules.upgrade.FirmwareUpgradeConstant;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.FirmwareUpgradeListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.RecoveryStandIn;

/** Firmware and Android OS upgrades. */
public class UpgradeTest extends PosTestBase {

    /**
     * The listener appends to this list while the test thread polls it in waitFor and reads it in
     * the asserts, so it is a concurrent list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final FirmwareUpgradeListener listener = new FirmwareUpgradeListener() {
        @Override
        public void onStart(byte mode) {
            heard.add("start " + mode);
        }

        @Override
        public void onProgress(byte type, int progressValue) {
            // Only the final 100 is kept, so the expected event list doesn't depend on how many
            // intermediate progress values are reported.
            if (progressValue == 100) heard.add("progress " + type);
        }

        @Override
        public void onError(String code, String description) {
            heard.add("error " + code + " " + description);
        }

        @Override
        public void onUpdateMainAppSuccess(String version) {
            heard.add("main " + version);
        }

        @Override
        public void onUpdateChildAppSuccess(String version) {
            heard.add("child " + version);
        }

        @Override
        public void onMainAppNewest() {
            heard.add("main newest");
        }

        @Override
        public void onChildAppNewest() {
            heard.add("child newest");
        }
    };

    /** The firmware layout of AppCtl: PN, child id, version, reserved, image. */
    private String firmware(String pn, String childId, String version, int imageSize) throws Exception {
        // The file has a 16-byte header and then the image. Bytes 0-4 hold the PN padded with
        // spaces ("P30" becomes "P30  "), 5-9 hold the child id from 10 hex digits, and 10-13 hold
        // the version from 8 hex digits. Bytes 14-15 stay zero. An imageSize of 1000 gives a
        // 1016-byte file.
        byte[] file = new byte[16 + imageSize];
        System.arraycopy(String.format("%-5s", pn).getBytes(), 0, file, 0, 5);
        byte[] id = com.cylalix.smartpos.tysmartposapi.utils.GPMethods.str2bytes(childId);
        System.arraycopy(id, 0, file, 5, 5);
        System.arraycopy(com.cylalix.smartpos.tysmartposapi.utils.GPMethods.str2bytes(version), 0, file, 10, 4);
        // This fills the image with a repeating byte pattern rather than zeros.
        for (int i = 16; i < file.length; i++) file[i] = (byte) i;
        File f = tmp.newFile();
        Files.write(f.toPath(), file);
        return f.getPath();
    }

    private void waitFor(String last) throws InterruptedException {
        // This polls at most 200 times at 50 ms, about 10 s. On timeout it returns silently, and
        // the following assert reports the failure.
        for (int i = 0; i < 200 && !heard.contains(last); i++) Thread.sleep(50);
    }

    @Test
    public void newerMainAndChildAreDownloaded() throws Exception {
        ITYSmartPosApi api = start(true);
        assertTrue(api.upgradeFirmware(firmware("P30", "0000000000", "01000002", 1000),
                firmware("P30", "C1C2C3C4C5", "02000001", 300), listener));
        waitFor("child 02000001");
        // The main image (mode 0) finishes before the child (mode 1) starts.
        assertEquals(List.of("start 0", "progress 0", "main 01000002", "start 1", "progress 1", "child 02000001"), heard);
        assertEquals("01000002", com.cylalix.smartpos.tysmartposapi.utils.GPMethods.bytesToHexString(terminal.processor.mainVersion));
        // 1300 is 1000 + 300, the two image sizes only, so the 16-byte headers are not counted as
        // downloaded.
        assertEquals(1300, terminal.processor.downloadedBytes);
    }

    @Test
    public void versionsTheProcessorHasAreNewest() throws Exception {
        // The processor already holds the child's version 02000001. An equal version must be
        // reported as newest, and nothing is downloaded.
        terminal.processor.children.put("C1C2C3C4C5", new byte[]{2, 0, 0, 1});
        start(true).upgradeFirmware(firmware("P30", "0000000000", "01000001", 100),
                firmware("P30", "C1C2C3C4C5", "02000001", 100), listener);
        waitFor("child newest");
        assertEquals(List.of("main newest", "child newest"), heard);
        assertEquals(0, terminal.processor.downloadedBytes);
    }

    @Test
    public void missingFileAndOtherProduct() throws Exception {
        ITYSmartPosApi api = start(true);
        // A null child path upgrades the main firmware alone.
        api.upgradeFirmware(new File(tmp.getRoot(), "none.bin").getPath(), null, listener);
        waitFor("error " + FirmwareUpgradeConstant.NO_UPGRADE_FILE + " No upgrade file");
        assertEquals(List.of("error " + FirmwareUpgradeConstant.NO_UPGRADE_FILE + " No upgrade file"), heard);
        heard.clear();
        api.upgradeFirmware(firmware("P20", "0000000000", "09000000", 100), null, listener);
        // This waits a fixed time because only the error code, not the full description, is
        // checked.
        Thread.sleep(500);
        assertTrue(heard.get(0).startsWith("error " + FirmwareUpgradeConstant.PN_MISMATCH));
        assertEquals(0, terminal.processor.downloadedBytes);
        heard.clear();
        // An empty main version makes reading the device version fail before anything starts, so
        // exactly one error event is expected.
        terminal.processor.mainVersion = new byte[0];
        api.upgradeFirmware(firmware("P30", "0000000000", "01000002", 100), null, listener);
        Thread.sleep(500);
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).startsWith("error " + FirmwareUpgradeConstant.GET_DEVICE_VERSION_FAIL));
    }

    @Test
    public void androidOsUpdateRebootsIntoRecovery() throws Exception {
        RecoveryStandIn recovery = new RecoveryStandIn();
        ShadowServiceManager.addBinderService("recovery", IRecoverySystem.class, recovery);
        ITYSmartPosApi api = start(true);
        // A missing package is rejected with false.
        assertFalse(api.upgradeAndroidOS(new File(tmp.getRoot(), "missing.zip").getPath()));
        File update = tmp.newFile("update.zip");
        api.upgradeAndroidOS(update.getPath());
        // The command is compared with the canonical path, so a temporary folder reached through a
        // symbolic link still matches.
        assertTrue(recovery.commands.get(0).contains("--update_package=" + update.getCanonicalPath()));
        PowerManager pm = (PowerManager) context.getSystemService(android.content.Context.POWER_SERVICE);
        assertEquals(List.of(PowerManager.REBOOT_RECOVERY_UPDATE), shadowOf(pm).getRebootReasons());
    }
}
