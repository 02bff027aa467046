package com.cylalix.smartpos.tysmartposapi.ccid.listener;

/**
 * Answers a CCID message the terminal's service passes on; the reply goes back to the service.
 */
public interface TYCcidListener {

    byte[] onCcidReceived(byte slot, byte msgType, byte[] data);
}
