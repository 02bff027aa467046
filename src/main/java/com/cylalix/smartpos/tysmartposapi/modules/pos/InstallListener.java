package com.cylalix.smartpos.tysmartposapi.modules.pos;

/**
 * The outcome of an install or uninstall: success and the service's message.
 */
public interface InstallListener {

    void onResult(boolean success, String message);
}
