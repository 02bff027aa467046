package com.cylalix.smartpos.service.v30;

/** Events of the v30 service: every event is a type code and its data. */
interface PosServiceListener {
    void onPosEvent(int type, in byte[] data);
}
