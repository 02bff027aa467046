/*
 * Gives callers a single shared entry point to the card reader: it opens and closes the
 * magnetic-stripe, contact IC and contactless channels, reads and encrypts stripe data, and passes
 * IC, RF, PSAM, sector/block, value and Ultralight commands to a DeviceApi, returning its
 * CommandResponseData unchanged. Apart from setCardSearchedListener, every method returns null or
 * false when no DeviceApi was supplied. openReader clears the EmvTerminalImpl flags, then opens
 * the channels in order and closes all three if any open fails. A static CardAtr pulls an ATR out
 * of a raw response buffer, and getAtr renders it as hex.
 */
package com.cylalix.smartpos.tysmartposapi.inner.helper;

import com.cylalix.smartpos.emv.function.EmvTerminalImpl;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCardSearchedListener;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;
import com.cylalix.smartpos.tysmartposapi.inner.model.ATR;
import com.cylalix.smartpos.tysmartposapi.inner.model.CardInfo;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 读卡器助手
 */
public class CardReaderHelper {
    /**
     * Static, so the ATR stored through setAtr is the one read by getAtr, whichever caller stored
     * it.
     */
    public final static CardAtr cardAtr = new CardAtr();
    /**
     * LOG打印TAG name
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * May be null; each method that uses it checks for null first and returns null or false.
     */
    private final DeviceApi mDeviceApi;
    private final TerminalApi mTerminalApi;
    /**
     * Holds the single instance, created on the first getInstance call.
     */
    private static CardReaderHelper mCardReaderHelper;

    private CardReaderHelper(DeviceApi deviceApi, TerminalApi terminalApi) {
        mDeviceApi = deviceApi;
        mTerminalApi = terminalApi;
    }

    /**
     * The arguments are used only when the instance is first created; later calls return that
     * instance and ignore the APIs passed in.
     */
    public static CardReaderHelper getInstance(DeviceApi deviceApi, TerminalApi terminalApi) {
        if (mCardReaderHelper == null) {
            synchronized (CardReaderHelper.class) {
                if (mCardReaderHelper == null) {
                    mCardReaderHelper = new CardReaderHelper(deviceApi, terminalApi);
                }
            }
        }
        return mCardReaderHelper;
    }

