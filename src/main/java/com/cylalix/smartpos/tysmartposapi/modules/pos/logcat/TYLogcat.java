package com.cylalix.smartpos.tysmartposapi.modules.pos.logcat;

import android.content.Context;

import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the device's logcat with a filter into a file in the app's cache folder.
 */
public class TYLogcat {

    private static final String TAG = "TYLogcat";
    /**
     * Where an uploaded log is kept among the system files.
     */
    public static final String SYS_LOG_DIR = "/data/system/logcat/";

    private Process mProcess;
    private File mFile;

    public boolean startLogcat(Context context, LogcatFilter logcatFilter) {
        if (mProcess != null) {
            return false;
        }
        mFile = new File(context.getCacheDir(), "logcat_" + System.currentTimeMillis() + ".log");
        List<String> cmd = new ArrayList<>();
        cmd.add("logcat");
        cmd.add("-v");
        cmd.add("time");
        cmd.add("-f");
        cmd.add(mFile.getAbsolutePath());
        if (logcatFilter != null) {
            cmd.addAll(logcatFilter.toArgs());
        }
        try {
            mProcess = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            return true;
        } catch (IOException e) {
            TYLog.e(TAG, "logcat not started: " + e.getMessage());
            return false;
        }
    }

    /**
     * Stops the capture; with needUpload the log is also saved among the system files.
     *
     * @return the path of the captured log, null when none was started
     */
    public String stopLogcat(Context context, TerminalApi terminalApi, boolean needUpload) {
        if (mProcess == null) {
            return null;
        }
        mProcess.destroy();
        try {
            mProcess.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mProcess = null;
        if (needUpload && mFile.exists()) {
            try {
                String content = new String(Files.readAllBytes(mFile.toPath()), StandardCharsets.UTF_8);
                terminalApi.saveSystemFile(SYS_LOG_DIR + mFile.getName(), content, false);
            } catch (IOException e) {
                TYLog.e(TAG, "log not uploaded: " + e.getMessage());
            }
        }
        return mFile.getAbsolutePath();
    }
}
