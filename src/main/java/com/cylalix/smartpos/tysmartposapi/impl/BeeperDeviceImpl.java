package com.cylalix.smartpos.tysmartposapi.impl;

import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.inner.helper.BeeperHelper;
import com.cylalix.smartpos.tysmartposapi.modules.beeper.BeeperDevice;

/**
 * 蜂鸣器: plays the beep sound through the helper's SoundPool.
 */
public class BeeperDeviceImpl extends BasePos implements BeeperDevice {

    private static BeeperDeviceImpl beeperDevice;

    private final BeeperHelper mBeeperHelper;

    private BeeperDeviceImpl() {
        mBeeperHelper = BeeperHelper.getInstance(getContext());
    }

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
        mBeeperHelper.beep();
    }

    @Override
    public void beep(int loop, float rate, float voice) {
        mBeeperHelper.beep(loop, rate, voice);
    }

    @Override
    public void beep(int sourceId, int loop, float rate, float voice) {
        mBeeperHelper.beep(sourceId, loop, rate, voice);
    }

    @Override
    public void releaseBeeper() {
        mBeeperHelper.releaseBeeper();
    }
}
