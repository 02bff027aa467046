package com.cylalix.smartpos.tysmartposapi.inner.api;

import com.cylalix.smartpos.support.posservice.PosServiceSupport;
import com.cylalix.smartpos.tysmartposapi.inner.helper.PinPadHelper;
import com.cylalix.smartpos.tysmartposapi.inner.model.CardInfo;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The SDK's client of the terminal's secure processor (K21). Each call builds one APDU
 * (CLA INS P1 P2 Lc data), sends it through the system service's transceive and reads the reply
 * (data, then SW1 SW2). Lc is one byte, or 00 and two bytes above 255 bytes of data. 0x9000 is
 * success.
 *
 * <p>The command set (CLA {@link #CLA}) is the INS constants below; their comments give P1, P2
 * and the data.
 */
public class DeviceApi {

    public static final int SW_OK = 0x9000;
    public static final byte CLA = (byte) 0x80;

    /** P1 0 serial number, 1 product number, 2 the union-defined terminal SN (KSN); reply ASCII. */
    public static final byte INS_GET_ID = 0x10;
    /** P1 slot 0 or 1, data: the UTF-8 text. */
    public static final byte INS_WRITE_CUSTOM = 0x12;
    /** P1 slot 0 or 1; reply: the UTF-8 text. */
    public static final byte INS_READ_CUSTOM = 0x13;
    /** P1 length; reply: that many random bytes. */
    public static final byte INS_GET_RANDOM = 0x14;
    /** data: length of the SN, SN, scatter factor; reply: the SN encrypted under the factor's key. */
    public static final byte INS_ENC_TERMINAL_SN = 0x15;
    /** P1 key group. */
    public static final byte INS_SELECT_KEY_GROUP = 0x20;
    /** reply: one byte, the key group. */
    public static final byte INS_GET_KEY_GROUP = 0x21;
    /**
     * P1 key type ({@link #KEY_TRANSFER}, {@link #KEY_MAIN}, {@link #KEY_WORK}), P2 index, data:
     * index of the key it is encrypted under (0xFF plain), key length, key, check value (may be
     * empty).
     */
    public static final byte INS_LOAD_KEY = 0x22;
    /** Inside a key session only: P1 0xFF the selected key group's main key, data: the plain key. */
    public static final byte INS_LOAD_PLAIN_MAIN_KEY = 0x24;
    /** P1 key type, P2 index, data: check value length; reply: the check value. */
    public static final byte INS_GET_KCV = 0x26;
    /** P1 work key index, P2 0 encrypt 1 decrypt, data: multiple of 8 bytes. */
    public static final byte INS_CRYPT = 0x27;
    /** P1 PIN key index, P2 PIN block format (0 ISO 9564 format 0), data: PIN length, PIN, PAN (ASCII). */
    public static final byte INS_PIN_BLOCK = 0x28;
    /** P1 1 opens, 0 ends a key-loading session. */
    public static final byte INS_KEY_SESSION = 0x29;
    /** P1 MAC key index, P2 algorithm, data: the message; reply: 8-byte MAC. */
    public static final byte INS_MAC = 0x2A;
    /** P1 algorithm. */
    public static final byte INS_SET_ALGORITHM = 0x2B;
    /** P1 0 ECB, 1 CBC. */
    public static final byte INS_SET_CIPHER_MODE = 0x2C;
    /** data: 8-byte initial vector. */
    public static final byte INS_SET_IV = 0x2D;
    /** P1 DUKPT slot, P2 key type (0 plain IPEK, 1 under the transfer key), data: transfer key index, key length, key, 10-byte KSN. */
    public static final byte INS_DUKPT_LOAD = 0x30;
    /** P1 DUKPT slot. */
    public static final byte INS_DUKPT_KSN_INC = 0x31;
    /** P1 DUKPT slot; reply: the KSN. */
    public static final byte INS_DUKPT_GET_KSN = 0x32;
    /** P1 DUKPT slot, P2 0 encrypt 1 decrypt, data: the data. */
    public static final byte INS_DUKPT_CRYPT = 0x33;
    /** P1 0 public, 1 private key, data: the key (X.509 or PKCS#8 DER) and its CRC-16. */
    public static final byte INS_RSA_SAVE = 0x40;
    /** P1 0 public, 1 private key. */
    public static final byte INS_RSA_CLEAR = 0x41;
    /** P1 0 public encrypt, 1 private decrypt, 2 public (verify), 3 private (sign); raw 2048-bit blocks. */
    public static final byte INS_RSA = 0x42;
    /** data: the certificate key. */
    public static final byte INS_CERT_KEY = 0x50;
    /** reply: 8 random bytes that the next certificate's check value covers. */
    public static final byte INS_CERT_RANDOM = 0x51;
    /** P1 index, data: 4-byte check value, certificate. */
    public static final byte INS_CERT_INJECT = 0x52;
    /** P1 algorithm, data: alias length, alias, data length (2 bytes), data; reply: the cipher text. */
    public static final byte INS_ENCRYPT_ALIAS = 0x53;
    /** data: the key positions, timeout, minimum and maximum length. */
    public static final byte INS_SCREEN_TO_K21 = 0x60;
    /** reply: count of keys, last button, SW. */
    public static final byte INS_GET_SIGN_NUM = 0x61;
    public static final byte INS_SCREEN_RELEASE = 0x62;
    /** P1 channel (0 magnetic, 1 IC, 2 contactless), P2 1 open 0 close. */
    public static final byte INS_CHANNEL = (byte) 0x80;
    /** P1 slot, P2 1 power on (reply: the ATR) 0 power off. */
    public static final byte INS_IC_POWER = (byte) 0x81;
    /** P1 slot; reply: 01 a card is in, 00 none. */
    public static final byte INS_CARD_EXISTS = (byte) 0x83;
    /** P1 0 IC, 1 contactless, 2 PSAM (P2 its id), data: the card's APDU; reply: the card's answer. */
    public static final byte INS_TRANSMIT = (byte) 0x84;
    /** P1 1 activate, 0 halt, 2 the ATR of the card in the field. */
    public static final byte INS_RF = (byte) 0x85;
    /** P1 PSAM id, P2 1 open 0 close. */
    public static final byte INS_PSAM = (byte) 0x88;
    /** P1 sector, P2 0x60 key A or 0x61 key B, data: 6-byte key. */
    public static final byte INS_MIFARE_AUTH = (byte) 0x89;
    /** P1 sector, P2 block (for all the Mifare block commands). */
    public static final byte INS_MIFARE_READ = (byte) 0x8A;
    public static final byte INS_MIFARE_WRITE = (byte) 0x8B;
    public static final byte INS_MIFARE_READ_VALUE = (byte) 0x8C;
    public static final byte INS_MIFARE_WRITE_VALUE = (byte) 0x8D;
    public static final byte INS_MIFARE_INCREMENT = (byte) 0x8E;
    public static final byte INS_MIFARE_DECREMENT = (byte) 0x8F;
    /** P1 page. */
    public static final byte INS_UL_READ = (byte) 0x90;
    public static final byte INS_UL_WRITE = (byte) 0x91;
    /** P1 key index; reply: 1 if encrypted, then each track as length and bytes. */
    public static final byte INS_MSC_DATA = (byte) 0x92;
    /** P1 1 on, 0 off. */
    public static final byte INS_TRACK_ENCRYPT = (byte) 0x93;
    /** P1 key index, data: track 2 (ASCII). */
    public static final byte INS_ENC_TRACK2 = (byte) 0x94;
    /** P1 P2 address, data: length; reply: the tag's bytes. */
    public static final byte INS_TAG_READ = (byte) 0xA0;
    /** P1 P2 address, data: the bytes. */
    public static final byte INS_TAG_WRITE = (byte) 0xA1;
    /** 9000 when the tag's signature is right. */
    public static final byte INS_TAG_VERIFY = (byte) 0xA2;
    /** P1 0 main, 1 selected child application; reply: type, length, version, SW. */
    public static final byte INS_FW_VERSION = (byte) 0xB0;
    /** CLA 00, P1 04: selects the child application whose 5-byte id is the data; 6A86 when none has it. */
    public static final byte INS_SELECT_CHILD = (byte) 0xA4;
    /** P1 0 main, 1 child: 9000 when that area can take a download. */
    public static final byte INS_FW_CHECK = (byte) 0xB2;
    /** P1 0 main, 1 child: erases the area. */
    public static final byte INS_FW_ERASE = (byte) 0xB3;
    /** P1 0 main, 1 child, data: 4-byte offset, image bytes. */
    public static final byte INS_FW_DOWNLOAD = (byte) 0xB4;
    /** P1 0 main, 1 child, data: the file's header; installs the downloaded image. */
    public static final byte INS_FW_BACKUP = (byte) 0xB5;

    public static final int KEY_TRANSFER = 0;
    public static final int KEY_MAIN = 1;
    public static final int KEY_WORK = 2;
    private static final int PLAIN = 0xFF;

    private final PosServiceSupport mPosServiceSupport;

    public DeviceApi(PosServiceSupport posServiceSupport) {
        mPosServiceSupport = posServiceSupport;
    }

    /**
     * One APDU of the command set.
     */
    private static byte[] command(byte ins, int p1, int p2, byte[] data) {
        int len = data == null ? 0 : data.length;
        int head = len > 255 ? 7 : 5;
        byte[] cmd = new byte[head + len];
        cmd[0] = CLA;
        cmd[1] = ins;
        cmd[2] = (byte) p1;
        cmd[3] = (byte) p2;
        if (len > 255) {
            cmd[5] = (byte) (len >> 8);
            cmd[6] = (byte) len;
        } else {
            cmd[4] = (byte) len;
        }
        if (len > 0) {
            System.arraycopy(data, 0, cmd, head, len);
        }
        return cmd;
    }

    public byte[] transceive(byte[] cmd) {
        return mPosServiceSupport.transceive(cmd);
    }

    /**
     * Sends an APDU; the reply's data comes back as hex. Null when nothing came back.
     */
    public CommandResponseData transmit(byte[] cmd) {
        byte[] res = transceive(cmd);
        if (res == null || res.length < 2) {
            return null;
        }
        int sw = ((res[res.length - 2] & 0xFF) << 8) | (res[res.length - 1] & 0xFF);
        return new CommandResponseData(sw, GPMethods.bytesToHexString(res, res.length - 2));
    }

    public void cancel() {
        mPosServiceSupport.cancel();
    }

    private CommandResponseData send(byte ins, int p1, int p2, byte[] data) {
        return transmit(command(ins, p1, p2, data));
    }

    private static boolean ok(CommandResponseData res) {
        return res != null && res.getStatusCode() == SW_OK;
    }

    /**
     * The reply's data bytes when the status is 9000, else null.
     */
    private byte[] dataOf(CommandResponseData res) {
        return ok(res) ? GPMethods.str2bytes((String) res.getData()) : null;
    }

    private String text(byte ins, int p1) {
        byte[] data = dataOf(send(ins, p1, 0, null));
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    private static byte[] concat(byte[]... parts) {
        int len = 0;
        for (byte[] p : parts) {
            len += p.length;
        }
        byte[] out = new byte[len];
        int pos = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, pos, p.length);
            pos += p.length;
        }
        return out;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /*
     * Identity, custom data, random, certificates.
     */

    public String getDeviceSN() {
        return text(INS_GET_ID, 0);
    }

    public String getDevicePN() {
        return text(INS_GET_ID, 1);
    }

    public String getUnionDefinedTerminalSN() {
        return text(INS_GET_ID, 2);
    }

    public CommandResponseData writeCustomData(int position, String data) {
        return send(INS_WRITE_CUSTOM, position, 0, utf8(data));
    }

    /**
     * The data of a successful read is the text that was written.
     */
    public CommandResponseData readCustomData(int position) {
        CommandResponseData res = send(INS_READ_CUSTOM, position, 0, null);
        byte[] data = dataOf(res);
        return data == null ? res : new CommandResponseData(SW_OK, new String(data, StandardCharsets.UTF_8));
    }

    public CommandResponseData getRandom() {
        return send(INS_GET_RANDOM, 8, 0, null);
    }

    public CommandResponseData getEncryptedUnionDefinedTerminalSN(byte[] unionDefinedTerminalSN, byte[] scatterFactor) {
        return send(INS_ENC_TERMINAL_SN, 0, 0,
                concat(new byte[]{(byte) unionDefinedTerminalSN.length}, unionDefinedTerminalSN, scatterFactor));
    }

    public boolean updateCertificateKey(String certificateKey) {
        return ok(send(INS_CERT_KEY, 0, 0, GPMethods.str2bytes(certificateKey)));
    }

    public String getCertificateRandom() {
        CommandResponseData res = send(INS_CERT_RANDOM, 0, 0, null);
        return ok(res) ? (String) res.getData() : null;
    }

    /**
     * Sends the certificate file at path; checkValue is the hex the processor checks it by.
     */
    public boolean injectCertificate(int index, String path, String checkValue) {
        File file = new File(path);
        byte[] cert = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            if (in.read(cert) != cert.length) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return ok(send(INS_CERT_INJECT, index, 0, concat(GPMethods.str2bytes(checkValue), cert)));
    }

    public byte[] encrypt(int algorithm, byte[] indata) {
        return dataOf(send(INS_ENCRYPT_ALIAS, algorithm, 0, indata));
    }

    /*
     * Keys and cryptography.
     */

    public CommandResponseData selectKeyGroup(int index) {
        return send(INS_SELECT_KEY_GROUP, index, 0, null);
    }

    /**
     * The selected key group, 0 when the processor does not answer.
     */
    public int getKeyGroup() {
        byte[] data = dataOf(send(INS_GET_KEY_GROUP, 0, 0, null));
        return data == null || data.length == 0 ? 0 : data[0] & 0xFF;
    }

    private CommandResponseData loadKey(int type, int index, int underIndex, String key, String checkValue) {
        byte[] keyBytes = GPMethods.str2bytes(key);
        byte[] kcv = checkValue == null ? new byte[0] : GPMethods.str2bytes(checkValue);
        return send(INS_LOAD_KEY, type, index,
                concat(new byte[]{(byte) underIndex, (byte) keyBytes.length}, keyBytes, kcv));
    }

    public CommandResponseData updateTransKey(int transferKeyIndex, String clearTransferKey) {
        return loadKey(KEY_TRANSFER, transferKeyIndex, PLAIN, clearTransferKey, null);
    }

    public CommandResponseData updateMainKey(int transferKeyIndex, int mainKeyIndex, String mainKey, String checkValue) {
        return loadKey(KEY_MAIN, mainKeyIndex, transferKeyIndex, mainKey, checkValue);
    }

    /**
     * The main key comes encrypted under the transfer key of the same index.
     */
    public CommandResponseData updateMainKey(int mainKeyIndex, String mainKey) {
        return loadKey(KEY_MAIN, mainKeyIndex, mainKeyIndex, mainKey, null);
    }

    public CommandResponseData updateWorkKey(int mainKeyIndex, int workKeyIndex, String workKey, String checkValue) {
        return loadKey(KEY_WORK, workKeyIndex, mainKeyIndex, workKey, checkValue);
    }

    /**
     * The work key comes encrypted under the main key of its key group.
     */
    public CommandResponseData updateWorkKey(int workKeyIndex, String workKey) {
        return loadKey(KEY_WORK, workKeyIndex, workKeyIndex / PinPadHelper.KEY_COUNT, workKey, null);
    }

    public CommandResponseData getKcv(int keyType, int keyIndex, int kcvLen) {
        return send(INS_GET_KCV, keyType, keyIndex, new byte[]{(byte) kcvLen});
    }

    public CommandResponseData encryptData(int keyIndex, int calMode, byte[] data) {
        return send(INS_CRYPT, keyIndex, calMode, data);
    }

    public CommandResponseData getEncPinBlock(int keyIndex, String pin, String pan, int pinFormat) {
        return send(INS_PIN_BLOCK, keyIndex, pinFormat,
                concat(new byte[]{(byte) pin.length()}, utf8(pin), utf8(pan == null ? "" : pan)));
    }

    public CommandResponseData calculateMac(int keyIndex, String data, int algorithm) {
        return send(INS_MAC, keyIndex, algorithm, GPMethods.str2bytes(data));
    }

    public CommandResponseData setEnAlgorithm(int algorithm) {
        return send(INS_SET_ALGORITHM, algorithm, 0, null);
    }

    public CommandResponseData setCipherMode(int cipherMode) {
        return send(INS_SET_CIPHER_MODE, cipherMode, 0, null);
    }

    public CommandResponseData setInitVector(byte[] iv) {
        return send(INS_SET_IV, 0, 0, iv);
    }

    public CommandResponseData dukptUpdateKey(int transferKeyIndex, int keyIndex, int keyType, String keyData, String ksn) {
        byte[] key = GPMethods.str2bytes(keyData);
        return send(INS_DUKPT_LOAD, keyIndex, keyType,
                concat(new byte[]{(byte) transferKeyIndex, (byte) key.length}, key, GPMethods.str2bytes(ksn)));
    }

    public CommandResponseData dukptKsnIncrease(int keyIndex) {
        return send(INS_DUKPT_KSN_INC, keyIndex, 0, null);
    }

    public CommandResponseData dukptGetKsn(int keyIndex) {
        return send(INS_DUKPT_GET_KSN, keyIndex, 0, null);
    }

    public CommandResponseData dukptEncrypt(int keyIndex, int calMode, byte[] data) {
        return send(INS_DUKPT_CRYPT, keyIndex, calMode, data);
    }

    public CommandResponseData saveRSAKey(int keyType, byte[] key) {
        return send(INS_RSA_SAVE, keyType, 0, key);
    }

    public CommandResponseData clearRSAKey(byte keyType) {
        return send(INS_RSA_CLEAR, keyType, 0, null);
    }

    public CommandResponseData rsaEncDecData(int encType, byte[] data) {
        return send(INS_RSA, encType, 0, data);
    }

    /*
     * The K21 screen.
     */

    public boolean switchScreenControlToK21(byte[] data) {
        return ok(send(INS_SCREEN_TO_K21, 0, 0, data));
    }

    /**
     * The raw reply: key count, last button, then the status word.
     */
    public byte[] getSignNum() {
        return transceive(command(INS_GET_SIGN_NUM, 0, 0, null));
    }

    public boolean releaseK21ScreenControl() {
        return ok(send(INS_SCREEN_RELEASE, 0, 0, null));
    }

    /*
     * Card channels and cards.
     */

    public CommandResponseData openMsc() {
        return send(INS_CHANNEL, 0, 1, null);
    }

    public CommandResponseData openIC() {
        return send(INS_CHANNEL, 1, 1, null);
    }

    public CommandResponseData openNFC() {
        return send(INS_CHANNEL, 2, 1, null);
    }

    public CommandResponseData closeMsc() {
        return send(INS_CHANNEL, 0, 0, null);
    }

    public CommandResponseData closeIC() {
        return send(INS_CHANNEL, 1, 0, null);
    }

    public CommandResponseData closeNFC() {
        return send(INS_CHANNEL, 2, 0, null);
    }

    /**
     * The swiped card's tracks: text, or hex when the processor encrypts them. Null when no card
     * was swiped.
     */
    public CardInfo getMscDataEx(int keyIndex) {
        byte[] data = dataOf(send(INS_MSC_DATA, keyIndex, 0, null));
        if (data == null || data.length < 4) {
            return null;
        }
        boolean encrypted = data[0] == 1;
        String[] tracks = new String[3];
        int pos = 1;
        for (int i = 0; i < 3; i++) {
            int len = data[pos++] & 0xFF;
            byte[] track = Arrays.copyOfRange(data, pos, pos + len);
            pos += len;
            if (len > 0) {
                tracks[i] = encrypted ? GPMethods.bytesToHexString(track) : new String(track, StandardCharsets.US_ASCII);
            }
        }
        CardInfo info = new CardInfo();
        info.setTrack1(tracks[0]);
        info.setTrack2(tracks[1]);
        info.setTrack3(tracks[2]);
        return info;
    }

    public boolean isTrackEncrypt(boolean isEncrypt) {
        return ok(send(INS_TRACK_ENCRYPT, isEncrypt ? 1 : 0, 0, null));
    }

    public CommandResponseData encryptTrack2Data(int keyIndex, String track2Data) {
        return send(INS_ENC_TRACK2, keyIndex, 0, utf8(track2Data));
    }

    public CommandResponseData icPowerOn(byte slot) {
        return send(INS_IC_POWER, slot, 1, null);
    }

    public CommandResponseData icPowerOff(byte slot) {
        return send(INS_IC_POWER, slot, 0, null);
    }

    public CommandResponseData isCardExists(byte slot) {
        return send(INS_CARD_EXISTS, slot, 0, null);
    }

    public CommandResponseData nfcActive() {
        return send(INS_RF, 1, 0, null);
    }

    public CommandResponseData nfcHalt() {
        return send(INS_RF, 0, 0, null);
    }

    public CommandResponseData getRfCardATR() {
        return send(INS_RF, 2, 0, null);
    }

    public CommandResponseData transmitIC(byte[] apdu) {
        return send(INS_TRANSMIT, 0, 0, apdu);
    }

    public CommandResponseData transmitRF(byte[] apdu) {
        return send(INS_TRANSMIT, 1, 0, apdu);
    }

    public CommandResponseData openPSAMCard(int psamNo) {
        return send(INS_PSAM, psamNo, 1, null);
    }

    public CommandResponseData closePSAMCard(int psamNo) {
        return send(INS_PSAM, psamNo, 0, null);
    }

    public CommandResponseData transmitPSAM(int psamNo, byte[] apdu) {
        return send(INS_TRANSMIT, 2, psamNo, apdu);
    }

    public CommandResponseData verifyKey(byte sector, byte mode, byte[] key) {
        return send(INS_MIFARE_AUTH, sector, mode, key);
    }

    public CommandResponseData readBlock(byte sector, byte block) {
        return send(INS_MIFARE_READ, sector, block, null);
    }

    public CommandResponseData writeBlock(byte sector, byte block, byte[] data) {
        return send(INS_MIFARE_WRITE, sector, block, data);
    }

    public CommandResponseData readValue(byte sector, byte block) {
        return send(INS_MIFARE_READ_VALUE, sector, block, null);
    }

    public CommandResponseData writeValue(byte sector, byte block, byte[] value) {
        return send(INS_MIFARE_WRITE_VALUE, sector, block, value);
    }

    public CommandResponseData increaseValue(byte sector, byte block, byte[] value) {
        return send(INS_MIFARE_INCREMENT, sector, block, value);
    }

    public CommandResponseData decreaseValue(byte sector, byte block, byte[] value) {
        return send(INS_MIFARE_DECREMENT, sector, block, value);
    }

    public CommandResponseData readMifareUltralightCard(byte block) {
        return send(INS_UL_READ, block, 0, null);
    }

    public CommandResponseData writeMifareUltralightCard(byte block, byte[] data) {
        return send(INS_UL_WRITE, block, 0, data);
    }

    /*
     * The tag.
     */

    public CommandResponseData readTag(int address, int len) {
        return send(INS_TAG_READ, address >> 8, address, new byte[]{(byte) len});
    }

    public CommandResponseData writeTag(int address, byte[] data) {
        return send(INS_TAG_WRITE, address >> 8, address, data);
    }

    public boolean verifyTag() {
        return ok(send(INS_TAG_VERIFY, 0, 0, null));
    }

    /*
     * Firmware (type 0 main, 1 child application).
     */

    public boolean firmwareCheck(byte type) {
        return ok(send(INS_FW_CHECK, type, 0, null));
    }

    public boolean firmwareErase(byte type) {
        return ok(send(INS_FW_ERASE, type, 0, null));
    }

    public boolean firmwareDownload(byte type, int offset, byte[] block) {
        byte[] pos = {(byte) (offset >> 24), (byte) (offset >> 16), (byte) (offset >> 8), (byte) offset};
        return ok(send(INS_FW_DOWNLOAD, type, 0, concat(pos, block)));
    }

    public boolean firmwareBackupArea(byte type, byte[] header) {
        return ok(send(INS_FW_BACKUP, type, 0, header));
    }
}
