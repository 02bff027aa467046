/*
 * Stand-in (the EMV kernel, which no served package provides and which would outgrow all its
 * callers): a plain kernel over the virtual cards of the terminal stand-in. It keeps the
 * terminal configuration and a TLV store, runs the steps of a transaction in their order, asks
 * the app's EMVTransListener at each decision, takes the host's answer from tradeResponse and
 * reports the result. Its cryptogram is a SHA-256 digest, not a card's.
 */
package com.cylalix.smartpos.emv.function;

import static com.cylalix.smartpos.tysmartposapi.utils.GPMethods.bytesToHexString;
import static com.cylalix.smartpos.tysmartposapi.utils.GPMethods.str2bytes;

import com.cylalix.smartpos.tysmartposapi.inner.model.Balance;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVCardLog;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTermConfig;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTransData;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVTransListener;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.TerminalStandIn;
import standin.VirtualCard;

public class EmvTerminalImpl {

    /** Set by the card listeners when an IC or contactless card was found. */
    public static volatile boolean isIC;
    public static volatile boolean isRF;

    public static final int APPROVED = 0;
    public static final int DECLINED = 1;
    public static final int CANCELLED = -1;
    public static final int TERMINATED = -2;
    /** A step called out of its order. */
    public static final int ERR_SEQUENCE = -3;

    private static final String[] STEPS = {"selection", "init", "read", "oda", "restrictions", "cvm",
            "risk", "taa", "issuerAuth", "script1", "completion", "script2"};

    private boolean logOn;
    private EMVTermConfig config = new EMVTermConfig();
    private List<byte[]> aids = new ArrayList<>();
    private List<byte[]> capks = new ArrayList<>();
    private final Map<Integer, byte[]> tlv = new LinkedHashMap<>();
    private int step = -1;
    private VirtualCard card;
    private EMVTransData trans;
    private EMVTransListener listener;
    private volatile boolean cancelled;
    private volatile CountDownLatch online;

    public void setLogSwitch(boolean on) {
        logOn = on;
    }

    public void setTermConfig(EMVTermConfig config) {
        this.config = config;
    }

    public EMVTermConfig getTermConfig() {
        return config;
    }

    /** The AIDs and CAPKs the terminal holds (TLV with 9F06, and 9F22 for a CAPK). */
    public void setParameters(List<byte[]> aids, List<byte[]> capks) {
        this.aids = aids;
        this.capks = capks;
    }

    public int getHashCode() {
        int hash = config.toString().hashCode();
        for (byte[] b : aids) hash = 31 * hash + Arrays.hashCode(b);
        for (byte[] b : capks) hash = 31 * hash + Arrays.hashCode(b);
        return hash;
    }

    public String getKernelVersion() {
        return "EMV-STANDIN-1.0";
    }

    /* The whole transaction, in the background. */

    public void process(final EMVTransData data, final EMVTransListener l) {
        cancelled = false;
        new Thread(() -> {
            int res = select(data, l);
            if (res == 0) res = applicationInit();
            if (res == 0) res = readApplicationData();
            if (res == 0 && l.onConfirmCardNo(bytesToHexString(value(0x5A)).replace("F", "")) != 0) res = CANCELLED;
            if (res == 0) res = offlineDataAuthentication();
            if (res == 0) res = processingRestrictions();
            if (res == 0) res = cardholderVerification();
            if (res == 0) res = terminalRiskManagement();
            if (res == 0) res = terminalActionAnalysis();
            if (res == 0) {
                online = new CountDownLatch(1);
                l.onOnlineProc();
                try {
                    if (!online.await(60, TimeUnit.SECONDS)) res = TERMINATED;
                } catch (InterruptedException e) {
                    res = TERMINATED;
                }
                if (cancelled) res = CANCELLED;
            }
            if (res == 0) {
                res = scriptProcessing1();
                if (res == 0) res = completion();
                if (res == 0) res = scriptProcessing2();
            }
            int result = cancelled ? CANCELLED : res == 0 ? ("00".equals(text(0x8A)) ? APPROVED : DECLINED) : res;
            l.onTransResult(result, result == APPROVED ? "approved" : result == DECLINED ? "declined"
                    : result == CANCELLED ? "cancelled" : "terminated");
        }, "emv-kernel").start();
    }

    /** The host's answer to the online step. */
    public int tradeResponse(String field39, String field55) {
        int res = issuerAuthentication(field39, field55);
        if (online != null) online.countDown();
        return res;
    }

    public void cancel() {
        cancelled = true;
        if (online != null) online.countDown();
    }

    /* The steps. */

    private boolean next(int index) {
        if (cancelled || step != index - 1) return false;
        step = index;
        if (logOn) Log.d("EmvKernel", "step " + STEPS[index]);
        return true;
    }

    public int applicationSelection(EMVTransData data, EMVTransListener l) {
        cancelled = false;
        return select(data, l);
    }

