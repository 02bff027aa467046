/*
 * Gives every test a freshly started SDK. Before each test, resetSdk reassigns the static state of
 * the classes in SINGLETONS, resets the log level, and registers a new TerminalStandIn under both
 * the old and the v30 service names. Subclasses then call start, which chooses the generation
 * through the model system property and asks ITYSmartPosApi.get for the facade. Because get
 * returns a cached instance, resetSdk must run before each start, and tests that start twice call
 * it again themselves.
 */
package com.cylalix.smartpos.tysmartposapi;

import android.content.Context;

import com.cylalix.smartpos.emv.function.EmvTerminalImpl;
import com.cylalix.smartpos.service.IPosService;
import com.cylalix.smartpos.service.SmartPosService;
import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.ccid.model.PosEvent;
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
import com.cylalix.smartpos.tysmartposapi.inner.helper.BeeperHelper;
import com.cylalix.smartpos.tysmartposapi.inner.helper.CardReaderHelper;
import com.cylalix.smartpos.tysmartposapi.inner.helper.PinPadHelper;
import com.cylalix.smartpos.tysmartposapi.inner.helper.PosTerminalHelper;
import com.cylalix.smartpos.tysmartposapi.inner.helper.PrinterHelper;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.firmwareupdate.TYUpdate;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import standin.TerminalStandIn;

/**
 * Starts the SDK as an app does, against a new terminal stand-in registered under both
 * generations' service names; the SDK's one-per-process objects are cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PosTestBase {

    /**
     * Classes whose static non-final fields hold per-process SDK state; a class missing here keeps
     * what the previous test left in it.
     */
    private static final Class<?>[] SINGLETONS = {ITYSmartPosApi.class, BasePos.class,
            PosTerminalImpl.class, CardReaderDeviceImpl.class, EMVDeviceImpl.class, LedDeviceImpl.class,
            PinPadDeviceImpl.class, PrinterDeviceImpl.class, BeeperDeviceImpl.class, ScannerDeviceImpl.class,
            UpgradeDeviceImpl.class, TagDeviceImpl.class, PosTerminalHelper.class, PinPadHelper.class,
            CardReaderHelper.class, PrinterHelper.class, BeeperHelper.class, TYUpdate.class,
            EmvTerminalImpl.class, PosEvent.class};

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so files written by
     * the terminal or printer never outlive a test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected Context context;
    /**
     * Built anew in every resetSdk, so files, properties and counters recorded by one test never
     * reach the next.
     */
    protected TerminalStandIn terminal;

    @Before
    public void resetSdk() throws Exception {
        for (Class<?> c : SINGLETONS) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    // Boolean fields go back to false, int fields to 0 and every other type to
                    // null, which drops cached instances so the next get builds new ones.
                    f.set(null, t == boolean.class ? false : t == int.class ? 0 : null);
                }
            }
        }
        // The loop only reassigns fields, so state kept inside an object reached through a static
        // field, such as this ATR, is cleared through its own setter.
        CardReaderHelper.cardAtr.setAtr(null);
        // A test may change the level through the facade, so it is put back here.
        TYLog.setLogLevel(TYLog.VERBOSE);
        context = RuntimeEnvironment.getApplication();
        terminal = new TerminalStandIn(tmp.newFolder());
        // Both generations are registered in every test; only start decides which one the SDK
        // binds.
        ShadowServiceManager.addBinderService(SmartPosService.NAME, IPosService.class, terminal.oldService());
        ShadowServiceManager.addBinderService(com.cylalix.smartpos.service.v30.SmartPosService.NAME,
                com.cylalix.smartpos.service.v30.IPosService.class, terminal.v30Service());
    }

    /** The facade on the old service (P20L, property unset) or on the v30 service (P30). */
    protected ITYSmartPosApi start(boolean v30) {
        // Without the override the property stays unset, which gives the old generation; it must
        // be set before get, because get builds the facade only once.
        if (v30) {
            ShadowSystemProperties.override("ro.config.ty_model", "P30");
        }
        return ITYSmartPosApi.get(context);
    }
}
