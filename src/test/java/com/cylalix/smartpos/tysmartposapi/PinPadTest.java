/*
 * Exercises the security side of the API: device identity, custom data slots, raw APDUs, key
 * loading with check values, PIN blocks, MACs, data encryption, DUKPT, RSA keys, certificate
 * injection, K21 screen control, the PIN keyboard app's broadcast replies and local key pairs.
 * Expected values come from the test's own 3DES helpers des, enc and kcv, built on the JDK, so the
 * API's output is compared with independent arithmetic. withKeys loads the usual chain in group 1:
 * the transfer key, a main key under it, and a PIN work key under the main key. Most crypto tests
 * start from that chain. Stored keys are read back from terminal.processor, where work keys sit at
 * group * 5 + type.
 */
package com.cylalix.smartpos.tysmartposapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cylalix.smartpos.tysmartposapi.inner.model.GetSignResponseEntity;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadConfig;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadResult;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadResultListener;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.tysecuritypin.customkeyboard.model.KeyInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The PIN pad, key and identity jobs, through the secure processor stand-in. */
public class PinPadTest extends PosTestBase {

    /**
     * Fixed 16-byte two-key 3DES keys written as 32 hex characters. PIN_KEY doubles as the track
     * key for the card reader tests.
     */
    private static final String TRANS_KEY = "0123456789ABCDEFFEDCBA9876543210";
    private static final String MAIN_KEY = "11111111111111112222222222222222";
    private static final String PIN_KEY = "3333333333333333444444444444444F";
    static final String TRANS_KEY_FOR_TRACKS = TRANS_KEY;
    static final String TRACK_KEY = PIN_KEY;

    /** 3DES (16-byte key) as the test's own reference. */
    static byte[] des(int mode, String key, byte[] data, byte[] iv) throws Exception {
        byte[] k = GPMethods.str2bytes(key);
        // Expands a 16-byte key K1K2 to 24 bytes K1K2K1 by copying the first 8 bytes to the end,
        // since the JDK's DESede takes 24-byte keys. A null IV selects ECB and any other IV
        // selects CBC. With NoPadding, data must be a multiple of 8 bytes.
        byte[] k24 = Arrays.copyOf(k, 24);
        System.arraycopy(k, 0, k24, 16, 8);
        Cipher c = Cipher.getInstance(iv == null ? "DESede/ECB/NoPadding" : "DESede/CBC/NoPadding");
        if (iv == null) {
            c.init(mode, new SecretKeySpec(k24, "DESede"));
        } else {
            c.init(mode, new SecretKeySpec(k24, "DESede"), new IvParameterSpec(iv));
        }
        return c.doFinal(data);
    }

    static String enc(String key, String clear) throws Exception {
        // Encrypts hex data under a hex key in ECB and returns hex; the tests use it to wrap each
        // child key under its parent.
        return GPMethods.bytesToHexString(des(Cipher.ENCRYPT_MODE, key, GPMethods.str2bytes(clear), null));
    }

    static String kcv(String key) throws Exception {
        // The check value is the first 4 bytes, 8 hex characters, of the key's encryption of 8
        // zero bytes.
        return GPMethods.bytesToHexString(des(Cipher.ENCRYPT_MODE, key, new byte[8], null)).substring(0, 8);
    }

    /** Group 1: transfer key, main key under it, PIN work key (type 2) under the main key. */
    private ITYSmartPosApi withKeys() throws Exception {
        ITYSmartPosApi api = start(false);
        // Each key is sent enciphered under the one loaded before it, so the calls go in this
        // order.
        assertEquals(0, api.selectKeyGroup(1));
        assertEquals(0, api.updateTransKey(TRANS_KEY));
        assertEquals(0, api.updateMainKey(enc(TRANS_KEY, MAIN_KEY), kcv(MAIN_KEY)));
        assertEquals(0, api.updateWorkKey(2, enc(MAIN_KEY, PIN_KEY), kcv(PIN_KEY)));
        return api;
    }

