package com.cylalix.smartpos.tysmartposapi.ccid.listener;

/**
 * The secure processor has started, e.g. after a firmware download.
 */
public interface TYSecurityChipStartedListener {

    void onSecurityChipStarted(byte[] state);
}
