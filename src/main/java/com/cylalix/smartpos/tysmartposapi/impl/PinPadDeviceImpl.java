/*
 * Implements the pin pad device interface as a process-wide singleton that turns each call into a
 * command for the secure element, mostly through the helper built in the constructor and, for the
 * plain master key load, through raw commands sent to the terminal. Most methods check their
 * arguments, call one helper method and map its response: device OK becomes 0, other status words
 * are returned unchanged, 2 marks bad input and 1 remains when no response comes back. PIN entry
 * is asynchronous: startPinPad registers a receiver and launches the keyboard screen, and the
 * receiver forwards key presses and the final result to the listener before unregistering itself.
 * The RSA methods build 256-byte padded blocks here and pass them to the helper with a mode
 * number.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.cylalix.smartpos.tysmartposapi.OperationResult;
import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.helper.PinPadHelper;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.inner.model.GetSignResponseEntity;
import com.cylalix.smartpos.tysmartposapi.inner.model.X500Principal;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadConfig;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadDevice;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadResult;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadResultListener;
import com.cylalix.smartpos.tysmartposapi.utils.CRC16Util;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;
import com.cylalix.tysecuritypin.customkeyboard.model.KeyInfo;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;

public class PinPadDeviceImpl extends BasePos implements PinPadDevice {
    private final String TAG = "PinPadDeviceImpl";
    /**
     * Block size in bytes for the RSA operations below; every padded block built here is exactly
     * this long.
     */
    private final int RSA2048_DATA_LEN = 256;
    /**
     * Broadcast action on which the keyboard screen reports key presses and the final result; the
     * receiver filters on it and checks it again in onReceive.
     */
    public final String PINPAD = "com.cylalix.tysecuritypin.keyboard.result";
    /**
     * Lazily created shared instance, so the listener and receiver fields below are shared by
     * every caller in the process.
     */
    private static PinPadDeviceImpl pinPadDevice;

    /**
     * Listener of the most recent startPinPad call; a newer call replaces it, so only one PIN
     * entry is reported at a time.
     */
    private PinPadResultListener mListener;
    /**
     * Currently registered result receiver, or null once a final result has arrived; both
     * startPinPad overloads and the receiver itself use it to avoid registering twice or
     * unregistering twice.
     */
    private BroadcastReceiver receiver;

    private final PinPadHelper mPinPadHelper;

    private PinPadDeviceImpl() {
        super();
        // The helper is built from the device and terminal APIs that the base class provides, so
        // the base constructor must run first.
        mPinPadHelper = PinPadHelper.getInstance(getDeviceApi(), getTerminalApi());
    }

    /**
     * 获取功能管理类实例
     */
    public static PinPadDeviceImpl getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer test from each building an
        // instance.
        if (pinPadDevice == null) {
            synchronized (PinPadDeviceImpl.class) {
                if (pinPadDevice == null) {
                    pinPadDevice = new PinPadDeviceImpl();
                }
            }
        }
        return pinPadDevice;
    }

    @Override
    public int selectKeyGroup(int index) {
        // Starts at 1 so a missing helper or a null response is reported as a general failure
        // instead of success.
        int res = 1;
        // Only negative indexes are rejected here; any upper limit is left to the device, whose
        // status word is returned unchanged.
        if (index < 0) {
            TYLog.d(TAG, "不支持的密钥索引");
            return 2;
        } else {
            CommandResponseData commandResponseData = null;
            if (mPinPadHelper != null) {
                commandResponseData = mPinPadHelper.selectKeyGroup(index);
            }
            if (commandResponseData != null) {
                int state = commandResponseData.getStatusCode();
                if (state == DeviceApi.SW_OK) {
                    res = 0;
                } else {
                    res = state;
                }
            }
        }
        return res;
    }

    @Override
    public int updateMainKey(String mainKey, String checkValue) {
        int res = 1;
        // The trimmed length must be a multiple of 8, e.g. 16 or 32 characters pass and 15 fails
        // with 2; an empty string also passes because 0 % 8 is 0.
        if (mainKey == null || mainKey.trim().length() % 8 != 0) {
            TYLog.d(TAG, "待更新主秘钥有误");
            return 2;
        }
        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.updateMainKey(mainKey, checkValue);
        }
        if (commandResponseData != null) {
            int state = commandResponseData.getStatusCode();
            if (state == DeviceApi.SW_OK) {
                res = 0;
            } else {
                res = state;
            }
        }
        return res;
    }

    @Override
    public int updatePlainMainKey(String mainKey) {
        // Unlike the other key loaders, this one skips the helper and sends four fixed commands
        // straight to the terminal, stopping with 1 at the first one whose status code is not 0.
        int res = 1;
        if (mainKey == null || mainKey.trim().length() % 8 != 0) {
            TYLog.d(TAG, "待更新主秘钥有误");
            return 2;
        }
        // First fixed five-byte command; it must succeed before the key is sent.
        String styleCmd = GPMethods.bytesToHexString(new byte[]{(byte) 0x80, 0x29, 0x01, 0x00, 0x00});
        OperationResult operationResult = getPosTerminal().transceive(styleCmd);
        if (operationResult.getStatusCode() != 0) {
            return 1;
        }
        // Second fixed command, sent only after the first one succeeded.
        styleCmd = GPMethods.bytesToHexString(new byte[]{(byte) 0x80, 0x2C, 0x00, 0x00, 0x00});
        operationResult = getPosTerminal().transceive(styleCmd);
        if (operationResult.getStatusCode() != 0) {
            return 1;
        }
        // The last header byte carries the key's byte count, taken as half of its hex length, e.g.
        // 32 hex characters give 16 (0x10); the key bytes follow the header in one buffer.
        byte[] commandHead = new byte[]{(byte) 0x80, 0x24, (byte) 0xFF, 0x00, (byte) (mainKey.length() / 2)};
        byte[] commandData = GPMethods.str2bytes(mainKey);
        byte[] wholeCmd = new byte[commandHead.length + commandData.length];
        System.arraycopy(commandHead, 0, wholeCmd, 0, commandHead.length);
        System.arraycopy(commandData, 0, wholeCmd, commandHead.length, commandData.length);
        styleCmd = GPMethods.bytesToHexString(wholeCmd);
        operationResult = getPosTerminal().transceive(styleCmd);
        if (operationResult.getStatusCode() != 0) {
            return 1;
        }
        // Closing fixed command; it differs from the first command only in its third byte, and 0
        // is returned only once all four commands succeed.
        styleCmd = GPMethods.bytesToHexString(new byte[]{(byte) 0x80, 0x29, 0x00, 0x00, 0x00});
        operationResult = getPosTerminal().transceive(styleCmd);
        if (operationResult.getStatusCode() != 0) {
            return 1;
        }
        res = 0;
        return res;
    }

    @Override
    public int updateWorkKey(int type, String key, String checkValue) {
        int res = 1;
        // Same length rule as the master key: the trimmed key length must be a multiple of 8
        // characters.
        if (key == null || key.trim().length() % 8 != 0) {
            TYLog.d(TAG, "待更新工作秘钥有误");
            return 2;
        }
        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.updateWorkKey(type, key, checkValue);
        }
        if (commandResponseData != null) {
            int state = commandResponseData.getStatusCode();
            if (state == DeviceApi.SW_OK) {
                res = 0;
            } else {
                res = state;
            }
        }
        return res;
    }

    @Override
    public int updateTransKey(String transKey) {
        int res = 1;
        // A key whose trimmed length is not a multiple of 8 characters is rejected with 2 before
        // the device is contacted.
        if (transKey == null || transKey.trim().length() % 8 != 0) {
            TYLog.d(TAG, "");
            return 2;
        }
        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.updateTransKey(transKey);
        }
        if (commandResponseData != null) {
            int state = commandResponseData.getStatusCode();
            if (state == DeviceApi.SW_OK) {
                res = 0;
            } else {
                res = state;
            }
        }
        return res;
    }

    @Override
    public int setEnAlgorithm(int algorithm) {
        // No argument check here; the algorithm value goes to the device as given and its status
        // word decides the result.
        int res = 1;
        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.setEnAlgorithm(algorithm);
        }
        if (commandResponseData != null) {
            int state = commandResponseData.getStatusCode();
            if (state == DeviceApi.SW_OK) {
                res = 0;
            } else {
                res = state;
            }
        }
        return res;
    }

    @Override
    public OperationResult calculateMac(byte[] data, int calMode, Object... otherParams) {
        OperationResult operationResult = new OperationResult();
        String random = null;
        CommandResponseData commandResponseData = null;
        if (data == null || data.length == 0) {
            TYLog.e(TAG, "待计算数据为空");
            operationResult.setStatusCode(2);
            return operationResult;
        }

        if (otherParams != null && otherParams.length > 0) {
            if (otherParams[0] instanceof String) {
                random = (String) otherParams[0];
            } else if (otherParams[0] instanceof byte[]) {
                random = GPMethods.bytesToHexString((byte[]) otherParams[0]);
            }
        }
        if (mPinPadHelper != null) {
            // The data is sent as a hex string and the mode as its low 8 bits.
            commandResponseData = mPinPadHelper.calculateMac(GPMethods.bytesToHexString(data), (byte) calMode, random);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            String mac = (String) commandResponseData.getData();
            if (statusCode == DeviceApi.SW_OK) {
                operationResult.setStatusCode(0);
                // On success the status is 0 but the data field is set only when the device
                // returned a non-empty MAC.
                if (mac != null && mac.length() > 0) {
                    operationResult.setData(mac);
                }
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }
        return operationResult;
    }

    @Override
    public OperationResult getRandom() {
        OperationResult operationResult = new OperationResult();
        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.getRandom();
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            String encryptData = (String) commandResponseData.getData();
            if (statusCode == DeviceApi.SW_OK) {
                operationResult.setStatusCode(0);
                if (encryptData != null && encryptData.length() > 0) {
                    TYLog.d(TAG, "getRandom = " + encryptData);
                    operationResult.setData(encryptData);
                }
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }
        return operationResult;
    }

    @Override
    public OperationResult encryptData(int keyId, byte[] data, int calMode, byte[]... vector) {
        OperationResult operationResult = new OperationResult();
        CommandResponseData commandResponseData = null;
        String encryptData = null;

        if (data == null || data.length == 0) {
            TYLog.e(TAG, "encryptData params error!");
            operationResult.setStatusCode(2);
            return operationResult;
        }

        // 补齐到8字节的整数倍：先补0x80，其余补0x00
        if (data.length % 8 != 0) {
            int length = data.length;
            // Pads up to the next multiple of 8: for 13 bytes needLength is 16, byte 13 becomes
            // 0x80 and bytes 14 and 15 become 0x00; for 7 bytes only byte 7 is added, set to 0x80.
            // Input already a multiple of 8 gets no padding, so 8 bytes stay 8.
            int needLength = length + (8 - length % 8);
            // copyOf returns a new array, so the caller's array is not changed by the padding.
            data = Arrays.copyOf(data, needLength);
            Arrays.fill(data, length, length + 1, (byte) 0x80);
            if (needLength > length + 1) {
                Arrays.fill(data, length + 1, needLength, (byte) 0x00);
            }
        }
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.encryptData(keyId, data, calMode, vector);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            encryptData = (String) commandResponseData.getData();
            if (statusCode == DeviceApi.SW_OK) {
                operationResult.setStatusCode(0);
                if (encryptData != null && encryptData.length() > 0) {
                    operationResult.setData(encryptData);
                }
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }
        return operationResult;
    }

    @Override
    public OperationResult encryptKSN(String KSN, String scatterFactor) {
        OperationResult operationResult = new OperationResult();
        CommandResponseData commandResponseData = null;
        String encryptData = null;

        if (KSN == null || KSN.length() == 0 || scatterFactor == null
                || scatterFactor.length() == 0) {
            TYLog.e(TAG, "");
            operationResult.setStatusCode(2);
            return operationResult;
        }
        byte[] ksnBuffer = KSN.getBytes();
        byte[] scatterFactorBuffer = scatterFactor.getBytes();
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.getEncryptedUnionDefinedTerminalSN(ksnBuffer,
                    scatterFactorBuffer);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            encryptData = (String) commandResponseData.getData();
            if (statusCode == DeviceApi.SW_OK) {
                operationResult.setStatusCode(0);
                if (encryptData != null && encryptData.length() > 0) {
                    operationResult.setData(encryptData);
                }
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }
        return operationResult;
    }

    @Override
    public void startPinPad(PinPadConfig pinPadConfig, PinPadResultListener listener) {

        this.mListener = listener;
        // Unregistering the previous receiver first keeps at most one receiver alive, so a result
        // is never delivered twice.
        if (receiver != null) {
            getContext().getApplicationContext().unregisterReceiver(receiver);
        }
        receiver = new TYBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PINPAD);
        // The receiver is registered on the application context, so it survives the calling
        // activity going away while the keyboard screen is open.
        getContext().getApplicationContext().registerReceiver(receiver, intentFilter);

        Intent it = new Intent("com.cylalix.tysecuritypin.keyboard.main");
        it.putExtras(pinPadConfig.getConfig());
        // An Activity caller gets the screen with request code 101; any other context needs
        // FLAG_ACTIVITY_NEW_TASK, because Android refuses to start an activity from a non-activity
        // context without it.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(it, 101);
        } else {
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(it);
        }
    }

    @Override
    public void startPinPad(PinPadConfig pinPadConfig, ArrayList<KeyInfo> keyInfos,
                            PinPadResultListener listener) {

        this.mListener = listener;
        if (receiver != null) {
            getContext().getApplicationContext().unregisterReceiver(receiver);
        }
        receiver = new TYBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PINPAD);
        getContext().getApplicationContext().registerReceiver(receiver, intentFilter);

        Intent it = new Intent("com.cylalix.tysecuritypin.keyboard.custom.main");
        it.putParcelableArrayListExtra("keyInfo", keyInfos);
        it.putExtras(pinPadConfig.getConfig());
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(it, 101);
        } else {
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(it);
        }
    }

    @Override
    public void cancelPinPad() {
        Intent intent = new Intent();
        intent.setAction("com.cylalix.tysecuritypin.cancel");
        getContext().sendBroadcast(intent);
    }

    @Override
    public void generateKeyPair(String aliasPrivateKey, int algorithm, int keySize) {
        mPinPadHelper.generateKeyPair(aliasPrivateKey, algorithm, keySize);
    }

    @Override
    public boolean injectPublicKeyCertificate(String alias, String aliasPrivateKey, byte[] bufCert, int dataFormat) {
        return mPinPadHelper.injectPublicKeyCertificate(alias, aliasPrivateKey, bufCert, dataFormat);
    }

    @Override
    public boolean injectPrivateKey(byte[] keyBuffer, int dataFormat) {
        return mPinPadHelper.injectPrivateKey(keyBuffer, dataFormat);
    }

    @Override
    public boolean injectRootCertificate(int certType, String alias, byte[] bufCert, int dataFormat) {
        return mPinPadHelper.injectRootCertificate(certType, alias, bufCert, dataFormat);
    }

    @Override
    public byte[] getCertificate(int certType, String alias, int dataFormat) {
        return mPinPadHelper.getCertificate(certType, alias, dataFormat);
    }

    @Override
    public boolean deleteCertificate(int certType, String alias) {
        return mPinPadHelper.deleteCertificate(certType, alias);
    }

    @Override
    public String[] queryCertificates(int certType) {
        return mPinPadHelper.queryCertificates(certType);
    }

    @Override
    public boolean deleteKeyPair(String aliasPrivateKey) {
        return mPinPadHelper.deleteKeyPair(aliasPrivateKey);
    }

    @Override
    public byte[] generateCSR(String aliasPrivateKey, X500Principal subject) {
        return mPinPadHelper.generateCSR(aliasPrivateKey, subject);
    }

    @Override
    public byte[] encrypt(int algorithm, String aliasPrivateKey, byte[] bufPlain) {
        return mPinPadHelper.encrypt(algorithm, aliasPrivateKey, bufPlain);
    }

    @Override
    public byte[] decrypt(int algorithm, String aliasPrivateKey, byte[] bufCipher) {
        return mPinPadHelper.decrypt(algorithm, aliasPrivateKey, bufCipher);
    }

    @Override
    public boolean switchScreenControlToK21(String[] position, int timeout, int minLen, int maxLen) {
        return mPinPadHelper.switchScreenControlToK21(position, timeout, minLen, maxLen);
    }

    @Override
    public GetSignResponseEntity getSignNum() {
        return mPinPadHelper.getSignNum();
    }

    @Override
    public boolean releaseK21ScreenControl() {
        return mPinPadHelper.releaseK21ScreenControl();
    }


    @Override
    public OperationResult getEncPinBlock(String pin, int mode, int pinFormat, String random, String pan) {
        OperationResult operationResult = new OperationResult();
        CommandResponseData commandResponseData = null;
        String encryptData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.getEncPinBlock(pin, mode, pinFormat, random, pan);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            encryptData = (String) commandResponseData.getData();
            if (statusCode == DeviceApi.SW_OK) {
                operationResult.setStatusCode(0);
                if (encryptData != null && encryptData.length() > 0) {
                    operationResult.setData(encryptData);
                }
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }
        return operationResult;
    }




    /**
     * Inner receiver that reads the shared mListener and receiver fields of the enclosing
     * instance; the integer constants are the values of the "type" extra.
     */
    class TYBroadcastReceiver extends BroadcastReceiver {
        public final int PINPAD_SWITCH_FAILURE = -2;

        public final int CONFIRM_WITH_PIN = -1;
        public final int CONFIRM_WITHOUT_PIN = 0x14;
        public final int CANCEL = 0x15;
        public final int TIME_OUT = 0x16;
        public final int ON_CLICK = 0x17;
        public final int CANCEL_BROADCAST = 0x18;
        /**
         * Not matched by any branch below, so this type falls into the -3 result like any other
         * unknown value.
         */
        public final int EXCEPTION = 0xFFFFFF01;

        public final String TYPE = "type";
        public final String PIN_BLOCK = "pinblock";
        public final String COUNT = "count";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PINPAD.equals(action)) {
                // A missing "type" extra defaults to 0, which matches no constant and therefore
                // ends as result code -3.
                int type = intent.getIntExtra(TYPE, 0);

                // Key presses only report the count and return early, leaving the receiver
                // registered for later presses and the final result.
                if (type == ON_CLICK) {
                    int count = intent.getIntExtra(COUNT, 0);
                    TYLog.i("PinPadDeviceImpl", "count : " + count);
                    if (mListener != null) {
                        mListener.onKeyDown(count);
                    }
                    return;
                }

                PinPadResult pinPadResult = new PinPadResult();
                // Maps screen outcomes to result codes: PIN confirmed gives 0 with the pin block,
                // confirm without PIN gives 1, user or broadcast cancel gives -1, timeout gives -2
                // and anything else gives -3.
                if (type == CONFIRM_WITH_PIN) {
                    String encPin = intent.getStringExtra(PIN_BLOCK);
                    pinPadResult.setResultCode(0);
                    pinPadResult.setPinBlock(encPin);
                } else if (type == CONFIRM_WITHOUT_PIN) {
                    pinPadResult.setResultCode(1);
                } else if (type == CANCEL || type == CANCEL_BROADCAST) {
                    pinPadResult.setResultCode(-1);
                } else if (type == TIME_OUT) {
                    pinPadResult.setResultCode(PINPAD_SWITCH_FAILURE);
                } else {
                    pinPadResult.setResultCode(-3);
                }
                TYLog.i("PinPadDeviceImpl", "PinPadResult : " + pinPadResult.toString());
                if (mListener != null) {
                    mListener.onGetPinPadResult(pinPadResult);
                }

                // After a final result the receiver unregisters itself and clears the field, so a
                // later startPinPad does not try to unregister it again.
                if (receiver != null) {
                    context.getApplicationContext().unregisterReceiver(receiver);
                    receiver = null;
                }
            }
        }
    }

    @Override
    public int updateMainKey(int transferKeyIndex, int mainKeyIndex, String mainKey, String checkValue) {
        int res = 1;
        if (mainKey == null || mainKey.trim().length() % 8 != 0) {
            TYLog.e(TAG, "待更新主秘钥有误");
            return 2;
        }
        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.updateMainKey(transferKeyIndex, mainKeyIndex, mainKey, checkValue);
        }
        if (commandResponseData != null) {
            int state = commandResponseData.getStatusCode();
            if (state == DeviceApi.SW_OK) {
                res = 0;
            } else {
                res = state;
            }
        }
        return res;
    }

    @Override
    public int updateWorkKey(int mainKeyIndex, int workKeyIndex, String workKey, String checkValue) {
        int res = 1;
        if (workKey == null || workKey.trim().length() % 8 != 0) {
            TYLog.e(TAG, "待更新工作秘钥有误");
            return 2;
        }
        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.updateWorkKey(mainKeyIndex, workKeyIndex, workKey, checkValue);
        }
        if (commandResponseData != null) {
            int state = commandResponseData.getStatusCode();
            if (state == DeviceApi.SW_OK) {
                res = 0;
            } else {
                res = state;
            }
        }
        return res;
    }

    @Override
    public OperationResult getKcv(int keyType, int keyIndex, int kcvLen) {
        OperationResult operationResult = new OperationResult();
        CommandResponseData commandResponseData = null;
        String kcv = null;

        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.getKcv(keyType, keyIndex, kcvLen);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            kcv = (String) commandResponseData.getData();
            if (statusCode == DeviceApi.SW_OK) {
                operationResult.setStatusCode(0);
                if (kcv != null && kcv.length() > 0) {
                    operationResult.setData(kcv);
                }
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }
        return operationResult;
    }

    @Override
    public OperationResult encryptData(int keyIndex, int calMode, byte[] data) {
        OperationResult operationResult = new OperationResult();
        CommandResponseData commandResponseData = null;
        String encryptData = null;

        if (data == null || data.length == 0) {    
            TYLog.e(TAG, "encryptData params error!");
            operationResult.setStatusCode(2);
            return operationResult;
        }

        // 补齐到8字节的整数倍：先补0x80，其余补0x00
        if (data.length % 8 != 0) {
            int length = data.length;
            int needLength = length + (8 - length % 8);
            data = Arrays.copyOf(data, needLength);
            Arrays.fill(data, length, length + 1, (byte) 0x80);
            if (needLength > length + 1) {
                Arrays.fill(data, length + 1, needLength, (byte) 0x00);
            }
        }
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.encryptData(keyIndex, calMode, data);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            encryptData = (String) commandResponseData.getData();
            if (statusCode == DeviceApi.SW_OK) {
                operationResult.setStatusCode(0);
                if (encryptData != null && encryptData.length() > 0) {
                    operationResult.setData(encryptData);
                }
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }
        return operationResult;
    }

    @Override
    public OperationResult getEncPinBlock(int keyIndex, String pin, String pan, int pinFormat) {
        OperationResult operationResult = new OperationResult();
        CommandResponseData commandResponseData = null;
        String encryptData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.getEncPinBlock(keyIndex, pin, pan, pinFormat);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            encryptData = (String) commandResponseData.getData();
            if (statusCode == DeviceApi.SW_OK) {
                operationResult.setStatusCode(0);
                if (encryptData != null && encryptData.length() > 0) {
                    operationResult.setData(encryptData);
                }
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }
        return operationResult;
    }

    @Override
    public OperationResult calculateMac(int keyIndex, byte[] data, int algorithm) {
        OperationResult operationResult = new OperationResult();
        String mac = null;
        CommandResponseData commandResponseData = null;
        if (data == null || data.length == 0) {
            TYLog.e(TAG, "待计算数据为空");
            operationResult.setStatusCode(2);
            return operationResult;
        }
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.calculateMac(keyIndex, GPMethods.bytesToHexString(data), (byte) algorithm);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            mac = (String) commandResponseData.getData();
            if (statusCode == DeviceApi.SW_OK) {
                operationResult.setStatusCode(0);
                if (mac != null && mac.length() > 0) {
                    operationResult.setData(mac);
                }
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }
        return operationResult;
    }


    @Override
    public int updateTransKey(int transferKeyIndex, String clearTransferKey) {
        int res = 1;
        if (clearTransferKey == null || clearTransferKey.trim().length() % 8 != 0) {
            TYLog.e(TAG, "");
            return 2;
        }
        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.updateTransKey(transferKeyIndex, clearTransferKey);
        }
        if (commandResponseData != null) {
            int state = commandResponseData.getStatusCode();
            if (state == DeviceApi.SW_OK) {
                res = 0;
            } else {
                res = state;
            }
        }
        return res;
    }

    @Override
    public int updateMainKey(int mainKeyIndex, String mainKey) {
        int res = 1;
        if (mainKey == null || mainKey.trim().length() % 8 != 0) {
            TYLog.e(TAG, "待更新主秘钥有误");
            return 2;
        }
        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.updateMainKey(mainKeyIndex, mainKey);
        }
        if (commandResponseData != null) {
            int state = commandResponseData.getStatusCode();
            if (state == DeviceApi.SW_OK) {
                res = 0;
            } else {
                res = state;
            }
        }
        return res;
    }

    @Override
    public int updateWorkKey(int workKeyIndex, String workKey) {
        int res = 1;
        if (workKey == null || workKey.trim().length() % 8 != 0) {
            TYLog.e(TAG, "待更新工作秘钥有误");
            return 2;
        }
        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.updateWorkKey(workKeyIndex, workKey);
        }
        if (commandResponseData != null) {
            int state = commandResponseData.getStatusCode();
            if (state == DeviceApi.SW_OK) {
                res = 0;
            } else {
                res = state;
            }
        }
        return res;
    }

    @Override
    public int dukptUpdateKey(int transferKeyIndex, int keyIndex, int keyType, String keyData, String ksn) {
        int res = 1;
        // Only emptiness is checked for the key data and KSN, with no length multiple rule as in
        // the other key loaders.
        if (keyData == null || keyData.length() == 0 || ksn == null || ksn.length() == 0) {
            TYLog.d(TAG, "待更新秘钥为空");
            return 2;
        } else {
            CommandResponseData commandResponseData = null;
            if (mPinPadHelper != null) {
                commandResponseData = mPinPadHelper.dukptUpdateKey(transferKeyIndex, keyIndex, keyType, keyData, ksn);
            }
            if (commandResponseData != null) {
                int state = commandResponseData.getStatusCode();
                if (state == DeviceApi.SW_OK) {
                    res = 0;
                } else {
                    res = state;
                }
            }
        }
        return res;
    }

    @Override
    public int dukptKsnIncrease(int keyIdx) {
        int res = 1;
        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.dukptKsnIncrease(keyIdx);
        }
        if (commandResponseData != null) {
            int state = commandResponseData.getStatusCode();
            if (state == DeviceApi.SW_OK) {
                res = 0;
            } else {
                res = state;
            }
        }
        return res;
    }

    @Override
    public OperationResult dukptGetKsn(int keyIndex) {
        OperationResult operationResult = new OperationResult();
        CommandResponseData commandResponseData = null;
        String encryptData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.dukptGetKsn(keyIndex);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            encryptData = (String) commandResponseData.getData();
            if (statusCode == DeviceApi.SW_OK) {
                operationResult.setStatusCode(0);
                operationResult.setData(encryptData);
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }
        return operationResult;
    }

    @Override
    public OperationResult dukptEncrypt(int keyIndex, int calMode, byte[] data) {
        OperationResult operationResult = new OperationResult();
        CommandResponseData commandResponseData = null;
        String encryptData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.dukptEncrypt(keyIndex, calMode, data);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            encryptData = (String) commandResponseData.getData();
            if (statusCode == DeviceApi.SW_OK) {
                operationResult.setStatusCode(0);
                operationResult.setData(encryptData);
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }
        return operationResult;
    }

    @Override
    public int setCipherMode(int cipherMode) {
        int res = 1;
        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.setCipherMode(cipherMode);
        }
        if (commandResponseData != null) {
            int state = commandResponseData.getStatusCode();
            if (state == DeviceApi.SW_OK) {
                res = 0;
            } else {
                res = state;
            }
        }
        return res;
    }

    @Override
    public int setInitVector(byte[] iv) {
        int res = 1;
        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.setInitVector(iv);
        }
        if (commandResponseData != null) {
            int state = commandResponseData.getStatusCode();
            if (state == DeviceApi.SW_OK) {
                res = 0;
            } else {
                res = state;
            }
        }
        return res;
    }

    @Override
    public int saveRSAKey(int keyType, byte[] key) {
        int res = 1;
        // Only type 0x00 or 0x01 is accepted; any other value returns 2 before the key is looked
        // at.
        if (keyType != 0x00 && keyType != 0x01) {
            TYLog.e(TAG, "写入公钥或私钥类型参数有误");
            return 2;
        }
        if (key == null || key.length == 0) {
            TYLog.e(TAG, "");
            return 2;
        }
        // A CRC16 over the whole key is converted from hex to bytes and appended after the key,
        // e.g. a 270-byte key is sent as 270 key bytes followed by the CRC bytes.
        String crc16Str = CRC16Util.getCrc16(key, key.length);
        byte[] crc16Buf = GPMethods.str2bytes(crc16Str);
        TYLog.e(TAG, "" + GPMethods.bytesToHexString(crc16Buf));

        byte[] dataBuf = new byte[key.length + crc16Buf.length];
        System.arraycopy(key, 0, dataBuf, 0, key.length);
        System.arraycopy(crc16Buf, 0, dataBuf, key.length, crc16Buf.length);

        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.saveRSAKey(keyType, dataBuf);
        }
        if (commandResponseData != null) {
            int state = commandResponseData.getStatusCode();
            if (state == DeviceApi.SW_OK) {
                res = 0;
            } else {
                res = state;
            }
        }
        return res;
    }

    @Override
    public int clearRSAKeys() {
        int res = 1;
        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            // Clears key type 0x00 and then type 0x01, the same two types saveRSAKey accepts.
            commandResponseData = mPinPadHelper.clearRSAKey((byte) 0x00);
        }
        if (commandResponseData != null) {
            int state = commandResponseData.getStatusCode();
            if (state == DeviceApi.SW_OK) {
                res = 0;
            } else {
                res = state;
            }
        }
        // The second clear runs even when the first failed, so both types are always attempted.
        int res1 = 1;
        CommandResponseData commandResponseData1 = null;
        if (mPinPadHelper != null) {
            commandResponseData1 = mPinPadHelper.clearRSAKey((byte) 0x01);
        }
        if (commandResponseData1 != null) {
            int state = commandResponseData1.getStatusCode();
            if (state == DeviceApi.SW_OK) {
                res1 = 0;
            } else {
                res1 = state;
            }
        }
        // 两次都成功返回0，否则返回第一个失败的状态码
        if (res == 0 && res1 == 0) {
            res = 0;
        } else if (res == 0) {
            res = res1;
        }
        return res;
    }

    @Override
    public OperationResult encryptDataRSA(byte[] data) {
        OperationResult operationResult = new OperationResult();
        OperationResult groupResult;
        StringBuilder rsaDataBuf = new StringBuilder();
        if (data == null || data.length == 0) {
            TYLog.e(TAG, "待加密的数据为空");
            operationResult.setStatusCode(2);
            return operationResult;
        }

        byte[] originDataBuf;

        int group = 0;

        // PKCS#1 v1.5 填充占用11字节
        int maxDataLen = RSA2048_DATA_LEN - 11;
        // Rounds up the block count: 500 bytes gives ceil(500 / 245) = 3 blocks of 245, 245 and 10
        // bytes.
        group = (int) Math.ceil(data.length / (float) maxDataLen);
        TYLog.e(TAG, "encryptData group : " + group);

        for (int groupIndex = 0; groupIndex < group; groupIndex++) {
            // Only the last block may be shorter; it takes whatever remains after the full blocks.
            if (groupIndex == group - 1) {
                originDataBuf = new byte[data.length - maxDataLen * groupIndex];
                System.arraycopy(data, maxDataLen * groupIndex, originDataBuf, 0, data.length - maxDataLen * groupIndex);
            } else {
                originDataBuf = new byte[maxDataLen];
                System.arraycopy(data, maxDataLen * groupIndex, originDataBuf, 0, maxDataLen);
            }
            groupResult = encryptRSA(originDataBuf);
            operationResult.setStatusCode(groupResult.getStatusCode());
            if (groupResult.getStatusCode() != 0) {
                operationResult.setData("");
                return operationResult;
            }
            rsaDataBuf.append(groupResult.getData());
            TYLog.i(TAG, "groupIndex : " + groupIndex);
            TYLog.i(TAG, "groupResult : " + groupResult.getData());
        }
        operationResult.setData(rsaDataBuf.toString());
        return operationResult;
    }

    /**
     * Builds one 256-byte block laid out as 00 02, random non-zero filler, 00, then the data, and
     * sends it to the device with mode 0.
     */
    private OperationResult encryptRSA(byte[] originDataBuf) {
        OperationResult operationResult = new OperationResult();
        byte[] paddingDataBuf = new byte[RSA2048_DATA_LEN];
        // Three bytes go to the two leading markers and the separator; a 245-byte block leaves 8
        // filler bytes, a 10-byte block leaves 243.
        int paddingLen = RSA2048_DATA_LEN - originDataBuf.length - 3;

        byte[] PS = new byte[paddingLen];
        SecureRandom secureRandom = new SecureRandom();
        int randomNum = 0;
        for (int index = 0; index < paddingLen; index++) {
            // nextInt(255) gives 0 to 254, so adding 1 keeps every filler byte in 1 to 255; a zero
            // here would be read as the separator when the padding is removed.
            randomNum = 1 + secureRandom.nextInt(255);
            PS[index] = (byte) randomNum;
        }
        paddingDataBuf[0] = 0x00;
        paddingDataBuf[1] = 0x02;
        System.arraycopy(PS, 0, paddingDataBuf, 2, paddingLen);
        paddingDataBuf[2 + paddingLen] = 0x00;
        System.arraycopy(originDataBuf, 0, paddingDataBuf, 3 + paddingLen, originDataBuf.length);

        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.rsaEncDecData(0, paddingDataBuf);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            String encryptedData = (String) commandResponseData.getData();
            if (statusCode == DeviceApi.SW_OK) {
                operationResult.setStatusCode(0);
                operationResult.setData(encryptedData);
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }
        return operationResult;
    }

    @Override
    public OperationResult decryptDataRSA(byte[] data) {
        OperationResult operationResult = new OperationResult();
        OperationResult groupResult;
        StringBuilder rsaDataBuf = new StringBuilder();
        if (data == null || data.length == 0) {
            TYLog.e(TAG, "待加密的数据为空");
            operationResult.setStatusCode(2);
            return operationResult;
        }

        byte[] originDataBuf;
        int group = 0;

        int maxDataLen = RSA2048_DATA_LEN;
        // 512 bytes give two blocks; 300 bytes give two blocks of 256 and 44, and the short one is
        // still sent to the device.
        group = (int) Math.ceil(data.length / (float) maxDataLen);
        TYLog.e(TAG, "decryptData group : " + group);

        for (int groupIndex = 0; groupIndex < group; groupIndex++) {
            if (groupIndex == group - 1) {
                originDataBuf = new byte[data.length - maxDataLen * groupIndex];
                System.arraycopy(data, maxDataLen * groupIndex, originDataBuf, 0, data.length - maxDataLen * groupIndex);
            } else {
                originDataBuf = new byte[maxDataLen];
                System.arraycopy(data, maxDataLen * groupIndex, originDataBuf, 0, maxDataLen);
            }
            groupResult = decryptRSA(originDataBuf);
            operationResult.setStatusCode(groupResult.getStatusCode());
            if (groupResult.getStatusCode() != 0) {
                operationResult.setData("");
                return operationResult;
            }
            rsaDataBuf.append(groupResult.getData());
            TYLog.i(TAG, "groupIndex : " + groupIndex);
        }
        operationResult.setData(rsaDataBuf.toString());
        return operationResult;
    }

    /**
     * Decrypts one block on the device with mode 0x01 and strips the padding from the returned hex
     * string.
     */
    private OperationResult decryptRSA(byte[] encData) {
        OperationResult operationResult = new OperationResult();
        if (encData == null || encData.length == 0) {
            TYLog.e(TAG, "待解密的数据为空");
            operationResult.setStatusCode(2);
            return operationResult;
        }

        String paddingData = null;
        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.rsaEncDecData(0x01, encData);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            paddingData = (String) commandResponseData.getData();
            if (statusCode == DeviceApi.SW_OK) {
                operationResult.setStatusCode(0);
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }
        // A missing or empty reply returns at once, with whatever status the device gave and no
        // data.
        if (paddingData == null || TextUtils.isEmpty(paddingData)) {
            return operationResult;
        }

        // 去掉首字节后，第一个0x00之后即为原始数据
        paddingData = paddingData.substring(2);
        // The remaining hex is read as bytes so the separator can be found at a byte position, not
        // at an arbitrary character pair.
        byte[] paddingDataBuf = GPMethods.str2bytes(paddingData);

        // The first zero byte ends the filler; the text after it is the data. Byte index i maps to
        // hex offset (i + 1) * 2, e.g. a zero at byte 8 returns the text from character 18. With
        // no zero byte the data stays unset.
        for (int index = 0; index < paddingDataBuf.length; index++) {
            if (paddingDataBuf[index] == 0x00) {
                String originData = paddingData.substring((index + 1) * 2);
                operationResult.setData(originData);
                return operationResult;
            }
        }
        return operationResult;
    }

    @Override
    public OperationResult signRSA(byte[] data) {
        OperationResult operationResult = new OperationResult();
        if (data == null || data.length == 0) {
            TYLog.e(TAG, "待签名的数据为空");
            operationResult.setStatusCode(2);
            return operationResult;
        }
        String hashBuf = null;
        try {
            hashBuf = GPMethods.computeHash(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A hashing failure, caught and printed above, leaves the hash null and is reported as 2.
        if (hashBuf == null || TextUtils.isEmpty(hashBuf)) {
            TYLog.e(TAG, "");
            operationResult.setStatusCode(2);
            return operationResult;
        }
        // The same fixed prefix is used by verifyRSASignature, so a signature made here is checked
        // against the same bytes; the prefix is 19 bytes long.
        hashBuf = "3031300D060960864801650304020105000420" + hashBuf;
        TYLog.e(TAG, "待签名的数据HASH : " + hashBuf);

        byte[] hashDataBuf = GPMethods.str2bytes(hashBuf);
        byte[] paddingDataBuf = new byte[RSA2048_DATA_LEN];
        // Filler length is 256 minus the prefixed hash and three marker bytes, e.g. a 32-byte hash
        // gives 19 + 32 = 51 bytes and 202 filler bytes.
        int paddingLen = RSA2048_DATA_LEN - hashDataBuf.length - 3;
        byte[] PS = new byte[paddingLen];
        for (int index = 0; index < paddingLen; index++) {
            // The filler is all 0xFF, unlike the random filler used for encryption, and sits
            // between 00 01 and the 00 separator.
            PS[index] = (byte) 0xFF;
        }
        paddingDataBuf[0] = 0x00;
        paddingDataBuf[1] = 0x01;
        System.arraycopy(PS, 0, paddingDataBuf, 2, paddingLen);
        paddingDataBuf[2 + paddingLen] = 0x00;
        System.arraycopy(hashDataBuf, 0, paddingDataBuf, 3 + paddingLen, hashDataBuf.length);
        TYLog.i(TAG, "signRSA paddingData : " + GPMethods.bytesToHexString(paddingDataBuf));

        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            commandResponseData = mPinPadHelper.rsaEncDecData(0x03, paddingDataBuf);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            String encryptedData = (String) commandResponseData.getData();
            if (statusCode == DeviceApi.SW_OK) {
                operationResult.setStatusCode(0);
                operationResult.setData(encryptedData);
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }
        return operationResult;
    }

    @Override
    public int verifyRSASignature(byte[] data, byte[] signature) {
        int res = 1;
        if (data == null || data.length == 0) {
            TYLog.e(TAG, "验签的原始数据块为空");
            return 2;
        }

        if (signature == null || signature.length == 0) {
            TYLog.e(TAG, "验签的签名数据块为空");
            return 2;
        }

        String hashBuf = null;
        try {
            hashBuf = GPMethods.computeHash(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A hash failure returns 1 here, not 2 as in signRSA.
        if (hashBuf == null || TextUtils.isEmpty(hashBuf)) {
            TYLog.e(TAG, "");
            return res;
        }
        hashBuf = "3031300D060960864801650304020105000420" + hashBuf;
        TYLog.e(TAG, "验签的原始数据块hash : " + hashBuf);

        CommandResponseData commandResponseData = null;
        if (mPinPadHelper != null) {
            // Mode 0x02 recovers the signed block from the signature; the hash is compared here,
            // not on the device.
            commandResponseData = mPinPadHelper.rsaEncDecData(0x02, signature);
        }
        if (commandResponseData != null) {
            int statusCode = commandResponseData.getStatusCode();
            if (statusCode == DeviceApi.SW_OK) {
                String encryptedData = (String) commandResponseData.getData();
                if (encryptedData != null && !TextUtils.isEmpty(encryptedData)) {
                    // The search starts at character 2 to step over the first hex byte, and
                    // everything after the next "00" is taken as the signed content.
                    int pos = encryptedData.indexOf("00", 2);
                    encryptedData = encryptedData.substring(pos + 2);

                    // The comparison ignores case, so upper and lower case hex from the hash
                    // routine and the device still match.
                    if (hashBuf.equalsIgnoreCase(encryptedData)) {
                        res = 0;
                    }
                }
            } else {
                res = statusCode;
            }
            // Logs the raw response and status for every reply, whether or not it matched.
            TYLog.e(TAG, "CommandResponseData : " + ((commandResponseData.getData() != null) ? commandResponseData.getData() : "null"));
            TYLog.e(TAG, "CommandResponseData : " + commandResponseData.getStatusCode());
        }
        return res;
    }
}