    @Test
    public void identityFromTheSecureProcessor() {
        ITYSmartPosApi api = start(false);
        // Serial number, PN and KSN come back from the processor as fixed strings.
        assertEquals("K21SN0000001", api.getDeviceSN());
        assertEquals("P30", api.getDevicePN());
        assertEquals("KSN8800000001", api.getDeviceKSN());
    }

    @Test
    public void customDataRoundTripInSlotsZeroAndOne() {
        ITYSmartPosApi api = start(true);
        // Slots 0 and 1 keep separate data, while slot 2 and a null value are refused with status
        // 2.
        assertEquals(0, api.writeCustomData(0, "first"));
        assertEquals(0, api.writeCustomData(1, "second"));
        assertEquals("first", api.readCustomData(0).getData());
        assertEquals("second", api.readCustomData(1).getData());
        assertEquals(2, api.writeCustomData(2, "x"));
        assertEquals(2, api.readCustomData(2).getStatusCode());
        assertEquals(2, api.writeCustomData(0, null));
    }

    @Test
    public void transceiveReachesTheProcessor() {
        ITYSmartPosApi api = start(true);
        // The string form returns the response data as hex, here the bytes of P30, with status 0.
        // An unknown command gives 0x6E00 and an empty one gives 2.
        OperationResult r = api.transceive("8010010000");
        assertEquals(0, r.getStatusCode());
        assertEquals(GPMethods.str2HexStr("P30"), r.getData());
        assertEquals(0x6E00, api.transceive("0010000000").getStatusCode());
        assertEquals(2, api.transceive("").getStatusCode());
        // The byte form returns the raw response, so the P30 bytes are followed by status bytes
        // starting with 90.
        byte[] raw = api.transceive(new byte[]{(byte) 0x80, 0x10, 0x01, 0x00, 0x00});
        assertEquals("50333090", GPMethods.bytesToHexString(raw).substring(0, 8));
    }

    @Test
    public void certificateInjectedWithItsCheckValue() throws Exception {
        ITYSmartPosApi api = start(true);
        String key = "000102030405060708090A0B0C0D0E0F";
        // The check value is the first 8 hex characters of SHA-256 over the certificate key, the
        // current random and the file contents as hex. A wrong value fails, and a fresh random is
        // fetched before the correct try.
        assertTrue(api.updateCertificateKey(key));
        String random = api.getCertificateRandom();
        File cert = tmp.newFile("terminal.crt");
        Files.write(cert.toPath(), "CERT".getBytes());
        assertFalse(api.injectCertificate(3, cert.getPath(), "00000000"));
        random = api.getCertificateRandom();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(GPMethods.str2bytes(key + random + GPMethods.str2HexStr("CERT")));
        assertTrue(api.injectCertificate(3, cert.getPath(), GPMethods.bytesToHexString(digest).substring(0, 8)));
        // The accepted certificate is stored under slot 3 in the processor.
        assertArrayEquals("CERT".getBytes(), terminal.processor.certificates.get(3));
    }

    @Test
    public void keysLoadUnderTheirParentKeysAndAreChecked() throws Exception {
        ITYSmartPosApi api = withKeys();
        // The PIN key sits in the work-key table at 1 * 5 + 2 = 7, which is group 1, type 2.
        // getKcv(1, 1, 4) returns the main key's 4-byte check value.
        assertArrayEquals(GPMethods.str2bytes(PIN_KEY), terminal.processor.keys[2].get(1 * 5 + 2));
        assertEquals(kcv(MAIN_KEY), api.getKcv(1, 1, 4).getData());
        // A wrong check value is refused with 0x6A80, while keys of bad length and a null key are
        // refused with 2.
        assertEquals(0x6A80, api.updateMainKey(enc(TRANS_KEY, MAIN_KEY), "00000000"));
        assertEquals(2, api.updateMainKey("123", "00"));
        assertEquals(2, api.updateWorkKey(2, "1234567", null));
        assertEquals(2, api.updateTransKey(null));
        // The index forms.
        assertEquals(0, api.updateTransKey(9, TRANS_KEY));
        assertEquals(0, api.updateMainKey(9, 4, enc(TRANS_KEY, MAIN_KEY), kcv(MAIN_KEY)));
        assertEquals(0, api.updateWorkKey(4, 40, enc(MAIN_KEY, PIN_KEY), kcv(PIN_KEY)));
        assertEquals(kcv(PIN_KEY), api.getKcv(2, 40, 4).getData());
        assertEquals(0, api.updateMainKey(9, enc(TRANS_KEY, MAIN_KEY)));
        assertEquals(0, api.updateWorkKey(46, enc(MAIN_KEY, PIN_KEY)));
        assertEquals(kcv(PIN_KEY), api.getKcv(2, 46, 4).getData());
        assertEquals(0, api.setEnAlgorithm(1));
    }

