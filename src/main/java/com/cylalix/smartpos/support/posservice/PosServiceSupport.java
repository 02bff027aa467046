/*
 * Wraps a remote POS service behind one set of methods, talking to either an older interface or a
 * v30 interface depending on DeviceSupport.isOldVersion(). initPosService obtains a proxy, starts
 * the service by explicit component intent if the lookup fails, and links a death recipient that
 * clears the dead proxy, reconnects and re-registers the stored listeners. Most methods try the
 * v30 proxy first and fall back to the old one, returning null, false or an empty list when
 * neither is set or a RemoteException is thrown. Several features missing from the old interface
 * are emulated locally, such as appending by read-then-write or factory reset by broadcast.
 */
package com.cylalix.smartpos.support.posservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cylalix.smartpos.service.ByteArray;
import com.cylalix.smartpos.service.IPosService;
import com.cylalix.smartpos.service.SmartPosService;
import com.cylalix.smartpos.service.info.AppInfo;
import com.cylalix.smartpos.service.info.BatteryInfo;
import com.cylalix.smartpos.service.info.CpuInfo;
import com.cylalix.smartpos.service.info.DeviceInfo;
import com.cylalix.smartpos.service.info.MemoryInfo;
import com.cylalix.smartpos.service.info.NetworkInfo;
import com.cylalix.smartpos.service.info.StorageInfo;
import com.cylalix.smartpos.service.info.TrafficInfo;
import com.cylalix.smartpos.support.DeviceSupport;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCardSearchedListener;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCcidListener;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYSecurityChipStartedListener;
import com.cylalix.smartpos.tysmartposapi.modules.pos.Permission;
import com.cylalix.smartpos.tysmartposapi.modules.pos.inner.APN;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: PosService的支持类
 */
public class PosServiceSupport {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Proxy for the older interface, filled only by the old-version branch of initPosService and
     * nulled by binderDied. It is volatile so threads calling the dispatch methods see the swap
     * that binderDied makes on a binder thread.
     */
    private volatile IPosService mPosService;
    /**
     * Proxy for the v30 interface; most methods test this field first, so while it is set they
     * never reach the old proxy.
     */
    private volatile com.cylalix.smartpos.service.v30.IPosService mPosServiceV30;
    /**
     * Old-interface listeners are kept in fields so resetPosServiceListener can hand the same
     * objects to a reconnected service. The three card listeners are replaced on every
     * setCardSearchedListener call, while securityChipListener is created only once.
     */
    private TYPosServiceListener icCardListener;
    private TYPosServiceListener mscCardListener;
    private TYPosServiceListener nfcCardListener;
    private TYPosServiceListener securityChipListener;
    /**
     * One listener object for the v30 interface, created lazily by whichever setter runs first and
     * then shared for card and security-chip callbacks.
     */
    private TYPosServiceListenerV30 posServiceListenerV30;

    /**
     * Stored so binderDied can call initPosService again, and so recovery can send its broadcast
     * on the old interface; both need initPosService to have run first.
     */
    private Context mContext;

