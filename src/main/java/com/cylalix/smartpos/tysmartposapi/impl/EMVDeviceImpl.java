/*
 * Builds the EMV module from the terminal service and the kernel. AID and CAPK lists live in the
 * service through TerminalApi. They are copied into the kernel just before a transaction, by
 * emvProcess or emvApplicationSelection. Transaction steps, TLV access, balance and card log go
 * straight to the one kernel object this singleton owns, so all callers share its state. The
 * encrypted TLV getters read the TLV from the kernel and pass it to the PIN pad module's
 * encryptData.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import com.cylalix.smartpos.emv.function.EmvTerminalImpl;
import com.cylalix.smartpos.tysmartposapi.OperationResult;
import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.inner.model.Balance;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVCardLog;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTermConfig;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTransData;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVDevice;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVTransListener;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * EMV: the kernel's parameters are kept by the terminal's service (TerminalApi), the
 * transaction runs in the EMV kernel, and encrypted TLV data is encrypted by the secure
 * processor with a work key, as the PIN pad's encryptData does.
 */
public class EMVDeviceImpl extends BasePos implements EMVDevice {

    private static EMVDeviceImpl emvDevice;

    /**
     * Shared by every caller; its parameters and transaction state are whatever the last call left
     * in it.
     */
    private final EmvTerminalImpl mKernel = new EmvTerminalImpl();

    private EMVDeviceImpl() {
    }

    public static EMVDeviceImpl getInstance() {
        if (emvDevice == null) {
            synchronized (EMVDeviceImpl.class) {
                if (emvDevice == null) {
                    emvDevice = new EMVDeviceImpl();
                }
            }
        }
        return emvDevice;
    }

    @Override
    public void setEmvLogSwitch(boolean isOn) {
        mKernel.setLogSwitch(isOn);
    }

    @Override
    public boolean setTermConfig(EMVTermConfig config) {
        // A null config is refused without reaching the kernel; any other config is reported as
        // set.
        if (config == null) {
            return false;
        }
        mKernel.setTermConfig(config);
        return true;
    }

    @Override
    public EMVTermConfig getTermConfig() {
        return mKernel.getTermConfig();
    }

    @Override
    public boolean clearAID() {
        // Success is judged by reading the list back and checking that it is empty, not by a
        // result from the clear call.
        getTerminalApi().clearAIDParam();
        return getAID().isEmpty();
    }

    @Override
    public boolean clearIcAID() {
        getTerminalApi().clearIcAIDParam();
        return getIcAID().isEmpty();
    }

    @Override
    public boolean clearRfAID() {
        getTerminalApi().clearRfAIDParam();
        return getRfAID().isEmpty();
    }

    @Override
    public boolean clearCAPK() {
        getTerminalApi().clearCAPKParam();
        return getCAPK().isEmpty();
    }

    @Override
    public boolean updateAID(byte[] AID) {
        // Empty input is refused. Otherwise the bytes go to the service as hex, and true is
        // returned without checking any reply.
        if (AID == null || AID.length == 0) {
            return false;
        }
        getTerminalApi().addAid(GPMethods.bytesToHexString(AID));
        return true;
    }

    @Override
    public boolean updateIcAID(byte[] AID) {
        if (AID == null || AID.length == 0) {
            return false;
        }
        getTerminalApi().addIcAid(GPMethods.bytesToHexString(AID));
        return true;
    }

    @Override
    public boolean updateRfAID(byte[] AID) {
        if (AID == null || AID.length == 0) {
            return false;
        }
        getTerminalApi().addRfAid(GPMethods.bytesToHexString(AID));
        return true;
    }

    @Override
    public boolean updateCAPK(byte[] CAPK) {
        if (CAPK == null || CAPK.length == 0) {
            return false;
        }
        getTerminalApi().addCapk(GPMethods.bytesToHexString(CAPK));
        return true;
    }

    @Override
    public List<byte[]> getAID() {
        return getTerminalApi().getAids();
    }

    @Override
    public List<byte[]> getIcAID() {
        return getTerminalApi().getIcAids();
    }

    @Override
    public List<byte[]> getRfAID() {
        return getTerminalApi().getRfAids();
    }

    @Override
    public List<byte[]> getCAPK() {
        return getTerminalApi().getCapks();
    }

