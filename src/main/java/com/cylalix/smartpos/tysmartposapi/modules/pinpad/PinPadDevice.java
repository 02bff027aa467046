/*
 * Declares the secure keypad's operations: loading transfer, main and work keys, PIN blocks, MAC,
 * data encryption, DUKPT keys and KSNs, on-device RSA keys and certificates named by alias, and
 * the PIN keyboard app. Key loaders come in overloads without key indexes and with explicit ones.
 * startPinPad reports through PinPadResultListener, first a count for each key press and then a
 * PinPadResult holding a code and a PIN block. cancelPinPad stops it.
 */
package com.cylalix.smartpos.tysmartposapi.modules.pinpad;

import com.cylalix.smartpos.tysmartposapi.OperationResult;
import com.cylalix.smartpos.tysmartposapi.inner.model.GetSignResponseEntity;
import com.cylalix.smartpos.tysmartposapi.inner.model.X500Principal;
import com.cylalix.tysecuritypin.customkeyboard.model.KeyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 密码键盘: keys, PIN blocks, MAC, encryption, RSA and the PIN keyboard app.
 */
public interface PinPadDevice {

    int selectKeyGroup(int index);

    int updateMainKey(String mainKey, String checkValue);

    int updatePlainMainKey(String mainKey);

    int updateWorkKey(int type, String key, String checkValue);

    int updateTransKey(String transKey);

    int setEnAlgorithm(int algorithm);

    /**
     * Extra parameters go through the untyped otherParams, so a wrong argument type is not caught
     * at compile time.
     */
    OperationResult calculateMac(byte[] data, int calMode, Object... otherParams);

    OperationResult getRandom();

    /**
     * vector is varargs, so callers may pass no vector, one, or several byte arrays.
     */
    OperationResult encryptData(int keyId, byte[] data, int calMode, byte[]... vector);

    OperationResult encryptKSN(String KSN, String scatterFactor);

    void startPinPad(PinPadConfig pinPadConfig, PinPadResultListener listener);

    /**
     * Same as the overload above plus a list of KeyInfo objects. Both overloads report only
     * through the listener and return nothing.
     */
    void startPinPad(PinPadConfig pinPadConfig, ArrayList<KeyInfo> keyInfos, PinPadResultListener listener);

    void cancelPinPad();

    /**
     * Returns nothing. Later calls refer to the private key by the alias given here, among them
     * injectPublicKeyCertificate, generateCSR, encrypt, decrypt and deleteKeyPair.
     */
    void generateKeyPair(String aliasPrivateKey, int algorithm, int keySize);

    boolean injectPublicKeyCertificate(String alias, String aliasPrivateKey, byte[] bufCert, int dataFormat);

    boolean injectPrivateKey(byte[] keyBuffer, int dataFormat);

    /**
     * Certificates are addressed by certType together with an alias, and a dataFormat code goes
     * with every certificate buffer passed in or read out.
     */
    boolean injectRootCertificate(int certType, String alias, byte[] bufCert, int dataFormat);

    byte[] getCertificate(int certType, String alias, int dataFormat);

    boolean deleteCertificate(int certType, String alias);

    String[] queryCertificates(int certType);

    boolean deleteKeyPair(String aliasPrivateKey);

    byte[] generateCSR(String aliasPrivateKey, X500Principal subject);

    byte[] encrypt(int algorithm, String aliasPrivateKey, byte[] bufPlain);

    byte[] decrypt(int algorithm, String aliasPrivateKey, byte[] bufCipher);

    boolean switchScreenControlToK21(String[] position, int timeout, int minLen, int maxLen);

    GetSignResponseEntity getSignNum();

    boolean releaseK21ScreenControl();

    /**
     * This getEncPinBlock takes the PIN with a mode and a random string. The later overload takes
     * a key index instead.
     */
    OperationResult getEncPinBlock(String pin, int mode, int pinFormat, String random, String pan);

    /**
     * These index-based overloads match the earlier key loaders but name the transfer, main and
     * work key slots explicitly.
     */
    int updateMainKey(int transferKeyIndex, int mainKeyIndex, String mainKey, String checkValue);

    int updateWorkKey(int mainKeyIndex, int workKeyIndex, String workKey, String checkValue);

    OperationResult getKcv(int keyType, int keyIndex, int kcvLen);

    OperationResult encryptData(int keyIndex, int calMode, byte[] data);

    OperationResult getEncPinBlock(int keyIndex, String pin, String pan, int pinFormat);

    OperationResult calculateMac(int keyIndex, byte[] data, int algorithm);

    int updateTransKey(int transferKeyIndex, String clearTransferKey);

    int updateMainKey(int mainKeyIndex, String mainKey);

    int updateWorkKey(int workKeyIndex, String workKey);

    /**
     * The DUKPT calls each address a key by an int index, and this call loads that key together
     * with a KSN string.
     */
    int dukptUpdateKey(int transferKeyIndex, int keyIndex, int keyType, String keyData, String ksn);

    int dukptKsnIncrease(int keyIdx);

    OperationResult dukptGetKsn(int keyIndex);

    OperationResult dukptEncrypt(int keyIndex, int calMode, byte[] data);

    int setCipherMode(int cipherMode);

    int setInitVector(byte[] iv);

    /**
     * The RSA calls after saveRSAKey take only data, with no key argument of their own.
     */
    int saveRSAKey(int keyType, byte[] key);

    int clearRSAKeys();

    OperationResult encryptDataRSA(byte[] data);

    OperationResult decryptDataRSA(byte[] data);

    OperationResult signRSA(byte[] data);

    int verifyRSASignature(byte[] data, byte[] signature);
}
