/*
 * Keeps the context, the service connection and the two APIs built over it in static fields. The
 * first BasePos(Context) call fills them, and every module reads them through the getters. The
 * module singletons extend this class through the protected no-argument constructor, which sets
 * nothing, so they see whatever the first Context constructor stored. The get...Device methods
 * hand out those same singletons, so any BasePos yields the same module objects.
 */
package com.cylalix.smartpos.tysmartposapi.base;

import android.content.Context;

import com.cylalix.smartpos.support.DeviceSupport;
import com.cylalix.smartpos.support.posservice.PosServiceSupport;
import com.cylalix.smartpos.tysmartposapi.impl.BeeperDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.impl.CardReaderDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.impl.EMVDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.impl.LedDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.impl.PinPadDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.impl.PosTerminalImpl;
import com.cylalix.smartpos.tysmartposapi.impl.PrinterDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.impl.ScannerDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.impl.TagDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.impl.UpgradeDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;
import com.cylalix.smartpos.tysmartposapi.modules.beeper.BeeperDevice;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardReaderDevice;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVDevice;
import com.cylalix.smartpos.tysmartposapi.modules.led.LedDevice;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadDevice;
import com.cylalix.smartpos.tysmartposapi.modules.pos.PosTerminal;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterDevice;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScannerDevice;
import com.cylalix.smartpos.tysmartposapi.modules.tag.TagDevice;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.UpgradeDevice;

/**
 * What every module shares: the context, the terminal's service connection and the two APIs
 * over it. {@link #BasePos(Context)} sets them up once; the module singletons extend this class
 * and reach them through the no-argument constructor.
 */
public class BasePos {

    /**
     * Shared by all instances; null until the first BasePos(Context) has finished its setup.
     */
    private static Context sContext;
    private static PosServiceSupport sPosServiceSupport;
    private static TerminalApi sTerminalApi;
    /**
     * Stays null after setup when no secure element exists.
     */
    private static DeviceApi sDeviceApi;

    /**
     * Sets no state; subclasses depend on BasePos(Context) having run before they are used.
     */
    protected BasePos() {
    }

    /**
     * Only the first call does setup; later calls, with any context, change nothing, and the first
     * context stays.
     */
    public BasePos(Context context) {
        synchronized (BasePos.class) {
            if (sPosServiceSupport == null) {
                sContext = context;
                PosServiceSupport support = new PosServiceSupport();
                support.initPosService(context);
                sTerminalApi = new TerminalApi(support);
                // Without a secure element the helpers use their fallbacks for a null DeviceApi.
                if (DeviceSupport.isSeExist()) {
                    sDeviceApi = new DeviceApi(support);
                }
                // Assigned last, so a non-null guard means setup is complete; if initPosService
                // throws, the guard stays null and a later call tries again.
                sPosServiceSupport = support;
            }
        }
    }

    public Context getContext() {
        return sContext;
    }

    public TerminalApi getTerminalApi() {
        return sTerminalApi;
    }

    public DeviceApi getDeviceApi() {
        return sDeviceApi;
    }

    /**
     * Each module getter returns that module's process-wide singleton, not an object tied to this
     * BasePos instance.
     */
    public PosTerminal getPosTerminal() {
        return PosTerminalImpl.getInstance();
    }

    public CardReaderDevice getCardReaderDevice() {
        return CardReaderDeviceImpl.getInstance();
    }

    public EMVDevice getEMVDevice() {
        return EMVDeviceImpl.getInstance();
    }

    public LedDevice getLedDevice() {
        return LedDeviceImpl.getInstance();
    }

    public PinPadDevice getPinPadDevice() {
        return PinPadDeviceImpl.getInstance();
    }

    public PrinterDevice getPrinterDevice() {
        return PrinterDeviceImpl.getInstance();
    }

    public BeeperDevice getBeeperDevice() {
        return BeeperDeviceImpl.getInstance();
    }

    public ScannerDevice getScannerDevice() {
        return ScannerDeviceImpl.getInstance();
    }

    public UpgradeDevice getUpgradeDevice() {
        return UpgradeDeviceImpl.getInstance();
    }

    public TagDevice getTagDevice() {
        return TagDeviceImpl.getInstance();
    }
}