    /**
     * Hands the kernel the AIDs for the card's channel (the common ones and the contact or
     * contactless ones) and the CAPKs.
     */
    private void loadParameters(EMVTransData transData) {
        // Copied into a new list so that adding the channel AIDs leaves the list from getAID
        // unchanged. E.g. 3 common AIDs and 2 contactless ones give the kernel 5 for CHANNEL_RF;
        // any other channel type takes the contact list.
        List<byte[]> aids = new ArrayList<>(getAID());
        aids.addAll(transData.getChannelType() == EMVTransData.CHANNEL_RF ? getRfAID() : getIcAID());
        mKernel.setParameters(aids, getCAPK());
    }

    @Override
    public void emvProcess(EMVTransData transData, EMVTransListener listener) {
        loadParameters(transData);
        mKernel.process(transData, listener);
    }

    @Override
    public int tradeResponse(String field39, String field55) {
        return mKernel.tradeResponse(field39, field55);
    }

    @Override
    public void emvCancel() {
        mKernel.cancel();
    }

    @Override
    public int getEmvHashCode() {
        // Loads only the common AIDs with the CAPKs, replacing whatever loadParameters last gave
        // the kernel, so the hash covers that set.
        mKernel.setParameters(getAID(), getCAPK());
        return mKernel.getHashCode();
    }

    @Override
    public byte[] getTlv(int tag) {
        return mKernel.getTlv(tag);
    }

    @Override
    public byte[] getTlvValue(int tag) {
        return mKernel.getTlvValue(tag);
    }

    @Override
    public byte[] getTlvList(int[] tags) {
        return mKernel.getTlvList(tags);
    }

    @Override
    public int setTlv(int tag, byte[] value) {
        return mKernel.setTlv(tag, value);
    }

    @Override
    public Balance queryECBalance(int channelType) {
        return mKernel.queryECBalance(channelType);
    }

    @Override
    public List<EMVCardLog> getEmvCardLog(int channelType, EMVTransListener emvTransListener) {
        return mKernel.getCardLog(channelType, emvTransListener);
    }

    private String encrypted(byte[] data, int keyId, byte[]... vector) {
        // Empty TLV data yields null without asking the PIN pad; a non-zero status also yields
        // null, so callers cannot tell the two apart.
        if (data == null || data.length == 0) {
            return null;
        }
        // keyId and the optional vectors go to the PIN pad unchanged, while the mode argument is
        // fixed at 0.
        OperationResult result = getPinPadDevice().encryptData(keyId, data, 0, vector);
        return result.getStatusCode() == 0 ? result.getData() : null;
    }

    @Override
    public String getTlvEncrypted(int tag, int keyId, byte[]... vector) {
        return encrypted(getTlv(tag), keyId, vector);
    }

    @Override
    public String getTlvValueEncrypted(int tag, int keyId, byte[]... vector) {
        return encrypted(getTlvValue(tag), keyId, vector);
    }

    @Override
    public String getTlvListEncrypted(int[] tags, int keyId, byte[]... vector) {
        return encrypted(getTlvList(tags), keyId, vector);
    }

    @Override
    public int emvApplicationSelection(EMVTransData transData, EMVTransListener listener) {
        // Parameters are loaded only here and in emvProcess, and the later step methods load
        // nothing. A step-by-step transaction therefore relies on this call to give the kernel its
        // AIDs and CAPKs.
        loadParameters(transData);
        return mKernel.applicationSelection(transData, listener);
    }

    @Override
    public int emvApplicationInit() {
        // Each step method returns the kernel's code unchanged; the order of the steps is left to
        // the caller.
        return mKernel.applicationInit();
    }

    @Override
    public int emvReadApplicationData() {
        return mKernel.readApplicationData();
    }

    @Override
    public int emvOfflineDataAuthentication() {
        return mKernel.offlineDataAuthentication();
    }

    @Override
    public int emvProcessingRestrictions() {
        return mKernel.processingRestrictions();
    }

    @Override
    public int emvCardholderVerification() {
        return mKernel.cardholderVerification();
    }

    @Override
    public int emvTerminalRiskManagement() {
        return mKernel.terminalRiskManagement();
    }

    @Override
    public int emvTerminalActionAnalysis() {
        return mKernel.terminalActionAnalysis();
    }

    @Override
    public int emvIssuerAuthentication(String field39, String field55) {
        return mKernel.issuerAuthentication(field39, field55);
    }

    @Override
    public int emvScriptProcessing1() {
        return mKernel.scriptProcessing1();
    }

    @Override
    public int emvCompletion() {
        return mKernel.completion();
    }

    @Override
    public int emvScriptProcessing2() {
        return mKernel.scriptProcessing2();
    }

    @Override
    public String getEmvKernelVersion() {
        return mKernel.getKernelVersion();
    }
}
