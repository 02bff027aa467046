/*
 * Forwards each beep call to the BeeperHelper obtained for the context stored in BasePos, so
 * BasePos(Context) must have run first; this object keeps no state of its own.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.inner.helper.BeeperHelper;
import com.cylalix.smartpos.tysmartposapi.modules.beeper.BeeperDevice;

/**
 * 蜂鸣器: plays the beep sound through the helper's SoundPool.
 */
public class BeeperDeviceImpl extends BasePos implements BeeperDevice {

    private static BeeperDeviceImpl beeperDevice;

    private BeeperDeviceImpl() {
    }

    /**
     * Creates the single instance lazily; the lock is taken only while the instance is still null.
     */
    public static BeeperDeviceImpl getInstance() {
        if (beeperDevice == null) {
            synchronized (BeeperDeviceImpl.class) {
                if (beeperDevice == null) {
                    beeperDevice = new BeeperDeviceImpl();
                }
            }
        }
        return beeperDevice;
    }

    @Override
    public void beep() {
        // The helper is looked up on every call through getInstance rather than being cached in a
        // field here.
        BeeperHelper.getInstance(getContext()).beep();
    }

    @Override
    public void beep(int loop, float rate, float voice) {
        BeeperHelper.getInstance(getContext()).beep(loop, rate, voice);
    }

    @Override
    public void beep(int sourceId, int loop, float rate, float voice) {
        BeeperHelper.getInstance(getContext()).beep(sourceId, loop, rate, voice);
    }

    @Override
    public void releaseBeeper() {
        BeeperHelper.getInstance(getContext()).releaseBeeper();
    }
}
