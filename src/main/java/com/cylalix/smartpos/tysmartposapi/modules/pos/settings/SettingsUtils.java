package com.cylalix.smartpos.tysmartposapi.modules.pos.settings;

import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;

import java.util.Map;

/**
 * Sends each chosen setting to the service.
 */
public class SettingsUtils {

    private final TerminalApi mTerminalApi;

    public SettingsUtils(TerminalApi terminalApi) {
        mTerminalApi = terminalApi;
    }

    /**
     * @return true when every chosen setting was switched; false for no options
     */
    public boolean settingsConfiguration(SettingsOptions options) {
        if (options == null || options.getOptions().isEmpty()) {
            return false;
        }
        boolean res = true;
        for (Map.Entry<Integer, Boolean> option : options.getOptions().entrySet()) {
            res &= mTerminalApi.switchSettingsConfig(option.getKey(), option.getValue());
        }
        return res;
    }
}