    private int select(EMVTransData data, EMVTransListener l) {
        step = -1;
        tlv.clear();
        trans = data;
        listener = l;
        TerminalStandIn terminal = TerminalStandIn.current();
        card = terminal == null ? null : data.getChannelType() == EMVTransData.CHANNEL_RF ? terminal.tappedCard : terminal.insertedCard;
        if (card == null) return TERMINATED;
        List<String> names = new ArrayList<>();
        List<String> found = new ArrayList<>();
        for (int i = 0; i < card.aids.size(); i++) {
            for (byte[] param : aids) {
                byte[] aid = find(param, 0x9F06);
                if (card.aids.get(i).equalsIgnoreCase(bytesToHexString(aid == null ? param : aid))) {
                    found.add(card.aids.get(i));
                    names.add(card.labels.get(i));
                }
            }
        }
        if (found.isEmpty()) return TERMINATED;
        int chosen = found.size() == 1 ? 0 : l.onWaitAppSelect(names, true);
        if (chosen < 0 || chosen >= found.size()) return CANCELLED;
        step = 0;
        String date = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        tlv.put(0x4F, str2bytes(found.get(chosen)));
        tlv.put(0x50, names.get(chosen).getBytes());
        tlv.put(0x9F02, str2bytes(String.format("%012d", Long.parseLong(data.getAmount()))));
        tlv.put(0x9F03, str2bytes(String.format("%012d", Long.parseLong(data.getOtherAmount()))));
        tlv.put(0x9C, new byte[]{data.getTransType()});
        tlv.put(0x9A, str2bytes(date.substring(0, 6)));
        tlv.put(0x9F21, str2bytes(date.substring(6)));
        tlv.put(0x5F2A, str2bytes(config.getCurrencyCode()));
        tlv.put(0x9F1A, str2bytes(config.getCountryCode()));
        tlv.put(0x9F35, str2bytes(config.getTerminalType()));
        tlv.put(0x9F33, str2bytes(config.getCapability()));
        tlv.put(0x95, new byte[5]);
        tlv.put(0x9B, new byte[2]);
        return 0;
    }

    public int applicationInit() {
        if (!next(1)) return ERR_SEQUENCE;
        tlv.put(0x82, new byte[]{0x7C, 0x00});
        tlv.put(0x94, new byte[]{0x08, 0x01, 0x01, 0x00});
        return 0;
    }

    public int readApplicationData() {
        if (!next(2)) return ERR_SEQUENCE;
        String pan = card.pan.length() % 2 == 1 ? card.pan + "F" : card.pan;
        tlv.put(0x5A, str2bytes(pan));
        tlv.put(0x5F24, str2bytes(card.expiry + "31"));
        tlv.put(0x57, card.track2Equivalent());
        tlv.put(0x5F20, card.holderName.getBytes());
        return 0;
    }

    public int offlineDataAuthentication() {
        if (!next(3)) return ERR_SEQUENCE;
        byte[] rid = Arrays.copyOf(value(0x4F), 5);
        boolean haveKey = false;
        for (byte[] capk : capks) {
            byte[] id = find(capk, 0x9F06);
            haveKey |= id != null && Arrays.equals(Arrays.copyOf(id, 5), rid);
        }
        // Without the scheme's CA key, offline data authentication was not performed.
        if (!haveKey) tlv.get(0x95)[0] |= (byte) 0x80;
        tlv.get(0x9B)[0] |= (byte) 0x80;
        return 0;
    }

    public int processingRestrictions() {
        if (!next(4)) return ERR_SEQUENCE;
        if (card.expiry.compareTo(bytesToHexString(value(0x9A)).substring(0, 4)) < 0) tlv.get(0x95)[1] |= 0x40;
        return 0;
    }

    public int cardholderVerification() {
        if (!next(5)) return ERR_SEQUENCE;
        int pin = listener.onCardHolderPwd(true, 3);
        if (pin < 0) return CANCELLED;
        tlv.put(0x9F34, pin == 0 ? new byte[]{0x02, 0x00, 0x00} : new byte[]{0x1F, 0x00, 0x02});
        tlv.get(0x9B)[0] |= 0x40;
        return 0;
    }

    public int terminalRiskManagement() {
        if (!next(6)) return ERR_SEQUENCE;
        if (Long.parseLong(trans.getAmount()) > config.getFloorLimit()) tlv.get(0x95)[3] |= (byte) 0x80;
        tlv.get(0x9B)[0] |= 0x08;
        return 0;
    }

    /** Asks the card for an online cryptogram (ARQC). */
    public int terminalActionAnalysis() {
        if (!next(7)) return ERR_SEQUENCE;
        tlv.put(0x9F27, new byte[]{(byte) 0x80});
        tlv.put(0x9F26, cryptogram());
        return 0;
    }

