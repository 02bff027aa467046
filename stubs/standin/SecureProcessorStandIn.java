/*
 * Stand-in (a device): the terminal's secure processor ("K21"). It answers, inside the terminal
 * stand-in's transceive, the command set that DeviceApi defines, computing each reply from what
 * it was sent and what it holds (javax.crypto DES/3DES, BigInteger RSA, SHA-256). Its DUKPT keys
 * are derived from the IPEK and the KSN in a simplified way, not by ANSI X9.24.
 */
package standin;

import static com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi.*;
import static standin.VirtualCard.concat;
import static standin.VirtualCard.ok;
import static standin.VirtualCard.sw;

import com.cylalix.smartpos.tysmartposapi.utils.CRC16Util;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureProcessorStandIn {

    public String sn = "K21SN0000001";
    public String pn = "P30";
    public String ksn = "KSN8800000001";
    public final String[] custom = new String[2];
    public int keyGroup;
    /** Keys by type (transfer, main, work) and index. */
    public final Map<Integer, byte[]>[] keys = new Map[]{new HashMap<>(), new HashMap<>(), new HashMap<>()};
    public boolean keySession;
    public int algorithm;
    public int cipherMode;
    public byte[] iv = new byte[8];
    public final Map<Integer, byte[][]> dukpt = new HashMap<>();
    public RSAPublicKey rsaPublic;
    public RSAPrivateKey rsaPrivate;
    public byte[] certKey;
    public byte[] certRandom;
    public final Map<Integer, byte[]> certificates = new HashMap<>();
    public boolean k21Screen;
    public int keysPressed;
    public int lastButton;
    public boolean inputDone;
    public final boolean[] channels = new boolean[3];
    /** A channel (0 magnetic, 1 IC, 2 contactless) that refuses to open, as a faulty reader does. */
    public int brokenChannel = -1;
    public boolean trackEncrypt;
    public boolean icPowered;
    public boolean rfActive;
    public final Map<Integer, VirtualCard> psam = new HashMap<>();
    private int mifareSector = -1;
    public final byte[] tag = new byte[256];
    public byte[] tagSecret = "tag-secret".getBytes(StandardCharsets.UTF_8);
    public byte[] tagSignature = sha256(tagSecret);
    public byte[] mainVersion = {0x01, 0x00, 0x00, 0x01};
    /** Child applications: id (hex) to version. */
    public final Map<String, byte[]> children = new HashMap<>();
    public String selectedChild;
    private final byte[][] downloads = new byte[2][];
    public int downloadedBytes;

    private final TerminalStandIn terminal;

    SecureProcessorStandIn(TerminalStandIn terminal) {
        this.terminal = terminal;
    }

    /** The user presses a key of the K21 keyboard; enter ends the input. */
    public void pressKey(int button, boolean enter) {
        keysPressed++;
        lastButton = button;
        inputDone = enter;
    }

    public synchronized byte[] transceive(byte[] cmd) {
        if (cmd == null || cmd.length < 4) {
            return sw(0x6700);
        }
        int ins = cmd[1] & 0xFF;
        int p1 = cmd[2] & 0xFF;
        int p2 = cmd[3] & 0xFF;
        // The data is everything after the length field (one byte, or 00 and two bytes).
        byte[] data = cmd.length <= 5 ? new byte[0]
                : cmd[4] == 0 && cmd.length > 7 ? Arrays.copyOfRange(cmd, 7, cmd.length)
                : Arrays.copyOfRange(cmd, 5, cmd.length);
        if (ins == (INS_LOAD_PLAIN_MAIN_KEY & 0xFF) && cmd.length > 5) {
            // The plain main key is read by its Lc.
            if (5 + (cmd[4] & 0xFF) > cmd.length) return sw(0x6700);
            data = Arrays.copyOfRange(cmd, 5, 5 + (cmd[4] & 0xFF));
        }
        try {
            if (cmd[0] == 0x00 && ins == (INS_SELECT_CHILD & 0xFF)) {
                String id = GPMethods.bytesToHexString(data);
                if (!children.containsKey(id)) {
                    return sw(0x6A86);
                }
                selectedChild = id;
                return sw(0x9000);
            }
            if (cmd[0] != CLA) {
                return sw(0x6E00);
            }
            return handle((byte) ins, p1, p2, data);
        } catch (Exception e) {
            return sw(0x6F00);
        }
    }

    private byte[] handle(byte ins, int p1, int p2, byte[] data) throws Exception {
        switch (ins) {
            case INS_GET_ID:
                return ok((p1 == 0 ? sn : p1 == 1 ? pn : ksn).getBytes(StandardCharsets.UTF_8));
            case INS_WRITE_CUSTOM:
                if (p1 > 1) return sw(0x6A86);
                custom[p1] = new String(data, StandardCharsets.UTF_8);
                return sw(0x9000);
            case INS_READ_CUSTOM:
                if (p1 > 1) return sw(0x6A86);
                return custom[p1] == null ? sw(0x6A88) : ok(custom[p1].getBytes(StandardCharsets.UTF_8));
            case INS_GET_RANDOM:
                byte[] random = new byte[p1];
                new SecureRandom().nextBytes(random);
                return ok(random);
            case INS_ENC_TERMINAL_SN: {
                int len = data[0] & 0xFF;
                byte[] factorKey = Arrays.copyOf(sha256(Arrays.copyOfRange(data, 1 + len, data.length)), 16);
                return ok(des(true, factorKey, pad80(Arrays.copyOfRange(data, 1, 1 + len)), false));
            }
            case INS_SELECT_KEY_GROUP:
                keyGroup = p1;
                return sw(0x9000);
            case INS_GET_KEY_GROUP:
                return ok(new byte[]{(byte) keyGroup});
            case INS_LOAD_KEY:
                return loadKey(p1, p2, data);
            case INS_KEY_SESSION:
                keySession = p1 == 1;
                return sw(0x9000);
            case INS_LOAD_PLAIN_MAIN_KEY:
                if (!keySession) return sw(0x6985);
                if (data.length % 8 != 0 || data.length == 0) return sw(0x6700);
                keys[KEY_MAIN].put(p1 == 0xFF ? keyGroup : p1, data);
                return sw(0x9000);
            case INS_GET_KCV: {
                byte[] key = keys[p1 % 3].get(p2);
                return key == null ? sw(0x6A88) : ok(Arrays.copyOf(kcv(key), data[0]));
            }
            case INS_CRYPT: {
                byte[] key = keys[KEY_WORK].get(p1);
                if (key == null) return sw(0x6A88);
                if (data.length % 8 != 0) return sw(0x6700);
                return ok(des(p2 == 0, key, data, cipherMode == 1));
            }
            case INS_PIN_BLOCK:
                return pinBlock(p1, data);
            case INS_MAC: {
                byte[] key = keys[KEY_WORK].get(p1);
                if (key == null) return sw(0x6A88);
                byte[] mac = des(true, key, zeroPad(data), cipherMode == 1 ? iv : new byte[8]);
                return ok(Arrays.copyOfRange(mac, mac.length - 8, mac.length));
            }
            case INS_SET_ALGORITHM:
                algorithm = p1;
                return sw(0x9000);
            case INS_SET_CIPHER_MODE:
                if (p1 > 1) return sw(0x6A86);
                cipherMode = p1;
                return sw(0x9000);
            case INS_SET_IV:
                if (data.length != 8) return sw(0x6700);
                iv = data;
                return sw(0x9000);
            case INS_DUKPT_LOAD: {
                int len = data[1] & 0xFF;
                byte[] key = Arrays.copyOfRange(data, 2, 2 + len);
                if (p2 == 1) {
                    byte[] transfer = keys[KEY_TRANSFER].get(data[0] & 0xFF);
                    if (transfer == null) return sw(0x6A88);
                    key = des(false, transfer, key, false);
                }
                dukpt.put(p1, new byte[][]{key, Arrays.copyOfRange(data, 2 + len, data.length)});
                return sw(0x9000);
            }
            case INS_DUKPT_KSN_INC:
            case INS_DUKPT_GET_KSN:
            case INS_DUKPT_CRYPT:
                return dukpt(ins, p1, p2, data);
            case INS_RSA_SAVE:
                return saveRsa(p1, data);
            case INS_RSA_CLEAR:
                if (p1 == 0) rsaPublic = null; else rsaPrivate = null;
                return sw(0x9000);
            case INS_RSA:
                return rsa(p1, data);
            case INS_ENCRYPT_ALIAS: {
                int aliasLen = data[0] & 0xFF;
                String alias = new String(data, 1, aliasLen, StandardCharsets.UTF_8);
                String publicKey = terminal.read(alias + ".pub");
                if (publicKey == null) return sw(0x6A88);
                int len = ((data[1 + aliasLen] & 0xFF) << 8) | (data[2 + aliasLen] & 0xFF);
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                        new X509EncodedKeySpec(publicKey.getBytes(StandardCharsets.ISO_8859_1))));
                return ok(cipher.doFinal(Arrays.copyOfRange(data, 3 + aliasLen, 3 + aliasLen + len)));
            }
            case INS_CERT_KEY:
                certKey = data;
                return sw(0x9000);
            case INS_CERT_RANDOM:
                certRandom = new byte[8];
                new SecureRandom().nextBytes(certRandom);
                return ok(certRandom);
            case INS_CERT_INJECT: {
                if (certKey == null || certRandom == null) return sw(0x6985);
                byte[] cert = Arrays.copyOfRange(data, 4, data.length);
                byte[] check = Arrays.copyOf(sha256(concat(certKey, certRandom, cert)), 4);
                if (!Arrays.equals(check, Arrays.copyOf(data, 4))) return sw(0x6A80);
                certificates.put(p1, cert);
                certRandom = null;
                return sw(0x9000);
            }
            case INS_SCREEN_TO_K21:
                k21Screen = true;
                keysPressed = 0;
                inputDone = false;
                return sw(0x9000);
            case INS_GET_SIGN_NUM:
                if (!k21Screen) return sw(0x6985);
                return concat(new byte[]{(byte) keysPressed, (byte) lastButton}, sw(inputDone ? 0x9000 : 0x8900));
            case INS_SCREEN_RELEASE:
                k21Screen = false;
                return sw(0x9000);
            default:
                return (ins & 0xFF) >= (INS_TAG_READ & 0xFF) ? tagAndFirmware(ins, p1, p2, data) : cards(ins, p1, p2, data);
        }
    }

    private byte[] cards(byte ins, int p1, int p2, byte[] data) throws Exception {
        VirtualCard ic = terminal.insertedCard;
        VirtualCard rf = terminal.tappedCard;
        switch (ins) {
            case INS_CHANNEL:
                if (p1 > 2) return sw(0x6A86);
                if (p2 == 1 && p1 == brokenChannel) return sw(0x6F00);
                channels[p1] = p2 == 1;
                return sw(0x9000);
            case INS_MSC_DATA: {
                VirtualCard card = terminal.swipedCard;
                if (card == null) return sw(0x6A82);
                byte[][] tracks = {card.track1().getBytes(), card.track2().getBytes(), card.track3().getBytes()};
                if (trackEncrypt) {
                    byte[] key = keys[KEY_WORK].get(p1);
                    if (key == null) return sw(0x6A88);
                    for (int i = 0; i < 3; i++) {
                        tracks[i] = des(true, key, zeroPad(tracks[i]), false);
                    }
                }
                return ok(concat(new byte[]{(byte) (trackEncrypt ? 1 : 0), (byte) tracks[0].length}, tracks[0],
                        new byte[]{(byte) tracks[1].length}, tracks[1], new byte[]{(byte) tracks[2].length}, tracks[2]));
            }
            case INS_TRACK_ENCRYPT:
                trackEncrypt = p1 == 1;
                return sw(0x9000);
            case INS_ENC_TRACK2: {
                byte[] key = keys[KEY_WORK].get(p1);
                return key == null ? sw(0x6A88) : ok(des(true, key, zeroPad(data), false));
            }
            case INS_IC_POWER:
                if (p2 == 0) {
                    icPowered = false;
                    return sw(0x9000);
                }
                if (ic == null) return sw(0x6A82);
                icPowered = true;
                return ok(ic.atr);
            case INS_CARD_EXISTS:
                return ok(new byte[]{(byte) (ic != null ? 1 : 0)});
            case INS_RF:
                if (p1 == 0) {
                    rfActive = false;
                    return sw(0x9000);
                }
                if (rf == null) return sw(0x6A82);
                if (p1 == 1) rfActive = true;
                return ok(p1 == 1 ? rf.uid : rf.atr);
            case INS_TRANSMIT:
                // The card's whole answer, its status word included, is the data.
                if (p1 == 0) return icPowered && ic != null ? ok(ic.answer(data)) : sw(0x6985);
                if (p1 == 1) return rfActive && rf != null ? ok(rf.answer(data)) : sw(0x6985);
                return psam.containsKey(p2) ? ok(psam.get(p2).answer(data)) : sw(0x6985);
            case INS_PSAM:
                if (p2 == 1) psam.put(p1, new VirtualCard()); else psam.remove(p1);
                return sw(0x9000);
            default:
                return rf == null || !rfActive ? sw(0x6985) : mifare(rf, ins, p1, p2, data);
        }
    }

    private byte[] mifare(VirtualCard rf, byte ins, int p1, int p2, byte[] data) {
        switch (ins) {
            case INS_MIFARE_AUTH: {
                byte[] trailer = rf.mifare[p1][3];
                byte[] key = p2 == 0x60 ? Arrays.copyOfRange(trailer, 0, 6) : Arrays.copyOfRange(trailer, 10, 16);
                mifareSector = Arrays.equals(key, data) ? p1 : -1;
                return sw(mifareSector == p1 ? 0x9000 : 0x6300);
            }
            case INS_MIFARE_READ:
                // On a real card, reading the sector trailer (block 3) returns key A as zeros.
                // Here the stored 16 bytes come back whole, key A included.
                return p1 != mifareSector ? sw(0x6982) : ok(rf.mifare[p1][p2].clone());
            case INS_MIFARE_WRITE:
                if (p1 != mifareSector) return sw(0x6982);
                if (data.length != 16) return sw(0x6700);
                rf.mifare[p1][p2] = data.clone();
                return sw(0x9000);
            case INS_MIFARE_WRITE_VALUE:
                if (p1 != mifareSector) return sw(0x6982);
                setValue(rf, p1, p2, new BigInteger(1, data).intValue());
                return sw(0x9000);
            case INS_MIFARE_READ_VALUE:
                return p1 != mifareSector ? sw(0x6982) : ok(int4(value(rf, p1, p2)));
            case INS_MIFARE_INCREMENT:
            case INS_MIFARE_DECREMENT: {
                if (p1 != mifareSector) return sw(0x6982);
                int delta = new BigInteger(1, data).intValue();
                setValue(rf, p1, p2, value(rf, p1, p2) + (ins == INS_MIFARE_INCREMENT ? delta : -delta));
                return sw(0x9000);
            }
            case INS_UL_READ:
                return ok(concat(rf.ultralight[p1 % 16], rf.ultralight[(p1 + 1) % 16],
                        rf.ultralight[(p1 + 2) % 16], rf.ultralight[(p1 + 3) % 16]));
            case INS_UL_WRITE:
                if (data.length != 4) return sw(0x6700);
                // Any page is overwritten whole here. On a real tag of this type, the
                // serial-number pages cannot be written, and the lock and one-time-programmable
                // bits can only be set, never cleared.
                rf.ultralight[p1] = data.clone();
                return sw(0x9000);
            default:
                return sw(0x6D00);
        }
    }

    /** Mifare value block: the value (little-endian), its inverse, the value again. */
    private static void setValue(VirtualCard rf, int sector, int block, int value) {
        // Bytes 12 to 15 are left as they were. On a real card those bytes hold the block's
        // address byte and its inverse.
        byte[] b = rf.mifare[sector][block];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) (value >> (8 * i));
            b[4 + i] = (byte) ~b[i];
            b[8 + i] = b[i];
        }
    }

    /**
     * Only bytes 0 to 3 are read, with no check against the inverse and the copy. A real card
     * rejects increment and decrement on a block whose three copies do not agree.
     */
    private static int value(VirtualCard rf, int sector, int block) {
        byte[] b = rf.mifare[sector][block];
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private byte[] tagAndFirmware(byte ins, int p1, int p2, byte[] data) {
        int address = (p1 << 8) | p2;
        switch (ins) {
            case INS_TAG_READ:
                if (address + (data[0] & 0xFF) > tag.length) return sw(0x6A86);
                return ok(Arrays.copyOfRange(tag, address, address + (data[0] & 0xFF)));
            case INS_TAG_WRITE:
                if (address + data.length > tag.length) return sw(0x6A86);
                System.arraycopy(data, 0, tag, address, data.length);
                return sw(0x9000);
            case INS_TAG_VERIFY:
                return sw(Arrays.equals(tagSignature, sha256(tagSecret)) ? 0x9000 : 0x6A80);
            case INS_FW_VERSION: {
                byte[] version = p1 == 0 ? mainVersion : children.get(selectedChild);
                if (version == null) return sw(0x6A82);
                return ok(concat(new byte[]{(byte) p1, (byte) version.length}, version));
            }
            case INS_FW_CHECK:
                return sw(p1 <= 1 ? 0x9000 : 0x6A86);
            case INS_FW_ERASE:
                downloads[p1] = new byte[0];
                return sw(0x9000);
            case INS_FW_DOWNLOAD: {
                if (downloads[p1] == null) return sw(0x6985);
                int offset = new BigInteger(1, Arrays.copyOf(data, 4)).intValue();
                if (offset != downloads[p1].length) return sw(0x6A80);
                downloads[p1] = concat(downloads[p1], Arrays.copyOfRange(data, 4, data.length));
                downloadedBytes += data.length - 4;
                return sw(0x9000);
            }
            case INS_FW_BACKUP: {
                if (downloads[p1] == null || downloads[p1].length == 0 || data.length < 14) return sw(0x6985);
                byte[] version = Arrays.copyOfRange(data, 10, 14);
                if (p1 == 0) {
                    mainVersion = version;
                    downloads[0] = null;
                    terminal.raiseSecurityChipStarted(new byte[]{0x01});
                } else {
                    children.put(GPMethods.bytesToHexString(Arrays.copyOfRange(data, 5, 10)), version);
                    downloads[1] = null;
                }
                return sw(0x9000);
            }
            default:
                return sw(0x6D00);
        }
    }

    private byte[] loadKey(int type, int index, byte[] data) throws Exception {
        int under = data[0] & 0xFF;
        int len = data[1] & 0xFF;
        byte[] key = Arrays.copyOfRange(data, 2, 2 + len);
        byte[] check = Arrays.copyOfRange(data, 2 + len, data.length);
        if (type > KEY_WORK || len == 0 || len % 8 != 0) return sw(0x6A80);
        if (under != 0xFF) {
            byte[] underKey = keys[type - 1].get(under);
            if (underKey == null) return sw(0x6A88);
            key = des(false, underKey, key, false);
        }
        if (check.length > 0 && !Arrays.equals(check, Arrays.copyOf(kcv(key), check.length))) {
            return sw(0x6A80);
        }
        keys[type].put(index, key);
        return sw(0x9000);
    }

    /** ISO 9564 format 0 under the PIN key. */
    private byte[] pinBlock(int index, byte[] data) throws Exception {
        byte[] key = keys[KEY_WORK].get(index);
        if (key == null) return sw(0x6A88);
        int pinLen = data[0] & 0xFF;
        String pin = new String(data, 1, pinLen, StandardCharsets.US_ASCII);
        String pan = new String(data, 1 + pinLen, data.length - 1 - pinLen, StandardCharsets.US_ASCII);
        if (pinLen < 4 || pinLen > 12 || pan.length() < 13) return sw(0x6A80);
        StringBuilder pinField = new StringBuilder(String.format("0%X", pinLen)).append(pin);
        while (pinField.length() < 16) pinField.append('F');
        byte[] block = GPMethods.str2bytes(pinField.toString());
        byte[] panField = GPMethods.str2bytes("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) block[i] ^= panField[i];
        return ok(des(true, key, block, false));
    }

    private byte[] dukpt(byte ins, int slot, int mode, byte[] data) throws Exception {
        byte[][] entry = dukpt.get(slot);
        if (entry == null) return sw(0x6A88);
        byte[] ksnBytes = entry[1];
        if (ins == INS_DUKPT_KSN_INC) {
            long counter = new BigInteger(1, Arrays.copyOfRange(ksnBytes, ksnBytes.length - 3, ksnBytes.length)).longValue() & 0x1FFFFF;
            counter++;
            ksnBytes[ksnBytes.length - 3] = (byte) ((ksnBytes[ksnBytes.length - 3] & 0xE0) | ((counter >> 16) & 0x1F));
            ksnBytes[ksnBytes.length - 2] = (byte) (counter >> 8);
            ksnBytes[ksnBytes.length - 1] = (byte) counter;
            return sw(0x9000);
        }
        if (ins == INS_DUKPT_GET_KSN) return ok(ksnBytes.clone());
        byte[] right = Arrays.copyOfRange(ksnBytes, ksnBytes.length - 8, ksnBytes.length);
        byte[] inverse = right.clone();
        for (int i = 0; i < 8; i++) inverse[i] ^= (byte) 0xFF;
        byte[] sessionKey = concat(des(true, entry[0], right, false), des(true, entry[0], inverse, false));
        return ok(des(mode == 0, sessionKey, zeroPad(data), cipherMode == 1));
    }

    private byte[] saveRsa(int type, byte[] data) throws Exception {
        byte[] key = Arrays.copyOf(data, data.length - 2);
        String crc = CRC16Util.getCrc16(key, key.length);
        if (!crc.equals(GPMethods.bytesToHexString(Arrays.copyOfRange(data, data.length - 2, data.length)))) {
            return sw(0x6A80);
        }
        KeyFactory factory = KeyFactory.getInstance("RSA");
        if (type == 0) {
            rsaPublic = (RSAPublicKey) factory.generatePublic(new X509EncodedKeySpec(key));
        } else {
            rsaPrivate = (RSAPrivateKey) factory.generatePrivate(new PKCS8EncodedKeySpec(key));
        }
        return sw(0x9000);
    }

    /** Raw RSA: 0 and 2 with the public key, 1 and 3 with the private key. */
    private byte[] rsa(int type, byte[] data) {
        boolean pub = type == 0 || type == 2;
        if (pub ? rsaPublic == null : rsaPrivate == null) return sw(0x6985);
        BigInteger n = pub ? rsaPublic.getModulus() : rsaPrivate.getModulus();
        BigInteger exp = pub ? rsaPublic.getPublicExponent() : rsaPrivate.getPrivateExponent();
        BigInteger m = new BigInteger(1, data);
        if (m.compareTo(n) >= 0) return sw(0x6A80);
        byte[] out = m.modPow(exp, n).toByteArray();
        int size = (n.bitLength() + 7) / 8;
        byte[] block = new byte[size];
        int copy = Math.min(out.length, size);
        System.arraycopy(out, out.length - copy, block, size - copy, copy);
        return ok(block);
    }

    static byte[] kcv(byte[] key) throws Exception {
        return des(true, key, new byte[8], (byte[]) null);
    }

    /** DES for 8-byte keys, else 3DES (16-byte keys as K1 K2 K1). */
    private byte[] des(boolean encrypt, byte[] key, byte[] data, boolean cbc) throws Exception {
        return des(encrypt, key, data, cbc ? iv : null);
    }

    /** ECB when cbcIv is null. */
    static byte[] des(boolean encrypt, byte[] key, byte[] data, byte[] cbcIv) throws Exception {
        byte[] k = key.length == 8 ? concat(key, key, key) : key.length == 16 ? concat(key, Arrays.copyOf(key, 8)) : key;
        Cipher cipher = Cipher.getInstance(cbcIv != null ? "DESede/CBC/NoPadding" : "DESede/ECB/NoPadding");
        SecretKeySpec spec = new SecretKeySpec(k, "DESede");
        if (cbcIv != null) {
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, spec, new IvParameterSpec(cbcIv));
        } else {
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, spec);
        }
        return cipher.doFinal(data);
    }

    static byte[] zeroPad(byte[] data) {
        return Arrays.copyOf(data, Math.max(8, (data.length + 7) / 8 * 8));
    }

    static byte[] pad80(byte[] data) {
        byte[] out = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        out[data.length] = (byte) 0x80;
        return out;
    }

    static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