    /**
     * 初始化posservice
     *
     * @param context
     */
    public void initPosService(Context context) {
        TYLog.d(TAG, "--------initPosService execute-----");
        try {
            mContext = context;
            // The device version picks the branch, so each call fills at most one of the two
            // proxies.
            if (DeviceSupport.isOldVersion()) {
                // An existing proxy is kept rather than looked up again; binderDied nulls the
                // field first so the reconnect performs a fresh lookup.
                if (mPosService == null) {
                    mPosService = SmartPosService.get();
                }
                // When the lookup yields null, the service is started explicitly by component name
                // and the lookup is retried once after a fixed 3 second sleep on the calling
                // thread. If it is still null the field stays null and the dispatch methods fall
                // through to their default results.
                if (mPosService == null) {
                    TYLog.e(TAG, "------posservice is dead and restart it");
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName(
                            "com.cylalix.smartpos.posservice",
                            "com.cylalix.smartpos.posservice.PosService");
                    intent.setComponent(cn);
                    context.startService(intent);
                    Thread.sleep(3000);
                    mPosService = SmartPosService.get();
                }
                // Linking the death recipient is what makes binderDied run when the service
                // process dies; flags 0 match the value later passed to unlinkToDeath.
                if (mPosService != null) {
                    mPosService.asBinder().linkToDeath(deathRecipient, 0);
                }
            }else {
                if (mPosServiceV30 == null) {
                    mPosServiceV30 = com.cylalix.smartpos.service.v30.SmartPosService.get();
                }
                // Same start-and-retry path as the old branch, using the v30 lookup.
                if (mPosServiceV30 == null) {
                    TYLog.e(TAG, "------posservice is dead and restart it");
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName(
                            "com.cylalix.smartpos.posservice",
                            "com.cylalix.smartpos.posservice.PosService");
                    intent.setComponent(cn);
                    context.startService(intent);
                    Thread.sleep(3000);
                    mPosServiceV30 = com.cylalix.smartpos.service.v30.SmartPosService.get();
                }
                if (mPosServiceV30 != null) {
                    mPosServiceV30.asBinder().linkToDeath(deathRecipient, 0);
                }
            }
        } catch (Exception e) {
            // Any failure here, including an interrupted sleep or a RemoteException from
            // linkToDeath on an already dead binder, is only printed; the method returns normally
            // and keeps whatever proxy was obtained.
            e.printStackTrace();
        }
        TYLog.d(TAG, "--------initPosService finish-----");
    }

