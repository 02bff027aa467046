package example;

import com.cylalix.smartpos.service.v30.IPosService;
import com.cylalix.smartpos.service.v30.SmartPosService;
import com.cylalix.smartpos.tysmartposapi.ITYSmartPosApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;

import standin.PrinterDaemonStandIn;
import standin.TerminalStandIn;

/**
 * The SDK used as an app uses it, on the stand-ins: run with
 * {@code mvn -q test -Dtest=SmartPosExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartPosExample {

    @Test
    public void run() throws Exception {
        // The host's part: a v30 terminal with its system service and its printer daemon.
        File root = Files.createTempDirectory("terminal").toFile();
        ShadowSystemProperties.override("ro.config.ty_model", "P30");
        TerminalStandIn terminal = new TerminalStandIn(root);
        ShadowServiceManager.addBinderService(SmartPosService.NAME, IPosService.class, terminal.v30Service());
        try (PrinterDaemonStandIn printer = new PrinterDaemonStandIn(new File(root, "printed"))) {
            // The app's part.
            ITYSmartPosApi api = ITYSmartPosApi.get(RuntimeEnvironment.getApplication());
            api.setProperties("persist.example.greeting", "hello");
            System.out.println("property: " + api.getProperties("persist.example.greeting", "unset"));
            api.saveSysFile("example.txt", "saved by the example", false);
            System.out.println("system file: " + api.loadSysFile("example.txt"));
            System.out.println("device SN: " + api.getDeviceSN());
            System.out.println("printer status: " + api.getPrinterStatus());
        }
    }
}
