/*
 * Stand-in (part of the Android system): the recovery service that RecoverySystem.installPackage
 * writes its command to before rebooting into recovery. It keeps the commands it was given. A
 * test or the example registers it with ShadowServiceManager.addBinderService("recovery",
 * IRecoverySystem.class, standIn).
 */
package standin;

import android.content.IntentSender;
import android.os.IRecoverySystem;
import android.os.IRecoverySystemProgressListener;

import java.util.ArrayList;
import java.util.List;

public class RecoveryStandIn extends IRecoverySystem.Stub {

    /** The bootloader control block commands, e.g. "--update_package=/data/ota.zip". */
    public final List<String> commands = new ArrayList<>();

    @Override
    public boolean allocateSpaceForUpdate(String packageFilePath) {
        return true;
    }

    @Override
    public boolean uncrypt(String packageFile, IRecoverySystemProgressListener listener) {
        return true;
    }

    @Override
    public boolean setupBcb(String command) {
        commands.add(command);
        return true;
    }

    @Override
    public boolean clearBcb() {
        commands.clear();
        return true;
    }

    @Override
    public void rebootRecoveryWithCommand(String command) {
        commands.add(command);
    }

    @Override
    public boolean requestLskf(String packageName, IntentSender sender) {
        return false;
    }

    @Override
    public boolean clearLskf(String packageName) {
        return false;
    }

    @Override
    public boolean isLskfCaptured(String packageName) {
        return false;
    }

    @Override
    public int rebootWithLskfAssumeSlotSwitch(String packageName, String reason) {
        return 1;
    }

    @Override
    public int rebootWithLskf(String packageName, String reason, boolean slotSwitch) {
        return 1;
    }
}
