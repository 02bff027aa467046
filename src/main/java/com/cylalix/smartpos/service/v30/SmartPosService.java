package com.cylalix.smartpos.service.v30;

import android.os.IBinder;
import android.os.ServiceManager;

/**
 * Finds the v30-generation terminal service, which the system registers under {@link #NAME}.
 */
public class SmartPosService {

    public static final String NAME = "smartpos_service_v30";

    /**
     * @return the service, or null when it is not registered
     */
    public static IPosService get() {
        IBinder binder = ServiceManager.getService(NAME);
        return binder == null ? null : IPosService.Stub.asInterface(binder);
    }
}