    /**
     * Opens in the fixed order stripe, IC, contactless, and stops at the first open whose status
     * is not SW_OK. If mDeviceApi is null, comRes stays null, every check passes and the method
     * returns true without opening anything.
     */
    public boolean openReader(boolean msr, boolean ic, boolean contactlessIc) {
        // Both EMV flags are cleared before any channel opens; nothing in this method sets them
        // again.
        EmvTerminalImpl.isRF = false;
        EmvTerminalImpl.isIC = false;
        CommandResponseData comRes = null;
        if (msr) {
            //打开磁条卡通道
            if (null != mDeviceApi) {
                comRes = mDeviceApi.openMsc();
                TYLog.d(TAG, "打开磁条卡通道:" + (comRes == null ? "null" : comRes.getStatusCode()));
            }
            // Only 0x9000 counts as success here; a null response is let through. On failure every
            // channel is closed, not just those opened so far.
            if (comRes != null && comRes.getStatusCode() != DeviceApi.SW_OK) {
                closeReader(true, true, true);
                return false;
            }
        }
        if (ic) {
            //打开IC卡通道
            if (null != mDeviceApi) {
                comRes = mDeviceApi.openIC();
                TYLog.d(TAG, "打开IC卡通道:" + (comRes == null ? "null" : comRes.getStatusCode()));
            }
            if (comRes != null && comRes.getStatusCode() != DeviceApi.SW_OK) {
                closeReader(true, true, true);
                return false;
            }
        }
        if (contactlessIc) {
            //打开非接触卡通道
            if (null != mDeviceApi) {
                comRes = mDeviceApi.openNFC();
                TYLog.d(TAG, "打开NFC通道:" + (comRes == null ? "null" : comRes.getStatusCode()));
            }
            if (comRes != null && comRes.getStatusCode() != DeviceApi.SW_OK) {
                closeReader(true, true, true);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null until CardAtr.setAtr has stored a non-empty ATR; otherwise returns the stored
     * bytes as a hex string.
     */
    public String getAtr() {
        if (null == cardAtr.getAtr()) {
            return null;
        }
        return GPMethods.bytesToHexString(cardAtr.getAtr());
    }

    /**
     * Returns true if at least one requested channel closed with status 0x9000. Returns false when
     * none were requested, all failed, or there is no device.
     */
    public boolean closeReader(boolean msr, boolean ic, boolean contactlessIc) {
        if (null == mDeviceApi) {
            return false;
        }
        CommandResponseData comRes;
        // Ends up true if any requested close succeeded; every requested channel is closed even
        // when an earlier close failed.
        boolean operResult = false;
        if (msr) {
            //关闭磁条卡通道
            comRes = mDeviceApi.closeMsc();
            TYLog.d(TAG, "关闭磁条卡通道:" + (comRes == null ? "null" : comRes.getStatusCode()));
            if (comRes != null && comRes.getStatusCode() == DeviceApi.SW_OK) {
                operResult = true;
            } else {
                TYLog.e(TAG, "关闭磁条卡通道失败");
            }
        }
        if (ic) {
            //关闭IC卡通道
            comRes = mDeviceApi.closeIC();
            TYLog.d(TAG, "关闭IC卡通道:" + (comRes == null ? "null" : comRes.getStatusCode()));
            if (comRes != null && comRes.getStatusCode() == DeviceApi.SW_OK) {
                operResult = true;
            } else {
                TYLog.e(TAG, "关闭IC卡通道失败");
            }
        }
        if (contactlessIc) {
            //关闭非接触卡通道
            comRes = mDeviceApi.closeNFC();
            TYLog.d(TAG, "关闭NFC通道:" + (comRes == null ? "null" : comRes.getStatusCode()));
            if (comRes != null && comRes.getStatusCode() == DeviceApi.SW_OK) {
                operResult = true;
            } else {
                TYLog.e(TAG, "关闭非接卡通道失败");
            }
        }
        return operResult;
    }

    public void setCardSearchedListener(TYCardSearchedListener listener) {
        // Unlike the other methods, this one has no null check and needs mTerminalApi to be set.
        mTerminalApi.setCardSearchedListener(listener);
    }

    public CardInfo subCommonGetMscData() {
        if (null == mDeviceApi) {
            return null;
        }
        // Index is key group times PinPadHelper.KEY_COUNT plus 1, so key group 0 gives index 1
        // whatever KEY_COUNT is.
        int randomGroupKeyIndex = mDeviceApi.getKeyGroup() * PinPadHelper.KEY_COUNT + 1;
        return subCommonGetMscData(randomGroupKeyIndex);
    }

    public CardInfo subCommonGetMscData(int randomGroupKeyId) {
        if (null == mDeviceApi) {
            return null;
        }
        return mDeviceApi.getMscDataEx(randomGroupKeyId);
    }

    public boolean isTrackEncrypt(boolean isEncrypt) {
        if (null == mDeviceApi) {
            return false;
        }
        return mDeviceApi.isTrackEncrypt(isEncrypt);
    }

    public CommandResponseData powerOn() {
        if (null == mDeviceApi) {
            return null;
        }
        // Always passes 0 as the byte argument, as powerOff and isCardExists do too.
        return mDeviceApi.icPowerOn((byte) 0);
    }

    public CommandResponseData powerOff() {
        if (null == mDeviceApi) {
            return null;
        }
        return mDeviceApi.icPowerOff((byte) 0);
    }

    public CommandResponseData halt() {
        if (null == mDeviceApi) {
            return null;
        }
        return mDeviceApi.nfcHalt();
    }

    public CommandResponseData active() {
        if (null == mDeviceApi) {
            return null;
        }
        return mDeviceApi.nfcActive();
    }

    public CommandResponseData isCardExists() {
        if (null == mDeviceApi) {
            return null;
        }
        return mDeviceApi.isCardExists((byte) 0);
    }

    public CommandResponseData getRfCardATR() {
        if (null == mDeviceApi) {
            return null;
        }
        return mDeviceApi.getRfCardATR();
    }

    public CommandResponseData transmitIC(byte[] sendBytes) {
        if (null == mDeviceApi) {
            return null;
        }
        return mDeviceApi.transmitIC(sendBytes);
    }

    public CommandResponseData transmitRF(byte[] sendBytes) {
        if (null == mDeviceApi) {
            return null;
        }
        return mDeviceApi.transmitRF(sendBytes);
    }


    //SAM卡操作
    public CommandResponseData openPSAMCard(int psamNo) {
        // psamNo is passed on as an int, while the sector and block methods below narrow their
        // ints to bytes.
        if (null == mDeviceApi) {
            return null;
        }
        return mDeviceApi.openPSAMCard(psamNo);
    }

    public CommandResponseData closePSAMCard(int psamNo) {
        if (null == mDeviceApi) {
            return null;
        }
        return mDeviceApi.closePSAMCard(psamNo);
    }

    public CommandResponseData transmitPSAM(int psamNo, byte[] command) {
        if (null == mDeviceApi) {
            return null;
        }
        return mDeviceApi.transmitPSAM(psamNo, command);
    }

    /**
     * 校验密码
     *
     * @param sector
     * @param mode
     * @param key
     */
    public CommandResponseData verifyKey(int sector, byte[] key, int mode) {
        if (null == mDeviceApi) {
            return null;
        }
        // Parameter order changes here: callers give (sector, key, mode), and the device receives
        // (sector, mode, key). Casting to byte keeps only the low 8 bits, so sector 256 becomes 0
        // and 200 becomes -56.
        return mDeviceApi.verifyKey((byte) sector, (byte) mode, key);
    }

    public CommandResponseData readBlock(int sector, int block) {
        if (null == mDeviceApi) {
            return null;
        }
        // sector and block are narrowed to bytes in the same way as in verifyKey.
        return mDeviceApi.readBlock((byte) sector, (byte) block);
    }

    /**
     * 写数据
     *
     * @param sector
     * @param block
     * @return
     */
    public CommandResponseData writeBlock(int sector, int block, byte[] data) {
        if (null == mDeviceApi) {
            return null;
        }
        return mDeviceApi.writeBlock((byte) sector, (byte) block, data);
    }

    /**
     * 读取金额值
     *
     * @param sector
     * @param block
     * @return
     */
    public CommandResponseData readValue(int sector, int block) {
        if (null == mDeviceApi) {
            return null;
        }
        return mDeviceApi.readValue((byte) sector, (byte) block);
    }

    /**
     * 写金额值
     *
     * @param sector
     * @param block
     * @param value
     */
    public CommandResponseData writeValue(int sector, int block, byte[] value) {
        if (null == mDeviceApi) {
            return null;
        }
        return mDeviceApi.writeValue((byte) sector, (byte) block, value);
    }

    /**
     * 增加金额值
     *
     * @param sector
     * @param block
     * @param value
     */
    public CommandResponseData increaseValue(int sector, int block, int value) {
        if (null == mDeviceApi) {
            return null;
        }
        // ByteBuffer writes big-endian by default, so 100 becomes 00 00 00 64 and -1 becomes FF FF
        // FF FF.
        return mDeviceApi.increaseValue((byte) sector, (byte) block, ByteBuffer.allocate(4).putInt(value).array());
    }

    /**
     * 减少金额值
     *
     * @param sector
     * @param block
     * @param value
     */
    public CommandResponseData decreaseValue(int sector, int block, int value) {
        if (null == mDeviceApi) {
            return null;
        }
        // Uses the same 4-byte big-endian encoding as increaseValue, so the amount is sent as a
        // positive count and not negated.
        return mDeviceApi.decreaseValue((byte) sector, (byte) block, ByteBuffer.allocate(4).putInt(value).array());
    }

    /**
     * 读mifareUl卡
     *
     * @param block 块号
     * @return 读卡结果
     */
    public CommandResponseData readMifareUltralightCard(int block) {
        if (null == mDeviceApi) {
            return null;
        }
        // block is narrowed to a byte, so only its low 8 bits reach the device.
        return mDeviceApi.readMifareUltralightCard((byte) block);
    }

    /**
     * 写mifareUltralight卡
     *
     * @param block     块号
     * @param writeData 写入卡片数据
     * @return 写卡结果
     */
    public CommandResponseData writeMifareUltralightCard(int block, byte[] writeData) {
        if (null == mDeviceApi) {
            return null;
        }
        return mDeviceApi.writeMifareUltralightCard((byte) block, writeData);
    }

    /**
     * 加密二磁道数据
     *
     * @param track2Data
     * @return
     */
    public CommandResponseData subCommonEncTrack2Data(String track2Data) {
        if (null == mDeviceApi) {
            return null;
        }
        // Same index rule as subCommonGetMscData: key group times KEY_COUNT, plus 1.
        int randomGroupKeyIndex = mDeviceApi.getKeyGroup() * PinPadHelper.KEY_COUNT + 1;
        return subCommonEncTrack2Data(randomGroupKeyIndex, track2Data);
    }

    /**
     * 使用指定密钥索引加密二磁道数据
     *
     * @param randomGroupKeyId
     * @param track2Data
     * @return
     */
    public CommandResponseData subCommonEncTrack2Data(int randomGroupKeyId, String track2Data) {
        if (null == mDeviceApi) {
            return null;
        }
        // The track 2 string is passed through unchanged; any formatting or padding is left to the
        // device call.
        return mDeviceApi.encryptTrack2Data(randomGroupKeyId, track2Data);
    }


    /**
     * 保存 ATR
     */
    public static class CardAtr {
        /**
         * Each CardAtr owns one ATR object; setAtr replaces its contents in place.
         */
        private final ATR atr = new ATR();

        public byte[] getAtr() {
            return atr.getAtr();
        }

        public void setAtr(byte[] data) {
            // Five bytes are the minimum needed to read the length at index 4; a shorter or null
            // input clears any ATR stored earlier.
            if (null == data || data.length < 5) {
                atr.setAtr(null);
                return;
            }
            // Java bytes are signed, so a length byte from 0x80 to 0xFF reads as negative and,
            // like 0, clears the ATR.
            int atrLen = data[4];
            if (atrLen > 0) {
                // The ATR starts right after the five header bytes; a length byte of 3 copies
                // indices 5 to 7. If the buffer is shorter than atrLen + 5, copyOfRange pads the
                // result with zero bytes, so a 6-byte buffer with length 3 yields one real byte
                // and two zeros.
                atr.setAtr(Arrays.copyOfRange(data, 5, atrLen + 5));
            } else {
                atr.setAtr(null);
            }
        }
    }

}
