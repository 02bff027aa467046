/*
 * Fronts the PIN pad with two collaborators. DeviceApi carries key loading, PIN blocks, MACs,
 * encryption, the K21 keypad screen and sign status, while TerminalApi stores certificates and RSA
 * key pairs as named system files. Most device methods return null, false or 0x6D00 when DeviceApi
 * is missing and otherwise forward to it. The group-based overloads read the current key group and
 * turn it into a slot index as group * KEY_COUNT + type, then call the explicit-index forwarders
 * at the end. RSA pairs are made in process with JCA, saved as alias.pub and alias.priv, and read
 * back for local decryption.
 */
package com.cylalix.smartpos.tysmartposapi.inner.helper;

import android.util.Log;

import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.inner.model.GetSignResponseEntity;
import com.cylalix.smartpos.tysmartposapi.inner.model.X500Principal;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * pin pad模块
 */
public class PinPadHelper {

    /**
     * Shared singleton. The first getInstance call fixes both APIs for the life of the process,
     * and later arguments are ignored.
     */
    private static PinPadHelper mPinPadHelper;
    private final String TAG = getClass().getSimpleName();
    /**
     * May be null. Every DeviceApi-backed method checks it first, but the certificate and key-file
     * methods call mTerminalApi with no such check.
     */
    private final DeviceApi mDeviceApi;
    private final TerminalApi mTerminalApi;
    /**
     * Work-key slots per key group. A slot index is group * 5 + type; for example group 2, type 3
     * gives 13. The types used here are 0 to 4, which fits inside one group's five slots.
     */
    public static final int KEY_COUNT = 5;

    private PinPadHelper(DeviceApi deviceApi, TerminalApi terminalApi) {
        mDeviceApi = deviceApi;
        mTerminalApi = terminalApi;
    }

    /**
     * Only the first caller's arguments matter. Once the instance exists, the lock is skipped and
     * the stored helper is returned unchanged.
     */
    public static PinPadHelper getInstance(DeviceApi deviceApi, TerminalApi terminalApi) {
        if (mPinPadHelper == null) {
            synchronized (PinPadHelper.class) {
                if (mPinPadHelper == null)
                    mPinPadHelper = new PinPadHelper(deviceApi, terminalApi);
            }
        }
        return mPinPadHelper;
    }

    /**
     * <strong>选择密钥组</strong><br>
     *
     * @param index 密钥组
     */

    public CommandResponseData selectKeyGroup(int index) {

        if (mDeviceApi == null)
            return null;
        return mDeviceApi.selectKeyGroup(index);
    }

    /**
     * <strong>
     * 获得密钥组
     * </strong><br>
     * 描述：通过这个函数，能获得选择密钥组函数中密钥组的取值。<br>
     *
     * @return 当前密钥组；设备不可用时返回0x6D00
     */

    public int getKeyGroup() {

        // 0x6D00 here doubles as the "device unavailable" result. Callers that build indexes from
        // it still end in a forwarder that returns null in that case, so no index is sent.
        if (mDeviceApi == null)
            return 0x6D00;

        return mDeviceApi.getKeyGroup();
    }

    /**
     * <strong>
     * 安装主密钥
     * </strong><br>
     * 描述：以当前密钥组作为传输密钥索引和主密钥索引，安装主密钥。<br>
     *
     * @param mainKey    需要安装的主密钥
     * @param checkValue 校验值
     */
    public CommandResponseData updateMainKey(String mainKey, String checkValue) {

        // The current group serves as both the transfer-key index and the main-key index. For
        // example, group 3 calls updateMainKey(3, 3, mainKey, checkValue).
        int keyGroup = getKeyGroup();
        return updateMainKey(keyGroup, keyGroup, mainKey, checkValue);
    }

