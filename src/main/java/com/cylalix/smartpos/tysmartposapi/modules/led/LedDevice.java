/*
 * Declares one call that switches a given LED on or off and reports success.
 */
package com.cylalix.smartpos.tysmartposapi.modules.led;

/**
 * LED 灯
 */
public interface LedDevice {

    boolean setLed(int light, boolean isOn);
}
