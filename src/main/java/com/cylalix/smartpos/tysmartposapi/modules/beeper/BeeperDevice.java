/*
 * Declares beep calls in three forms, plus a call to release the beeper.
 */
package com.cylalix.smartpos.tysmartposapi.modules.beeper;

/**
 * 蜂鸣器 (beeper).
 */
public interface BeeperDevice {

    void beep();

    void beep(int loop, float rate, float voice);

    void beep(int sourceId, int loop, float rate, float voice);

    void releaseBeeper();
}
