package com.cylalix.smartpos.tysmartposapi.ccid.model;

/**
 * The last event the terminal's service raised: its type (2 magnetic card, 3 IC card,
 * 5 contactless card, 0x0B security chip started) and the card statuses.
 */
public class PosEvent {

    public static volatile int eventType;
    public static volatile int icStatus;
    public static volatile int nfcStatus;
}