    /**
     * <strong>
     * 安装工作密钥
     * </strong><br>
     * 描述：在当前密钥组下安装工作密钥，工作密钥索引为 密钥组 * {@link #KEY_COUNT} + 密钥类型。<br>
     *
     * @param type       需要安装的工作密钥类型
     * @param key        需要安装的工作密钥
     * @param checkValue 校验值
     */
    public CommandResponseData updateWorkKey(int type, String key, String checkValue) {

        int keyGroup = getKeyGroup();

        // Example: group 1 and type 2 give slot 1 * 5 + 2 = 7, which is passed as the work-key
        // index under main key 1.
        int index = keyGroup * KEY_COUNT + type;
        return updateWorkKey(keyGroup, index, key, checkValue);
    }

    /**
     * <strong>
     * 获取随机数
     * </strong><br>
     *
     * @return 设备返回的随机数<br>
     * 返回为null：设备不可用<br>
     */
    public CommandResponseData getRandom() {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.getRandom();
    }

    /**
     * <strong>
     * 数据加密
     * </strong><br>
     * 描述：使用当前密钥组下的工作密钥对数据进行加解密。<br>
     *
     * @param keyId   密钥标识：0、1不支持，返回0x6D00；2、3、4、5分别对应工作密钥类型1、2、0、3；其余对应类型4<br>
     * @param data    需要加密或解密的数据<br>
     * @param calMode 计算模式<br>
     * @param vector  可变参数，传入时使用第一个元素作为IV<br>
     * @return 设备返回数据
     */
    public CommandResponseData encryptData(int keyId, byte[] data, int calMode, byte[]... vector) {

        // The IV is optional, and an explicit null array is tolerated. When present, cipher mode 1
        // and the first IV are sent before keyId is checked, so they reach the device even when
        // keyId 0 or 1 is rejected just below. Their results are discarded.
        if (vector != null && vector.length > 0) {
            setCipherMode(1);
            setInitVector(vector[0]);
        }
        // Key ids 0 and 1 are answered locally with status 0x6D00 and no payload, and no
        // encryption request goes to the device.
        if (keyId == 1) {
            return new CommandResponseData(0x6D00, null);
        } else if (keyId == 0) {
            return new CommandResponseData(0x6D00, null);
        } else {

            int type;
            // The mapping is 3→2, 2→1, 4→0 and 5→3, and any other id, negative ones included,
            // falls to type 4.
            if (keyId == 3) {
                type = 2;
            } else if (keyId == 2) {
                type = 1;
            } else if (keyId == 4) {
                type = 0;
            } else if (keyId == 5) {
                type = 3;
            } else {
                type = 4;
            }
            int keyGroup = getKeyGroup();
            // Example: keyId 3 maps to type 2, and with key group 1 the slot is 1 * 5 + 2 = 7.
            int index = keyGroup * KEY_COUNT + type;

            // This overload takes (index, calMode, data), so the argument order changes from the
            // public signature.
            return encryptData(index, calMode, data);
        }
    }

    /**
     * <strong>
     * 更新传输密钥
     * </strong><br>
     * 描述：以当前密钥组作为传输密钥索引进行安装。<br>
     *
     * @param transKey 传输密钥的明文hex字符串
     */
    public CommandResponseData updateTransKey(String transKey) {
        // The current key group is used as the transfer-key slot.
        int keyGroup = getKeyGroup();
        return updateTransKey(keyGroup, transKey);
    }