    /**
     * Re-registers the stored listeners after a reconnect: for the old service the security chip
     * listener and the three card listeners. CCID delegates are not re-registered here.
     */
    public void resetPosServiceListener() {
        // v30 is tested first, matching the dispatch order used elsewhere; fields that were never
        // set are passed to the service as null.
        try {
            if (mPosServiceV30 != null) {
                mPosServiceV30.setPosServiceListener(posServiceListenerV30);
            } else if (mPosService != null) {
                mPosService.setSecurityChipListener(securityChipListener);
                mPosService.setMscCardListener(mscCardListener);
                mPosService.setICCardListener(icCardListener);
                mPosService.setNFCCardListener(nfcCardListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a binder thread when a linked service dies. It holds the instance monitor for the
     * whole reconnect, including the 3 second sleep inside initPosService, so threads trying to
     * enter isBinderAlive or isOldVersionBinderAlive block until the new proxy and listeners are
     * in place.
     */
    IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            synchronized (PosServiceSupport.this) {
                TYLog.w(TAG, "binderDied, get PosService again!");
                // Only the proxy that is set gets unlinked and cleared; clearing it is what forces
                // initPosService to fetch a new proxy instead of keeping the dead one.
                if (mPosServiceV30 != null) {
                    mPosServiceV30.asBinder().unlinkToDeath(deathRecipient, 0);
                    mPosServiceV30 = null;
                } else if (mPosService != null) {
                    mPosService.asBinder().unlinkToDeath(deathRecipient, 0);
                    mPosService = null;
                }
                // initPosService re-reads DeviceSupport.isOldVersion(), so the reconnect picks the
                // same branch as the first init, and resetPosServiceListener then registers the
                // kept listeners on whichever proxy came back.
                initPosService(mContext);
                resetPosServiceListener();
                // Wakes threads parked in isBinderAlive or isOldVersionBinderAlive so they re-check
                // the new proxy instead of waiting out the full 5 seconds.
                PosServiceSupport.this.notifyAll();
            }
        }
    };

    /**
     * Checks only the v30 proxy and returns false at once when it is null, which lets callers go
     * on to the old-interface check. A set but unresponsive proxy makes the caller wait for a
     * reconnect; after waking, the field is read again because binderDied may have replaced it or
     * left it null.
     */
    private synchronized boolean isBinderAlive() {
        if (mPosServiceV30 != null) {
            // isBinderAlive is a local flag check, while pingBinder also makes a round trip to the
            // remote process; both must succeed for the proxy to count as usable.
            if (mPosServiceV30.asBinder().isBinderAlive() && mPosServiceV30.asBinder().pingBinder()) {
                return true;
            }
            TYLog.w(TAG, "binder not alive, wait 5s");
            try {
                // wait releases the monitor, so binderDied can take it and finish the reconnect;
                // its notifyAll ends the wait early, otherwise the thread resumes after 5 seconds.
                wait(5 * 1000);
            } catch (InterruptedException e) {
                // An interrupt simply ends the wait early and execution falls through to the
                // re-check.
                e.printStackTrace();
            }
            TYLog.w(TAG, "thread notify");
            if (mPosServiceV30 != null) {
                return mPosServiceV30.asBinder().isBinderAlive() && mPosServiceV30.asBinder().pingBinder();
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Same wait-and-recheck logic as isBinderAlive, applied to the old proxy; callers reach it
     * only after isBinderAlive has returned false.
     */
    private synchronized boolean isOldVersionBinderAlive() {
        if (mPosService != null) {
            if (mPosService.asBinder().isBinderAlive() && mPosService.asBinder().pingBinder()) {
                return true;
            }
            TYLog.w(TAG, "binder not alive, wait 5s");
            try {
                wait(5 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            TYLog.w(TAG, "thread notify");
            if (mPosService != null) {
                return mPosService.asBinder().isBinderAlive() && mPosService.asBinder().pingBinder();
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Example: with only the old proxy set, isBinderAlive returns false immediately, then
     * isOldVersionBinderAlive pings the old proxy and, if it answers, the data goes to its
     * transceive. If neither check passes, or the call throws a RemoteException, null is returned.
     */
    public byte[] transceive(byte[] data) {
        try {
            if (isBinderAlive()) {
                return mPosServiceV30.transceive(data);
            } else if (isOldVersionBinderAlive()) {
                return mPosService.transceive(data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same liveness checks as transceive, so it can block for the 5 second wait and then
     * return without sending anything.
     */
    public void cancel() {
        try {
            if (isBinderAlive()) {
                mPosServiceV30.cancel();
            } else if (isOldVersionBinderAlive()) {
                mPosService.cancel();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * v30 writes to the full path with native append. The old interface takes only a bare file
     * name, so the path is cut after its last slash and append is emulated by reading the old
     * contents first. Example: "/data/system/aid.txt" with stored "A\n" and data "B\n" saves
     * "A\nB\n" under "aid.txt".
     */
    public boolean saveSystemFile(String path, String data, boolean isAppend) {
        try {
            if (isBinderAlive()) {
                return mPosServiceV30.writeFile(path, data, isAppend);
            } else if (isOldVersionBinderAlive()) {
                // A path without any slash is used whole, because lastIndexOf returns -1 and
                // substring then starts at 0.
                String fileName = path.substring(path.lastIndexOf("/") + 1);

                if (isAppend) {
                    String oldData = mPosService.loadSystemFile(fileName);
                    // Null or empty old contents leave data unchanged, so the first append acts as
                    // a plain write.
                    if (!TextUtils.isEmpty(oldData)) {
                        data = oldData + data;
                    }
                }
                return mPosService.saveSystemFile(fileName, data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the write path, the read path checks only that a proxy field is set, with no ping or
     * wait.
     */
    public String loadSystemFile(String path) {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.readFile(path);
            } else if (mPosService != null) {
                // Only the file name reaches the old interface, so "/a/x.txt" and "/b/x.txt" both
                // send "x.txt".
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                return mPosService.loadSystemFile(fileName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same name stripping as loadSystemFile on the old interface.
     */
    public boolean deleteSystemFile(String path) {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.deleteFile(path);
            } else if (mPosService != null) {
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                return mPosService.deleteSystemFile(fileName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isFileExist(String path) {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.isFileExist(path);
            } else if (mPosService != null) {
                // The old interface has no existence query, so existence is inferred from the
                // loaded content: a null or empty load counts as absent, and a file with empty
                // content reports false.
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                String data = mPosService.loadSystemFile(fileName);

                return !TextUtils.isEmpty(data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Both interfaces receive the full path unchanged here, unlike the other old-interface file
     * calls.
     */
    public String[] querySystemFiles(String path) {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.querySystemFiles(path);
            } else if (mPosService != null) {
                return mPosService.querySystemFiles(path);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The v30 result is returned as is. The old interface returns multi-line output and only its
     * last line is kept, e.g. "Pending\nSuccess" yields "Success"; null or blank output yields
     * null.
     */
    public String installApp(String path) {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.appInstall(path);
            } else if (mPosService != null) {
                String res = mPosService.appInstall(path);
                if (res != null && res.trim().length() > 0) {
                    // String.split drops trailing empty pieces, so a trailing newline does not
                    // turn the kept line into an empty string.
                    String[] data = res.split("\n");
                    if (data.length > 0) {
                        return data[data.length - 1];
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same last-line extraction as installApp, applied to the uninstall output.
     */
    public String appUninstall(String pkgName) {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.appUninstall(pkgName);
            } else if (mPosService != null) {
                String res = mPosService.appUninstall(pkgName);
                if (res != null && res.trim().length() > 0) {
                    String[] data = res.split("\n");
                    if (data.length > 0) {
                        return data[data.length - 1];
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The date string is forwarded unparsed to whichever interface is present.
     */
    public boolean setSystemClock(String date) {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.setSystemClock(date);
            } else if (mPosService != null) {
                return mPosService.setSystemClock(date);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both interfaces implement this through hideNavigation, with the int array passed on
     * unchanged.
     */
    public void disableStatusBar(int[] type) {
        try {
            if (mPosServiceV30 != null) {
                mPosServiceV30.hideNavigation(type);
            } else if (mPosService != null) {
                mPosService.hideNavigation(type);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * No liveness check is made; a dead proxy surfaces as a RemoteException that is only printed.
     */
    public void reboot() {
        try {
            if (mPosServiceV30 != null) {
                mPosServiceV30.reboot();
            } else if (mPosService != null) {
                mPosService.reboot();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action and extras of the platform master clear broadcast, used only by recovery on the old
     * interface.
     */
    public static final String ACTION_MASTER_CLEAR = "android.intent.action.MASTER_CLEAR";
    public static final String EXTRA_REASON = "android.intent.extra.REASON";
    public static final String EXTRA_WIPE_EXTERNAL_STORAGE = "android.intent.extra.WIPE_EXTERNAL_STORAGE";
    /**
     * v30 performs recovery through the service; on the old interface a foreground-priority master
     * clear broadcast requesting an external storage wipe is sent from the stored context instead,
     * so mContext must have been set by initPosService.
     */
    public void recovery() {
        try {
            if (mPosServiceV30 != null) {
                mPosServiceV30.recovery();
            } else if (mPosService != null) {
                Intent clearIntent = new Intent(ACTION_MASTER_CLEAR);
                clearIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                clearIntent.putExtra(EXTRA_REASON, "MasterClearConfirm");
                clearIntent.putExtra(EXTRA_WIPE_EXTERNAL_STORAGE, true);
                mContext.sendBroadcast(clearIntent);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String getProperties(String key, String defValue) {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.getProperties(key, defValue);
            } else if (mPosService != null) {
                // The old interface reads the property locally through GPMethods rather than
                // through the service. defValue applies only inside the calls; with no proxy set
                // or a thrown RemoteException the method returns null.
                return GPMethods.getProperty(key, defValue);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean setProperties(String key, String value) {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.setProperties(key, value);
            } else if (mPosService != null) {
                return mPosService.setProperties(key, value);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setLed(int type, boolean isOpen) {
        try {
            if (mPosServiceV30 != null) {
                mPosServiceV30.setLed(type, isOpen);
            } else if (mPosService != null) {
                mPosService.setLed(type, isOpen);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The old interface reports getAPILevel() here, so the kind of string returned depends on
     * which proxy is set.
     */
    public String getVersionName() {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.getVersionName();
            } else if (mPosService != null) {
                return mPosService.getAPILevel();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /*
	 *  ************************************************************************************
	 *                           emv parameters add and get.
	 *  ************************************************************************************
	 */

    public void addAid(String aid) {
        try {
            if (mPosServiceV30 != null) {
                // On v30 each AID is stored as one line of a text file, appended with a trailing
                // newline; on the old interface it is converted by str2bytes and handed to the
                // service. This method does no duplicate check.
                mPosServiceV30.writeFile("/data/system/aid.txt", aid + "\n", true);
            } else if (mPosService != null) {
                mPosService.setAIDParam(GPMethods.str2bytes(aid));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * On v30 this reverses addAid by splitting the file on newlines and converting each line with
     * str2bytes. Example: "A\nB\n" gives two entries because the trailing empty piece is dropped.
     * A missing or empty file, no proxy, or a RemoteException returns the empty list created here.
     */
    public List<byte[]> getAids() {
        List<byte[]> aidList = new ArrayList<>();

        try {
            if (mPosServiceV30 != null) {
                String temp = mPosServiceV30.readFile("/data/system/aid.txt");
                if (!TextUtils.isEmpty(temp)) {
                    String[] aids = temp.split("\n");
                    // A blank line in the middle of the file still becomes an entry, converted
                    // from an empty string.
                    for (String aid : aids) {
                        aidList.add(GPMethods.str2bytes(aid));
                    }
                }
            } else if (mPosService != null) {
                ByteArray aid = mPosService.getAIDParam();
                if (aid != null) {
                    // On the old interface the list from the service's ByteArray replaces the
                    // local empty list.
                    aidList = aid.getByteArray();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return aidList;
    }

    /**
     * Same pattern as addAid, using its own file on v30 and the IC AID calls on the old interface.
     */
    public void addIcAid(String icAid) {
        try {
            if (mPosServiceV30 != null) {
                mPosServiceV30.writeFile("/data/system/ic_aid.txt", icAid + "\n", true);
            } else if (mPosService != null) {
                mPosService.setICAIDParam(GPMethods.str2bytes(icAid));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as getAids, over the IC AID file.
     */
    public List<byte[]> getIcAids() {
        List<byte[]> aidList = new ArrayList<>();

        try {
            if (mPosServiceV30 != null) {
                String temp = mPosServiceV30.readFile("/data/system/ic_aid.txt");
                if (!TextUtils.isEmpty(temp)) {
                    String[] aids = temp.split("\n");
                    for (String aid : aids) {
                        aidList.add(GPMethods.str2bytes(aid));
                    }
                }
            } else if (mPosService != null) {
                ByteArray aid = mPosService.getICAIDParam();
                if (aid != null) {
                    aidList = aid.getByteArray();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return aidList;
    }

    /**
     * Same pattern as addAid, using the RF AID file and calls.
     */
    public void addRfAid(String rfAid) {
        try {
            if (mPosServiceV30 != null) {
                mPosServiceV30.writeFile("/data/system/rf_aid.txt", rfAid + "\n", true);
            } else if (mPosService != null) {
                mPosService.setRFAIDParam(GPMethods.str2bytes(rfAid));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as getAids, over the RF AID file.
     */
    public List<byte[]> getRfAids() {
        List<byte[]> aidList = new ArrayList<>();

        try {
            if (mPosServiceV30 != null) {
                String temp = mPosServiceV30.readFile("/data/system/rf_aid.txt");
                if (!TextUtils.isEmpty(temp)) {
                    String[] aids = temp.split("\n");
                    for (String aid : aids) {
                        aidList.add(GPMethods.str2bytes(aid));
                    }
                }
            } else if (mPosService != null) {
                ByteArray aid = mPosService.getRFAIDParam();
                if (aid != null) {
                    aidList = aid.getByteArray();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return aidList;
    }

    /**
     * Each CAPK occupies one line on v30, so a value containing a newline would be read back by
     * getCapks as separate entries.
     */
    public void addCapk(String capk) {
        try {
            if (mPosServiceV30 != null) {
                mPosServiceV30.writeFile("/data/system/capk.txt", capk + "\n", true);
            } else if (mPosService != null) {
                mPosService.setCAPKParam(GPMethods.str2bytes(capk));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same newline parsing as getAids, over the CAPK file.
     */
    public List<byte[]> getCapks() {
        List<byte[]> capkList = new ArrayList<>();

        try {
            if (mPosServiceV30 != null) {
                String temp = mPosServiceV30.readFile("/data/system/capk.txt");
                if (!TextUtils.isEmpty(temp)) {
                    String[] capks = temp.split("\n");
                    for (String capk : capks) {
                        capkList.add(GPMethods.str2bytes(capk));
                    }
                }
            } else if (mPosService != null) {
                ByteArray capk = mPosService.getCAPKParam();
                if (capk != null) {
                    capkList = capk.getByteArray();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return capkList;
    }

    /**
     * On v30, clearing overwrites the file with empty text (append false) instead of deleting it;
     * getCapks treats empty content as having no entries.
     */
    public void clearCAPKParam() {
        try {
            if (mPosServiceV30 != null) {
                mPosServiceV30.writeFile("/data/system/capk.txt", "", false);
            } else if (mPosService != null) {
                mPosService.clearCAPKParam();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same truncation by empty write as clearCAPKParam, for the AID file.
     */
    public void clearAIDParam() {
        try {
            if (mPosServiceV30 != null) {
                mPosServiceV30.writeFile("/data/system/aid.txt", "", false);
            } else if (mPosService != null) {
                mPosService.clearAIDParam();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same truncation by empty write, for the IC AID file.
     */
    public void clearIcAIDParam() {
        try {
            if (mPosServiceV30 != null) {
                mPosServiceV30.writeFile("/data/system/ic_aid.txt", "", false);
            } else if (mPosService != null) {
                mPosService.clearICAIDParam();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same truncation by empty write, for the RF AID file.
     */
    public void clearRfAIDParam() {
        try {
            if (mPosServiceV30 != null) {
                mPosServiceV30.writeFile("/data/system/rf_aid.txt", "", false);
            } else if (mPosService != null) {
                mPosService.clearRFAIDParam();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /*
	 *  ************************************************************************************
	 *                           pos services listeners
	 *  ************************************************************************************
	 */

    public void setPosServiceListener() {
        try {
            // The listener is created and registered only once for each interface, so later calls
            // do nothing. The same field is reused by setCardSearchedListener and
            // setSecurityChipStartedListener rather than a second listener being registered.
            if (mPosServiceV30 != null) {
                if (posServiceListenerV30 == null) {
                    posServiceListenerV30 = new TYPosServiceListenerV30();
                    mPosServiceV30.setPosServiceListener(posServiceListenerV30);
                }
            } else if (mPosService != null) {
                if (securityChipListener == null) {
                    securityChipListener = new TYPosServiceListener();
                    mPosService.setSecurityChipListener(securityChipListener);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * On v30 the shared listener carries card events and only its inner callback is swapped. On
     * the old interface, each call creates and registers new Msc, IC and NFC card listeners that
     * all wrap the same callback, and the fields keep them for resetPosServiceListener.
     */
    public void setCardSearchedListener(TYCardSearchedListener cardListener) {
        try {
            if (mPosServiceV30 != null) {
                if (posServiceListenerV30 == null) {
                    posServiceListenerV30 = new TYPosServiceListenerV30();
                    mPosServiceV30.setPosServiceListener(posServiceListenerV30);
                }
                posServiceListenerV30.setCardSearchedListener(cardListener);
            } else if (mPosService != null) {
                mscCardListener = new TYPosServiceListener();
                mscCardListener.setCardSearchedListener(cardListener);
                mPosService.setMscCardListener(mscCardListener);

                icCardListener = new TYPosServiceListener();
                icCardListener.setCardSearchedListener(cardListener);
                mPosService.setICCardListener(icCardListener);

                nfcCardListener = new TYPosServiceListener();
                nfcCardListener.setCardSearchedListener(cardListener);
                mPosService.setNFCCardListener(nfcCardListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback is wrapped in an anonymous delegate that forwards each message and returns the
     * listener's bytes as the reply; ccidListener is captured, so it must be non-null by the time
     * a message arrives.
     */
    public void setCcidListener(final TYCcidListener ccidListener) {
        try {
            if (mPosServiceV30 != null) {
                mPosServiceV30.setCcidListener(new TYCcidDelegateV30() {
                    @Override
                    public byte[] onCcidReceived(byte slot, byte msgType, byte[] data) {
                        return ccidListener.onCcidReceived(slot, msgType, data);
                    }
                });
            } else if (mPosService != null) {
                mPosService.setCcidListener(new TYCcidDelegate() {
                    @Override
                    public byte[] onCcidReceived(byte slot, byte msgType, byte[] data) {
                        return ccidListener.onCcidReceived(slot, msgType, data);
                    }
                });
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the shared listener lazily on either interface, as setPosServiceListener does, then
     * sets the started callback on it. This setter catches any Exception, so runtime errors are
     * printed rather than thrown.
     */
    public void setSecurityChipStartedListener(TYSecurityChipStartedListener securityChipStartedListener) {
        try {
            if (mPosServiceV30 != null) {
                if (posServiceListenerV30 == null) {
                    posServiceListenerV30 = new TYPosServiceListenerV30();
                    mPosServiceV30.setPosServiceListener(posServiceListenerV30);
                }
                posServiceListenerV30.setSecurityChipStartedListener(securityChipStartedListener);
            } else if (mPosService != null) {
                if (securityChipListener == null) {
                    securityChipListener = new TYPosServiceListener();
                    mPosService.setSecurityChipListener(securityChipListener);
                }
                securityChipListener.setSecurityChipStartedListener(securityChipStartedListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置参数api
     */

    public boolean switchAppEnable(String packageName, boolean enable) {
        try {
            // Both interfaces expose this call; false covers no proxy, a RemoteException, or a
            // false answer from the service.
            if (mPosServiceV30 != null) {
                return mPosServiceV30.switchAppEnable(packageName, enable);
            } else if (mPosService != null) {
                return mPosService.switchAppEnable(packageName, enable);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean switchGPS(boolean enable) {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.switchGPS(enable);
            } else if (mPosService != null) {
                return mPosService.switchGPS(enable);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * v30 sets the APN through the service. The old interface uses the local APN helper with the
     * caller's context rather than the stored one: addAPN returning -1 is treated as failure,
     * otherwise the returned value is passed to setAPN and true is returned without checking that
     * step.
     */
    public boolean setAPN(Context context, String name, String apn, String user, String password) {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.setAPN(name, apn, user, password);
            } else if (mPosService != null) {
                APN apnHelper = new APN(context);
                int ret = apnHelper.addAPN(name, apn, user, password);
                if (ret == -1) {
                    return false;
                }
                apnHelper.setAPN(ret);
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * These info getters and the remaining methods exist only on v30; with only the old proxy set
     * they return null or false without calling anything.
     */
    public List<AppInfo> getAppInfo() {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.getAppInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public BatteryInfo getBatteryInfo() {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.getBatteryInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    public CpuInfo getCpuInfo() {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.getCpuInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    public DeviceInfo getDeviceInfo() {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.getDeviceInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    public MemoryInfo getMemoryInfo() {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.getMemoryInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    public NetworkInfo getNetworkInfo() {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.getNetworkInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    public StorageInfo getStorageInfo() {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.getStorageInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The time range is forwarded unchanged to the service.
     */
    public TrafficInfo getTrafficInfo(long startTime, long endTime) {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.getTrafficInfo(startTime, endTime);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean switchSettingsConfig(int configType, boolean enable) {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.switchSettingsConfig(configType, enable);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean lockDevice(String managePassword) {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.lockDevice(managePassword);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean unlockDevice() {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.unlockDevice();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean clearAppCache(String[] appPkgs) {
        try {
            if (mPosServiceV30 != null) {
                return mPosServiceV30.clearAppCache(appPkgs);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Calls the service once per language, with the flag true only for the first, and stops at the
     * first false. Example: ("en", "fr") sends ("en", true) then ("fr", false); if the first
     * returns false the second is never sent. Null or empty input returns false without a call.
     */
    public boolean setLanguage(String... languages) {
        try {
            if (mPosServiceV30 != null) {
                boolean res = false;
                if (languages == null || languages.length <= 0) {
                    return res;
                }

                for (int i = 0; i < languages.length; i++) {
                    if (i == 0) {
                        res = mPosServiceV30.setLanguage(languages[0], true);
                    } else {
                        res = mPosServiceV30.setLanguage(languages[i], false);
                    }
                    if (res == false) {
                        return res;
                    }
                }
                return res;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each Permission is converted to its string value before sending; a null permissions list
     * throws a NullPointerException, which the RemoteException catch does not handle.
     */
    public boolean setPermissions(String packageName, List<Permission> permissions) {
        try {
            if (mPosServiceV30 != null) {
                List<String> perList = new ArrayList<>();

                for (Permission permission : permissions) {
                    perList.add(permission.getValue());
                }

                return mPosServiceV30.setPermissions(packageName, perList);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