    @Test
    public void plainMainKeyGoesToTheSelectedGroup() throws Exception {
        ITYSmartPosApi api = start(true);
        api.selectKeyGroup(2);
        // The plain main key goes unwrapped into group 2's main-key slot, keys[1] at index 2.
        assertEquals(0, api.updatePlainMainKey(MAIN_KEY));
        assertArrayEquals(GPMethods.str2bytes(MAIN_KEY), terminal.processor.keys[1].get(2));
        String key24 = MAIN_KEY + PIN_KEY.substring(0, 16);
        // A 48-hex-character key is three-key 3DES. Its reference check value therefore uses the
        // 24 bytes as given, not des(), which would copy K1 over the third part.
        assertEquals(0, api.updatePlainMainKey(key24));
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(GPMethods.str2bytes(key24), "DESede"));
        assertEquals(GPMethods.bytesToHexString(c.doFinal(new byte[8])).substring(0, 8), api.getKcv(1, 2, 4).getData());
        // Three hex characters are not a key, so the load returns status 2.
        assertEquals(2, api.updatePlainMainKey("ABC"));
    }

    @Test
    public void pinBlockIsIsoFormatZeroUnderThePinKey() throws Exception {
        ITYSmartPosApi api = withKeys();
        String pan = "6212345678901234";
        // Both forms must give a block that decrypts under the PIN key; the second names it by
        // index 7 = 1 * 5 + 2.
        for (OperationResult r : new OperationResult[]{api.getEncPinBlock("1234", 0, 0, null, pan),
                api.getEncPinBlock(1 * 5 + 2, "1234", pan, 0)}) {
            assertEquals(0, r.getStatusCode());
            byte[] block = des(Cipher.DECRYPT_MODE, PIN_KEY, GPMethods.str2bytes(r.getData()), null);
            // ISO 9564 format 0: the PAN block is 0000 plus the 12 digits before the check digit,
            // here 234567890123 taken from 6212345678901234. XOR with it leaves 0, then length 4,
            // then the digits 1234, then F fill.
            byte[] panBlock = GPMethods.str2bytes("0000" + pan.substring(3, 15));
            for (int i = 0; i < 8; i++) block[i] ^= panBlock[i];
            assertEquals("041234FFFFFFFFFF", GPMethods.bytesToHexString(block));
        }
    }

    @Test
    public void macEncryptionAndRandom() throws Exception {
        ITYSmartPosApi api = withKeys();
        // Work key type 0 gets the same value as the PIN key, so one reference key checks the MAC.
        assertEquals(0, api.updateWorkKey(0, enc(MAIN_KEY, PIN_KEY), null));
        byte[] data = "12345678ABCDEFGH".getBytes();
        // The MAC is the last block of 3DES-CBC with a zero IV: 16 bytes give two blocks, and
        // bytes 8 to 15 are kept. Empty data is refused with status 2.
        byte[] cbc = des(Cipher.ENCRYPT_MODE, PIN_KEY, data, new byte[8]);
        String mac = GPMethods.bytesToHexString(Arrays.copyOfRange(cbc, 8, 16));
        assertEquals(mac, api.calculateMac(data, 0).getData());
        assertEquals(mac, api.calculateMac(5, data, 0).getData());
        assertEquals(2, api.calculateMac(new byte[0], 0).getStatusCode());
        // encryptData pads with 80 00..; keyId 3 names the PIN key of the group.
        byte[] padded = GPMethods.str2bytes("41424380000000000");
        // The expected block is ABC followed by 80 and zero bytes, cut to one 8-byte block.
        padded = Arrays.copyOf(padded, 8);
        String expected = GPMethods.bytesToHexString(des(Cipher.ENCRYPT_MODE, PIN_KEY, padded, null));
        assertEquals(expected, api.encryptData(3, "ABC".getBytes(), 0).getData());
        // keyId 7, in the other argument order, names the same key as keyId 3. keyId 1 is refused
        // with 0x6D00.
        assertEquals(expected, api.encryptData(7, 0, "ABC".getBytes()).getData());
        assertEquals(0x6D00, api.encryptData(1, "ABC".getBytes(), 0).getStatusCode());
        // The random is 8 bytes, 16 hex characters, and two calls differ.
        assertEquals(16, api.getRandom().getData().length());
        assertNotEquals(api.getRandom().getData(), api.getRandom().getData());
        // encryptKSN succeeds with a KSN and a factor, and refuses an empty KSN with 2.
        assertEquals(0, api.encryptKSN("KSN1", "factor").getStatusCode());
        assertEquals(2, api.encryptKSN("", "factor").getStatusCode());
    }

    @Test
    public void cipherModeAndInitVector() throws Exception {
        ITYSmartPosApi api = withKeys();
        byte[] iv = GPMethods.str2bytes("0102030405060708");
        // Mode 1 makes encryptData chain blocks in CBC from the IV set next; 16 bytes of data give
        // two chained blocks. Mode 5 is refused with 0x6A86.
        assertEquals(0, api.setCipherMode(1));
        assertEquals(0, api.setInitVector(iv));
        byte[] data = "ABCDEFGHIJKLMNOP".getBytes();
        assertEquals(GPMethods.bytesToHexString(des(Cipher.ENCRYPT_MODE, PIN_KEY, data, iv)),
                api.encryptData(7, 0, data).getData());
        assertEquals(0x6A86, api.setCipherMode(5));
    }

    @Test
    public void dukptCounterMovesAndKeysChange() throws Exception {
        ITYSmartPosApi api = withKeys();
        // One increase moves the KSN's last digits from E00000 to E00001. The derived key changes
        // with it, so the same data encrypts differently.
        assertEquals(0, api.dukptUpdateKey(1, 0, 0, PIN_KEY, "FFFF9876543210E00000"));
        assertEquals("FFFF9876543210E00000", api.dukptGetKsn(0).getData());
        String first = api.dukptEncrypt(0, 0, "12345678".getBytes()).getData();
        assertEquals(0, api.dukptKsnIncrease(0));
        assertEquals("FFFF9876543210E00001", api.dukptGetKsn(0).getData());
        assertNotEquals(first, api.dukptEncrypt(0, 0, "12345678".getBytes()).getData());
        // Loading the same key again, enciphered under the transfer key, into slot 1 at the
        // starting KSN reproduces the first ciphertext. Both ways of loading therefore derive the
        // same key.
        assertEquals(0, api.dukptUpdateKey(1, 1, 1, enc(TRANS_KEY, PIN_KEY), "FFFF9876543210E00000"));
        assertEquals(first, api.dukptEncrypt(1, 0, "12345678".getBytes()).getData());
        // An empty key with a short KSN is refused with 2, and increasing KSN slot 9 gives 0x6A88.
        assertEquals(2, api.dukptUpdateKey(1, 1, 0, "", "FF"));
        assertEquals(0x6A88, api.dukptKsnIncrease(9));
    }

    /**
     * Repeatable test data: byte i is i * 7 + 1 cut to 8 bits, so 300 bytes wrap around several
     * times.
     */
    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 7 + 1);
        return b;
    }

    @Test
    public void rsaInTheProcessor() throws Exception {
        ITYSmartPosApi api = start(true);
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair pair = gen.generateKeyPair();
        assertEquals(0, api.saveRSAKey(0, pair.getPublic().getEncoded()));
        // Index 0 takes the public encoding and index 1 the private one. The log check then makes
        // sure the private key's hex never appears in any log message, and index 2 is refused.
        assertEquals(0, api.saveRSAKey(1, pair.getPrivate().getEncoded()));
        String privateHex = GPMethods.bytesToHexString(pair.getPrivate().getEncoded());
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(privateHex)));
        assertEquals(2, api.saveRSAKey(2, new byte[]{1}));
        byte[] data = bytes(300);
        OperationResult enc = api.encryptDataRSA(data);
        assertEquals(0, enc.getStatusCode());
        // With a 2048-bit key, each PKCS#1 v1.5 block carries at most 256 - 11 = 245 bytes. 300
        // bytes therefore need two 256-byte blocks, 1024 hex characters, and the first 512
        // characters decrypt to the first 245 bytes.
        assertEquals(512 * 2, enc.getData().length());
        // The processor's block is PKCS#1 v1.5: the JDK decrypts it too.
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(Arrays.copyOf(data, 245), c.doFinal(GPMethods.str2bytes(enc.getData().substring(0, 512))));
        assertEquals(GPMethods.bytesToHexString(data), api.decryptDataRSA(GPMethods.str2bytes(enc.getData())).getData());
        // The signature is SHA256withRSA, checked both by the API and by the JDK, and a different
        // message fails to verify. After clearRSAKeys, signing is refused with 0x6985.
        OperationResult sig = api.signRSA("message".getBytes());
        assertEquals(0, api.verifyRSASignature("message".getBytes(), GPMethods.str2bytes(sig.getData())));
        assertNotEquals(0, api.verifyRSASignature("other".getBytes(), GPMethods.str2bytes(sig.getData())));
        Signature standard = Signature.getInstance("SHA256withRSA");
        standard.initVerify(pair.getPublic());
        standard.update("message".getBytes());
        assertTrue(standard.verify(GPMethods.str2bytes(sig.getData())));
        assertEquals(0, api.clearRSAKeys());
        assertEquals(0x6985, api.signRSA("message".getBytes()).getStatusCode());
    }

    @Test
    public void k21ScreenControl() {
        ITYSmartPosApi api = start(true);
        // After the hand-over, key presses on the processor show up in getSignNum. A press of key
        // 5 not flagged as final counts one sign, with button 5, 8900 and needLoop 1. The press
        // flagged true gives 9000 and needLoop 0. After the release, getSignNum answers 6985.
        assertTrue(api.switchScreenControlToK21(new String[]{"0010", "0020"}, 30, 4, 6));
        terminal.processor.pressKey(5, false);
        GetSignResponseEntity entity = api.getSignNum();
        assertEquals(1, entity.getSignCount());
        assertEquals(5, entity.getButtonID());
        assertEquals("8900", entity.getResCode());
        assertEquals(1, entity.getNeedLoop());
        terminal.processor.pressKey(0x0D, true);
        entity = api.getSignNum();
        assertEquals("9000", entity.getResCode());
        assertEquals(0, entity.getNeedLoop());
        assertTrue(api.releaseK21ScreenControl());
        assertEquals("6985", api.getSignNum().getResCode());
    }

    @Test
    public void pinKeyboardAppAnswersByBroadcast() {
        ITYSmartPosApi api = start(true);
        final ArrayList<Object> heard = new ArrayList<>();
        PinPadResultListener listener = new PinPadResultListener() {
            @Override
            public void onKeyDown(int count) {
                heard.add(count);
            }

            @Override
            public void onGetPinPadResult(PinPadResult result) {
                heard.add(result.getResultCode() + ":" + result.getPinBlock());
            }
        };
        // startPinPad starts the keyboard app by intent action, with keyIndex 7 as an extra; the
        // app's replies come back as broadcasts, which sendPinApp fakes.
        api.startPinPad(PinPadConfig.create().setKeyIndex(7).setMaxLength(6), listener);
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals("com.cylalix.tysecuritypin.keyboard.main", started.getAction());
        assertEquals(7, started.getIntExtra("keyIndex", 0));
        // Type 0x17 with count 1 reaches onKeyDown(1), and type -1 delivers result code 0 with the
        // PIN block.
        sendPinApp(0x17, null);
        sendPinApp(-1, "ABCDEF0123456789");
        assertEquals(Arrays.<Object>asList(1, "0:ABCDEF0123456789"), heard);
        // A custom layout goes with the second form; a cancel reaches the listener as -1.
        api.startPinPad(PinPadConfig.create(), new ArrayList<>(Arrays.asList(new KeyInfo("1", 0, 0, 10, 10))), listener);
        // The custom form starts a different action and passes the layout as a parcelable list
        // extra named keyInfo.
        started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals("com.cylalix.tysecuritypin.keyboard.custom.main", started.getAction());
        assertEquals("1", ((KeyInfo) started.getParcelableArrayListExtra("keyInfo").get(0)).getText());
        sendPinApp(0x15, null);
        // Type 0x15 is the cancel reply. Its entry sits at heard index 2, after the key count and
        // the first result, with a null PIN block.
        assertEquals("-1:null", heard.get(2));
        api.cancelPinPad();
        // Index 3 follows the three reply broadcasts that sendPinApp sent above.
        assertEquals("com.cylalix.tysecuritypin.cancel", shadowOf((Application) context).getBroadcastIntents().get(3).getAction());
    }

    private void sendPinApp(int type, String pinBlock) {
        context.sendBroadcast(new Intent("com.cylalix.tysecuritypin.keyboard.result").putExtra("type", type).putExtra("pinblock", pinBlock).putExtra("count", 1));
        // Runs the main looper, so the receiver, and the listener through it, has been called
        // before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void localKeyPairAndCertificates() throws Exception {
        ITYSmartPosApi api = start(true);
        api.generateKeyPair("shop", 1, 2048);
        java.security.PublicKey pub = java.security.KeyFactory.getInstance("RSA").generatePublic(
                new java.security.spec.X509EncodedKeySpec(terminal.read("shop.pub").getBytes(StandardCharsets.ISO_8859_1)));
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, pub);
        // Data encrypted outside the API with the public key comes back in clear through decrypt
        // with the alias. deleteKeyPair then removes shop.priv.
        assertArrayEquals("secret".getBytes(), api.decrypt(1, "shop", c.doFinal("secret".getBytes())));
        assertTrue(api.deleteKeyPair("shop"));
        assertFalse(terminal.file("shop.priv").exists());
        assertTrue(api.injectRootCertificate(1, "root", "ROOT-PEM".getBytes(), 0));
        assertTrue(api.injectPublicKeyCertificate("pubcert", "shop", "PUB-PEM".getBytes(), 0));
        assertArrayEquals("ROOT-PEM".getBytes(), api.getCertificate(1, "root", 0));
        assertTrue(api.deleteCertificate(1, "root"));
        assertTrue(api.injectPrivateKey("KEY".getBytes(), 0));
        // After these calls the certificate query lists client2048.pem, and generateCSR gives an
        // empty array here.
        assertArrayEquals(new String[]{"client2048.pem"}, api.queryCertificates(1));
        assertArrayEquals(new byte[0], api.generateCSR("shop", null));
    }

    @Test
    public void encryptWithAliasInTheProcessor() {
        ITYSmartPosApi api = start(true);
        api.generateKeyPair("shop", 1, 2048);
        // encrypt and decrypt with the same alias return the original bytes, while an alias with
        // no key pair gives null.
        byte[] cipher = api.encrypt(1, "shop", "hello".getBytes());
        assertArrayEquals("hello".getBytes(), api.decrypt(1, "shop", cipher));
        assertNull(api.encrypt(1, "nobody", "hello".getBytes()));
    }
}
