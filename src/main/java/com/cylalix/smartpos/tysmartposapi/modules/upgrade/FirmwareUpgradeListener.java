package com.cylalix.smartpos.tysmartposapi.modules.upgrade;

/**
 * A firmware upgrade's progress. mode and type: 0 the main application, 1 the child application.
 * Error codes are those of {@link FirmwareUpgradeConstant}.
 */
public interface FirmwareUpgradeListener {

    void onStart(byte mode);

    void onProgress(byte type, int progressValue);

    void onError(String code, String description);

    void onUpdateMainAppSuccess(String version);

    void onUpdateChildAppSuccess(String version);

    void onMainAppNewest();

    void onChildAppNewest();
}
