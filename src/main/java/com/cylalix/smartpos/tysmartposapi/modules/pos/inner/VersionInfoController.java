package com.cylalix.smartpos.tysmartposapi.modules.pos.inner;

import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;

/**
 * The terminal's version strings.
 */
public class VersionInfoController {

    /**
     * The system build's description, which names the build type (user or userdebug).
     */
    public static final String INNER_VERSION_PROPERTY = "ro.build.description";

    private final TerminalApi mTerminalApi;

    public VersionInfoController(DeviceApi deviceApi, TerminalApi terminalApi) {
        mTerminalApi = terminalApi;
    }

    /**
     * The inner version, "" when the terminal does not report one.
     */
    public String getInner_Ver() {
        String version = mTerminalApi.getProperties(INNER_VERSION_PROPERTY, "");
        return version == null ? "" : version;
    }
}
