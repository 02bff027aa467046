package com.cylalix.smartpos.service;

/** The terminal's CCID messages: the reply goes back to the host. */
interface CcidListener {
    byte[] onCcidReceived(byte slot, byte msgType, in byte[] data);
}
