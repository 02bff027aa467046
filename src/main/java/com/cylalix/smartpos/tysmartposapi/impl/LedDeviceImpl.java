/*
 * Switches an LED through TerminalApi, once setup has created it.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.modules.led.LedDevice;

/**
 * LED 灯: switched by the terminal's service.
 */
public class LedDeviceImpl extends BasePos implements LedDevice {

    private static LedDeviceImpl ledDevice;

    private LedDeviceImpl() {
    }

    public static LedDeviceImpl getInstance() {
        if (ledDevice == null) {
            synchronized (LedDeviceImpl.class) {
                if (ledDevice == null) {
                    ledDevice = new LedDeviceImpl();
                }
            }
        }
        return ledDevice;
    }

    @Override
    public boolean setLed(int light, boolean isOn) {
        // Null before BasePos(Context) has run. Afterwards true only means the request was passed
        // on, since setLed returns nothing here.
        if (getTerminalApi() == null) {
            return false;
        }
        getTerminalApi().setLed(light, isOn);
        return true;
    }
}