    /**
     * <strong>设置加密算法</strong><br>
     *
     * @param algorithm 算法类型
     */
    public CommandResponseData setEnAlgorithm(int algorithm) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.setEnAlgorithm(algorithm);
    }

    /**
     * <strong>MAC计算</strong><br>
     * 使用当前密钥组下类型0的工作密钥计算MAC。<br>
     *
     * @param data        需要计算的数据
     * @param calMode     计算模式
     * @param otherParams IV：可变长度的Hex串，为空时不设置
     * @return CommandResponseData
     */
    public CommandResponseData calculateMac(String data, int calMode, String otherParams) {

        // MACs always use work-key type 0 of the current group. For example, group 2 gives slot
        // 10.
        int keyType = 0;
        int keyGroup = getKeyGroup();
        int index = keyGroup * KEY_COUNT + keyType;


        // The IV arrives as hex text and is turned into bytes with str2bytes. A null or empty
        // string leaves the cipher mode and IV untouched on the device.
        if (otherParams != null && otherParams.length() > 0) {
            byte[] iv = GPMethods.str2bytes(otherParams);
            setCipherMode(1);
            setInitVector(iv);

        }
        // calMode goes into the forwarder's parameter named algorithm.
        return calculateMac(index, data, calMode);
    }

    /**
     * <strong>
     * 取加密的联盟定义的终端序列号(仅用于银联接入)
     * </strong><br>
     *
     * @param UnionDefinedTerminalSN 联盟定义的终端序列号
     * @param scatterFactor          输入的分散因子，参与运算使用
     * @return 获取的联盟定义的终端序列号密文。
     */
    public CommandResponseData getEncryptedUnionDefinedTerminalSN(byte[] UnionDefinedTerminalSN, byte[] scatterFactor) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.getEncryptedUnionDefinedTerminalSN(UnionDefinedTerminalSN, scatterFactor);
    }

    /*************************** RSA ****************************/

    /**
     * <strong>
     * 生成密钥对
     * </strong><br>
     * 描述：生成RSA密钥对并保存为系统文件。<br>
     *
     * @param aliasPrivateKey 私钥别名
     * @param algorithm       算法，1：RSA
     * @param keySize         密钥长度
     */
    public void generateKeyPair(String aliasPrivateKey, int algorithm, int keySize) {


        // An unsupported size or algorithm is only logged. Generation still runs as RSA with the
        // given keySize, whatever the algorithm value.
        if (keySize != 2048) {
            TYLog.w(TAG, "Unsupport keySize=" + keySize);
        }
        if (algorithm != 1) {
            TYLog.e(TAG, "Unsupport algorithm=" + algorithm);
        }
        try {
            // A bad keySize makes initialize throw. The exception is printed and nothing is saved,
            // and since the method returns void the caller gets no signal.
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            keyGen.initialize(keySize);
            KeyPair keyPair = keyGen.generateKeyPair();
            // Writes alias.pub and alias.priv, which loadKeyPair and deleteKeyPair expect under
            // the same alias.
            saveKeyPair(aliasPrivateKey, keyPair);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <strong>
     * 注入公钥证书
     * </strong><br>
     *
     * @param alias           证书别名
     * @param aliasPrivateKey 私钥别名
     * @param bufCert         证书内容
     * @param dataFormat      格式
     */
    public boolean injectPublicKeyCertificate(String alias, String aliasPrivateKey, byte[] bufCert, int dataFormat) {
        // aliasPrivateKey and dataFormat are not used. The bytes are decoded with the platform
        // default charset and stored as text under alias.crt.
        String fileName = alias + ".crt";
        String content = new String(bufCert);
        return mTerminalApi.saveSystemFile(fileName, content, false);

    }

    /**
     * <strong>
     * 注入私钥
     * </strong><br>
     *
     * @param keyBuffer  私钥内容
     * @param dataFormat 格式
     */
    public boolean injectPrivateKey(byte[] keyBuffer, int dataFormat) {

        // Every call writes the same fixed file name, whatever the key content. dataFormat is not
        // used.
        String fileName = "client2048.pem";
        String content = new String(keyBuffer);
        return mTerminalApi.saveSystemFile(fileName, content, false);
    }

    /**
     * <strong>
     * 注入根证书
     * </strong><br>
     *
     * @param certType   证书类型
     * @param alias      证书别名
     * @param bufCert    证书内容
     * @param dataFormat 格式
     */

    public boolean injectRootCertificate(int certType, String alias, byte[] bufCert, int dataFormat) {


        // Uses the same alias.crt naming as injectPublicKeyCertificate, so root and public
        // certificates share one namespace. certType is ignored, and getCertificate and
        // deleteCertificate reach either kind.
        String fileName = alias + ".crt";
        String content = new String(bufCert);
        return mTerminalApi.saveSystemFile(fileName, content, false);

    }

    /**
     * <strong>
     * 获取证书
     * </strong><br>
     *
     * @param certType   证书类型
     * @param alias      证书别名
     * @param dataFormat 格式
     */
    public byte[] getCertificate(int certType, String alias, int dataFormat) {
        String fileName = alias + ".crt";
        // The stored text is encoded back to bytes with the default charset, the reverse of how
        // the inject methods decoded it.
        String content = mTerminalApi.loadSystemFile(fileName);
        return content.getBytes();
    }

    /**
     * <strong>
     * 删除证书
     * </strong><br>
     *
     * @param certType 证书类型
     * @param alias    证书别名
     */
    public boolean deleteCertificate(int certType, String alias) {
        String fileName = alias + ".crt";
        // certType plays no part. Only the alias picks the file.
        return mTerminalApi.deleteSystemFile(fileName);
    }

    /**
     * <strong>
     * 查询证书
     * </strong><br>
     *
     * @param certType 证书类型
     */
    public String[] queryCertificates(int certType) {
        // The query string is always "pem", whatever certType is passed. Which files match is
        // decided by TerminalApi.
        String pem = "pem";
        return mTerminalApi.querySystemFile(pem);
    }

    /**
     * <strong>
     * 删除密钥对
     * </strong><br>
     *
     * @param aliasPrivateKey 私钥别名
     */
    public boolean deleteKeyPair(String aliasPrivateKey) {

        String filePublicKey;
        String filePrivateKey;
        // Returns true whenever both delete calls finish without throwing. Their boolean results
        // are ignored, so a missing file still counts as success.
        try {
            filePublicKey = aliasPrivateKey + ".pub";
            filePrivateKey = aliasPrivateKey + ".priv";
            mTerminalApi.deleteSystemFile(filePublicKey);
            mTerminalApi.deleteSystemFile(filePrivateKey);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <strong>
     * 生成CSR请求
     * </strong><br>
     * 描述：未实现，返回空数组<br>
     *
     * @param aliasPrivateKey 私钥别名
     * @param subject         主题
     */
    public byte[] generateCSR(String aliasPrivateKey, X500Principal subject) {

        // Always returns an empty array. Neither the key alias nor the subject is read.
        return new byte[0];
    }

    /**
     * <strong>RSA算法公钥加密</strong><br>
     *
     * @param algorithm       加密算法
     * @param aliasPrivateKey 密钥名
     * @param bufPlain        待加密数据
     * @return 公钥加密后结果
     */
    public byte[] encrypt(int algorithm, String aliasPrivateKey, byte[] bufPlain) {
        // Unlike decrypt, encryption runs on the device, not with the locally stored key pair.
        if (mDeviceApi == null)
            return null;
        // The request is one hex string: the alias length via Int2HexStr with width 2, the alias
        // as hex, the plaintext length via Int2HexStr with width 4, then the plaintext as hex. It
        // is then converted to bytes.
        String s1 = GPMethods.Int2HexStr(aliasPrivateKey.length(), 2);
        String s2 = GPMethods.Int2HexStr(bufPlain.length, 4);
        String str = s1 + GPMethods.str2HexStr(aliasPrivateKey) + s2 + GPMethods.bytesToHexString(bufPlain);

        byte[] indata = GPMethods.str2bytes(str);

        return mDeviceApi.encrypt(algorithm, indata);
    }

    /**
     * <strong>RSA算法私钥解密</strong><br>
     *
     * @param algorithm       加密算法
     * @param aliasPrivateKey 私钥名
     * @param bufCipher       待解密数据
     * @return 返回解密后的结果
     */
    public byte[] decrypt(int algorithm, String aliasPrivateKey, byte[] bufCipher) {

        // Decryption is local, using the pair rebuilt from alias.pub and alias.priv. If either
        // file cannot be loaded or parsed, the result is null.
        KeyPair keyPair = loadKeyPair(aliasPrivateKey);
        if (keyPair == null)
            return null;
        try {
            // The transformation is fixed, and the algorithm argument is never read.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            byte[] result = cipher.doFinal(bufCipher);
            // Only the length is logged, never the recovered plaintext.
            TYLog.d(TAG, "decrypt: " + result.length + " bytes");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * <strong>
     * 切屏语句下发
     * </strong><br>
     * 描述：把键盘位置、超时时间、最小长度和最大长度拼成指令下发到K21<br>
     *
     * @param position 键盘位置
     * @param timeout  超时时间
     * @param minLen   最小长度
     * @param maxLen   最大长度
     */
    public boolean switchScreenControlToK21(String[] position, int timeout, int minLen, int maxLen) {
        if (mDeviceApi == null)
            return false;
        StringBuilder strCommand = new StringBuilder();
        // Position strings are appended as they are. They must already be hex text, because the
        // whole command goes through str2bytes.
        for (String num : position) {
            strCommand.append(num);
        }
        // Each of timeout, minLen and maxLen is cast to one byte, so values above 255 wrap; for
        // example, 300 becomes 0x2C. Timeout 60, min 4 and max 12 append "3C040C".
        byte[] timeout_hex = new byte[1];
        timeout_hex[0] = (byte) timeout;
        strCommand.append(GPMethods.bytesToHexString(timeout_hex));
        byte[] minLen_hex = new byte[1];
        minLen_hex[0] = (byte) minLen;
        strCommand.append(GPMethods.bytesToHexString(minLen_hex));
        byte[] maxLen_hex = new byte[1];
        maxLen_hex[0] = (byte) maxLen;
        strCommand.append(GPMethods.bytesToHexString(maxLen_hex));
        return mDeviceApi.switchScreenControlToK21(GPMethods.str2bytes(strCommand.toString()));
    }

    /**
     * <strong>
     * 获取Pin Block
     * </strong><br>
     * 描述：输入PIN和卡号，使用当前密钥组下类型2的工作密钥获取pin block结果<br>
     *
     * @param pin       PIN
     * @param mode      未使用
     * @param pinFormat PIN格式
     * @param random    未使用
     * @param pan       卡号
     * @return 获取到的PIN BLOCK<br>
     * 返回为null：设备不可用<br>
     */
    public CommandResponseData getEncPinBlock(String pin, int mode, int pinFormat, String random, String pan) {

        // 密钥组针对的是PIN密钥
        int keyType = 2;
        // mode and random are ignored. PIN blocks use work-key type 2 of the current group, and
        // the forwarder takes pan before pinFormat.
        int keyGroup = getKeyGroup();
        int index = keyGroup * KEY_COUNT + keyType;

        return getEncPinBlock(index, pin, pan, pinFormat);
    }

    /**
     * 读签到状态
     *
     * @return 签到状态，设备不可用时为null
     */
    public GetSignResponseEntity getSignNum() {
        // A null result means the device is unavailable. An empty or unrecognised reply instead
        // yields an entity left at its defaults.
        if (mDeviceApi == null)
            return null;
        GetSignResponseEntity responseEntity = new GetSignResponseEntity();
        byte[] res = mDeviceApi.getSignNum();
        if (res == null || res.length == 0) {
            return responseEntity;
        }
        String temp = GPMethods.bytesToHexString(res);
        Log.e("TAG", "command response: " + temp);
        // In a 4-byte reply, byte 0 is the sign count and byte 1 the button ID, both passed as
        // signed Java bytes. Bytes 2–3 are the status, read from hex chars 4–8. For example, 02 01
        // 90 00 gives count 2, button 1 and resCode "9000".
        if (res.length == 4) {
            responseEntity.setSignCount(res[0]);
            responseEntity.setButtonID(res[1]);
            responseEntity.setResCode(temp.substring(4, 8));
            // Statuses 9000, 6985, 8004 and 8005 end polling, so needLoop is left unset.
            if (temp.startsWith("9000", 4)) {
                Log.d(TAG, "输入完成");
            } else if (temp.startsWith("6985", 4)) {
                Log.d(TAG, "使用条件不满足，还未打开键盘");
            } else if (temp.startsWith("8004", 4)) {
                Log.d(TAG, "输入超时");
            } else if (temp.startsWith("8005", 4)) {
                Log.d(TAG, "取消");
            } else {
                // Any other status, including unknown ones, sets needLoop to 1 so the caller keeps
                // polling. 8900, 8902 and 8903 only change the log message.
                responseEntity.setNeedLoop(1);
                if (temp.startsWith("8900", 4)) {
                    Log.d(TAG, "输入中");
                } else if (temp.startsWith("8902", 4)) {
                    Log.d(TAG, "输入超过最大长度");
                } else if (temp.startsWith("8903", 4)) {
                    Log.d(TAG, "输入不足最小长度");
                }
            }
        } else if (res.length == 2) {
            // A 2-byte reply carries only the status. Sign count, button ID and needLoop keep
            // their defaults, so the caller stops polling.
            responseEntity.setResCode(temp);
            Log.d(TAG, "设备只返回了状态码");
            if (temp.equals("6985")) {
                Log.d(TAG, "使用条件不满足，还未打开键盘");
            } else if (temp.equals("8004")) {
                Log.d(TAG, "输入超时");
            } else if (temp.equals("8005")) {
                Log.d(TAG, "取消");
            }
        } else {
            // Other lengths return the entity with nothing set.
            Log.d(TAG, "未知的指令回复");
        }
        return responseEntity;
    }

    /**
     * 释放K21的屏幕控制
     *
     * @return true 成功；false 失败
     */
    public boolean releaseK21ScreenControl() {
        if (mDeviceApi == null)
            return false;
        return mDeviceApi.releaseK21ScreenControl();
    }

    // ......................................
    // ....... 内部私有接口................
    // ......................................

    private void saveKeyPair(String aliasPrivateKey, KeyPair keyPair) {

        // The save results are ignored, so a failed write goes unnoticed until loadKeyPair returns
        // null.
        PrivateKey privateKey = keyPair.getPrivate();
        PublicKey publicKey = keyPair.getPublic();
        // 获取公钥编码
        X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(publicKey.getEncoded());
        String fileName = aliasPrivateKey + ".pub";
        // ISO-8859-1 maps each byte to exactly one char, so loadKeyPair can rebuild the DER bytes
        // unchanged. The spec wrapper passes getEncoded() through as it is.
        String content = new String(encodedKeySpec.getEncoded(), StandardCharsets.ISO_8859_1);
        mTerminalApi.saveSystemFile(fileName, content, false);


        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
        fileName = aliasPrivateKey + ".priv";
        content = new String(pkcs8EncodedKeySpec.getEncoded(), StandardCharsets.ISO_8859_1);
        mTerminalApi.saveSystemFile(fileName, content, false);

    }

    /**
     * Every failure is caught and turned into null, whether a file is missing, the text cannot be
     * read, or the key bytes are not valid RSA encodings.
     */
    private KeyPair loadKeyPair(String aliasPrivateKey) {
        try {
            String fileName = aliasPrivateKey + ".pub";
            String content = mTerminalApi.loadSystemFile(fileName);
            // The reverse of saveKeyPair's ISO-8859-1 decoding, which gives back the original byte
            // values.
            byte[] encodedPublicKey = content.getBytes(StandardCharsets.ISO_8859_1);

            fileName = aliasPrivateKey + ".priv";
            content = mTerminalApi.loadSystemFile(fileName);
            byte[] encodedPrivateKey = content.getBytes(StandardCharsets.ISO_8859_1);

            // Public keys parse as X.509 SubjectPublicKeyInfo and private keys as PKCS#8, matching
            // the specs used when saving.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(encodedPublicKey);

            PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
            PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(encodedPrivateKey);
            PrivateKey privateKey = keyFactory.generatePrivate(privateKeySpec);

            return new KeyPair(publicKey, privateKey);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;


    }

    // ......................................
    // ....... DeviceApi接口................
    // ......................................
    public CommandResponseData updateTransKey(int transferKeyIndex, String clearTransferKey) {
        // From here on, methods take explicit slot indexes and only add the null check. The
        // group-based methods above funnel into these.
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.updateTransKey(transferKeyIndex, clearTransferKey);
    }

    /**
     * The variant with separate transfer-key and main-key slots and a check value.
     * updateMainKey(String, String) calls it with both slots set to the current group.
     */
    public CommandResponseData updateMainKey(int transferKeyIndex, int mainKeyIndex, String mainKey, String checkValue) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.updateMainKey(transferKeyIndex, mainKeyIndex, mainKey, checkValue);
    }

    /**
     * Installs a main key by slot alone, with no transfer index or check value.
     */
    public CommandResponseData updateMainKey(int mainKeyIndex, String mainKey) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.updateMainKey(mainKeyIndex, mainKey);
    }

    /**
     * The target of updateWorkKey(type, …), which passes the group as the main-key slot and group
     * * KEY_COUNT + type as the work-key slot.
     */
    public CommandResponseData updateWorkKey(int mainKeyIndex, int workKeyIndex, String workKey, String checkValue) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.updateWorkKey(mainKeyIndex, workKeyIndex, workKey, checkValue);
    }

    public CommandResponseData updateWorkKey(int workKeyIndex, String workKey) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.updateWorkKey(workKeyIndex, workKey);
    }

    /**
     * Forwards key type, slot and KCV length unchanged.
     */
    public CommandResponseData getKcv(int keyType, int keyIndex, int kcvLen) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.getKcv(keyType, keyIndex, kcvLen);
    }

    /**
     * The target of encryptData(keyId, …) after keyId is mapped to a slot.
     */
    public CommandResponseData encryptData(int keyIndex, int calMode, byte[] data) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.encryptData(keyIndex, calMode, data);
    }

    /**
     * The target of the public getEncPinBlock, which reorders the arguments into (index, pin, pan,
     * pinFormat).
     */
    public CommandResponseData getEncPinBlock(int keyIndex, String pin, String pan, int pinFormat) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.getEncPinBlock(keyIndex, pin, pan, pinFormat);
    }

    /**
     * The third argument receives the calculation mode from calculateMac(String, int, String).
     */
    public CommandResponseData calculateMac(int keyIndex, String data, int algorithm) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.calculateMac(keyIndex, data, algorithm);
    }

    /**
     * DUKPT operations take explicit slots only. No group-based overloads exist for them.
     */
    public CommandResponseData dukptUpdateKey(int transferKeyIndex, int keyIndex, int keyType, String keyData, String ksn) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.dukptUpdateKey(transferKeyIndex, keyIndex, keyType, keyData, ksn);
    }

    public CommandResponseData dukptKsnIncrease(int keyIndex) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.dukptKsnIncrease(keyIndex);
    }

    public CommandResponseData dukptGetKsn(int keyIndex) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.dukptGetKsn(keyIndex);
    }

    public CommandResponseData dukptEncrypt(int keyIndex, int calMode, byte[] data) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.dukptEncrypt(keyIndex, calMode, data);
    }

    /**
     * encryptData and calculateMac call this with 1 just before setInitVector whenever an IV is
     * supplied.
     */
    public CommandResponseData setCipherMode(int cipherMode) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.setCipherMode(cipherMode);
    }

    public CommandResponseData setInitVector(byte[] iv) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.setInitVector(iv);
    }

    public CommandResponseData rsaEncDecData(int encType, byte[] data) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.rsaEncDecData(encType, data);
    }

    public CommandResponseData saveRSAKey(int keyType, byte[] key) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.saveRSAKey(keyType, key);
    }

    /**
     * Unlike saveRSAKey, the key type here is a byte.
     */
    public CommandResponseData clearRSAKey(byte keyType) {
        if (mDeviceApi == null)
            return null;
        return mDeviceApi.clearRSAKey(keyType);
    }
}