    public int issuerAuthentication(String field39, String field55) {
        if (!next(8)) return ERR_SEQUENCE;
        tlv.put(0x8A, field39 == null ? new byte[0] : field39.getBytes());
        if (field55 != null && !field55.isEmpty()) {
            byte[] f55 = str2bytes(field55);
            for (int tag : new int[]{0x91, 0x71, 0x72}) {
                byte[] v = find(f55, tag);
                if (v != null) tlv.put(tag, v);
            }
        }
        return 0;
    }

    public int scriptProcessing1() {
        return next(9) ? 0 : ERR_SEQUENCE;
    }

    /** TC when the host approved (39 = "00"), else AAC; an approval goes into the card's log. */
    public int completion() {
        if (!next(10)) return ERR_SEQUENCE;
        boolean approved = "00".equals(text(0x8A));
        tlv.put(0x9F27, new byte[]{(byte) (approved ? 0x40 : 0x00)});
        tlv.put(0x9F26, cryptogram());
        if (approved) {
            card.log.add(new VirtualCard.LogRecord(bytesToHexString(value(0x9A)), bytesToHexString(value(0x9F21)),
                    Long.parseLong(trans.getAmount()), trans.getTransType() & 0xFF, config.getMerchantName()));
        }
        return 0;
    }

    public int scriptProcessing2() {
        return next(11) ? 0 : ERR_SEQUENCE;
    }

    /* Data. */

    public byte[] getTlv(int tag) {
        byte[] v = tlv.get(tag);
        return v == null ? null : VirtualCard.tlv(tag, v);
    }

    public byte[] getTlvValue(int tag) {
        return tlv.get(tag);
    }

    public byte[] getTlvList(int[] tags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int tag : tags) {
            byte[] t = getTlv(tag);
            if (t != null) out.write(t, 0, t.length);
        }
        return out.toByteArray();
    }

    public int setTlv(int tag, byte[] value) {
        if (value == null) return -1;
        tlv.put(tag, value);
        return 0;
    }

    public Balance queryECBalance(int channelType) {
        Balance balance = new Balance();
        VirtualCard c = cardOf(channelType);
        if (c == null) {
            balance.setStatus(TERMINATED);
            return balance;
        }
        balance.setBalance(c.ecBalance);
        balance.setCurrencyCode(c.currencyCode);
        return balance;
    }

    public List<EMVCardLog> getCardLog(int channelType, EMVTransListener l) {
        List<EMVCardLog> logs = new ArrayList<>();
        VirtualCard c = cardOf(channelType);
        if (c == null) return logs;
        if (c.aids.size() > 1 && l != null && l.onWaitAppSelect(c.labels, true) < 0) return logs;
        for (VirtualCard.LogRecord r : c.log) {
            EMVCardLog log = new EMVCardLog();
            log.setDate(r.date);
            log.setTime(r.time);
            log.setAmount(r.amount);
            log.setTransType(r.transType);
            log.setMerchantName(r.merchant);
            logs.add(log);
        }
        return logs;
    }

    private static VirtualCard cardOf(int channelType) {
        TerminalStandIn t = TerminalStandIn.current();
        return t == null ? null : channelType == EMVTransData.CHANNEL_RF ? t.tappedCard : t.insertedCard;
    }

    private byte[] value(int tag) {
        byte[] v = tlv.get(tag);
        return v == null ? new byte[0] : v;
    }

    private String text(int tag) {
        return new String(value(tag));
    }

    private byte[] cryptogram() {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (int tag : new int[]{0x9F02, 0x9F03, 0x9F1A, 0x95, 0x5F2A, 0x9A, 0x9C, 0x5A, 0x8A}) {
                md.update(value(tag));
            }
            return Arrays.copyOf(md.digest(), 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }


    /** The value of tag in BER-TLV data, looking into constructed objects; null when absent. */
    static byte[] find(byte[] data, int wanted) {
        int i = 0;
        while (i < data.length) {
            int tag = data[i++] & 0xFF;
            boolean constructed = (tag & 0x20) != 0;
            if ((tag & 0x1F) == 0x1F) {
                do {
                    if (i >= data.length) return null;
                    tag = (tag << 8) | (data[i++] & 0xFF);
                } while ((tag & 0x80) != 0);
            }
            if (i >= data.length) return null;
            int len = data[i++] & 0xFF;
            if (len == 0x81 && i < data.length) len = data[i++] & 0xFF;
            else if (len == 0x82 && i + 1 < data.length) len = ((data[i++] & 0xFF) << 8) | (data[i++] & 0xFF);
            if (i + len > data.length) return null;
            byte[] v = Arrays.copyOfRange(data, i, i + len);
            if (tag == wanted) return v;
            if (constructed) {
                byte[] inner = find(v, wanted);
                if (inner != null) return inner;
            }
            i += len;
        }
        return null;
    }
}
