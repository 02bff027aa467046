/*
 * Declares the EMV kernel's interface: terminal configuration, the AID tables (shared, contact and
 * contactless) and the CAPK table, TLV access, and two ways of running a transaction. emvProcess
 * runs the whole transaction and asks the app for its decisions through EMVTransListener. When
 * onOnlineProc fires, the host's reply goes back through tradeResponse as the field39 and field55
 * strings. The emv-prefixed step calls split the same transaction into separate calls that each
 * return an int.
 */
package com.cylalix.smartpos.tysmartposapi.modules.emv;

import com.cylalix.smartpos.tysmartposapi.inner.model.Balance;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVCardLog;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTermConfig;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTransData;

import java.util.List;

/**
 * EMV: kernel parameters, transactions and TLV data.
 */
public interface EMVDevice {

    void setEmvLogSwitch(boolean isOn);

    boolean setTermConfig(EMVTermConfig config);

    EMVTermConfig getTermConfig();

    boolean clearAID();

    boolean clearIcAID();

    boolean clearRfAID();

    boolean clearCAPK();

    boolean updateAID(byte[] AID);

    boolean updateIcAID(byte[] AID);

    boolean updateRfAID(byte[] AID);

    boolean updateCAPK(byte[] CAPK);

    List<byte[]> getAID();

    List<byte[]> getIcAID();

    List<byte[]> getRfAID();

    List<byte[]> getCAPK();

    void emvProcess(EMVTransData transData, EMVTransListener listener);

    int tradeResponse(String field39, String field55);

    void emvCancel();

    int getEmvHashCode();

    /**
     * Each plain TLV read takes int tags and returns raw bytes. getTlvList takes several tags in
     * one call.
     */
    byte[] getTlv(int tag);

    byte[] getTlvValue(int tag);

    byte[] getTlvList(int[] tags);

    int setTlv(int tag, byte[] value);

    Balance queryECBalance(int channelType);

    List<EMVCardLog> getEmvCardLog(int channelType, EMVTransListener emvTransListener);

    /**
     * Each encrypted variant adds a keyId and optional vector byte arrays, and returns a String
     * instead of raw bytes. The vector is varargs, so callers may pass none.
     */
    String getTlvEncrypted(int tag, int keyId, byte[]... vector);

    String getTlvValueEncrypted(int tag, int keyId, byte[]... vector);

    String getTlvListEncrypted(int[] tags, int keyId, byte[]... vector);

    /**
     * Starts the step-by-step path with the same transaction data and listener that emvProcess
     * takes.
     */
    int emvApplicationSelection(EMVTransData transData, EMVTransListener listener);

    int emvApplicationInit();

    int emvReadApplicationData();

    int emvOfflineDataAuthentication();

    int emvProcessingRestrictions();

    int emvCardholderVerification();

    int emvTerminalRiskManagement();

    int emvTerminalActionAnalysis();

    /**
     * Takes the same host fields, field39 and field55, that tradeResponse takes on the emvProcess
     * path.
     */
    int emvIssuerAuthentication(String field39, String field55);

    int emvScriptProcessing1();

    int emvCompletion();

    int emvScriptProcessing2();

    String getEmvKernelVersion();
}
