package com.cylalix.smartpos.service;

import android.os.IBinder;
import android.os.ServiceManager;

/**
 * Finds the old-generation terminal service, which the system registers under {@link #NAME}.
 */
public class SmartPosService {

    public static final String NAME = "smartpos_service";

    /**
     * @return the service, or null when it is not registered
     */
    public static IPosService get() {
        IBinder binder = ServiceManager.getService(NAME);
        return binder == null ? null : IPosService.Stub.asInterface(binder);
    }
}
