/*
 * Stand-in (a device): a payment card the tests put in the simulated terminal. It answers the
 * card APDUs the SDK and the EMV kernel stand-in send, and holds its Mifare sectors and
 * Ultralight pages.
 */
package standin;

import static com.cylalix.smartpos.tysmartposapi.utils.GPMethods.bytesToHexString;
import static com.cylalix.smartpos.tysmartposapi.utils.GPMethods.str2bytes;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VirtualCard {

    /** One transaction of the card's log. */
    public static class LogRecord {
        public final String date;
        public final String time;
        public final long amount;
        public final int transType;
        public final String merchant;

        public LogRecord(String date, String time, long amount, int transType, String merchant) {
            this.date = date;
            this.time = time;
            this.amount = amount;
            this.transType = transType;
            this.merchant = merchant;
        }
    }

    public String pan = "6212345678901234";
    public String expiry = "3012";
    public String holderName = "TEST CARD";
    public String serviceCode = "220";
    /** AIDs (hex) and their labels, in the card's priority order. */
    public final List<String> aids = new ArrayList<>(Arrays.asList("A000000333010101"));
    public final List<String> labels = new ArrayList<>(Arrays.asList("UnionPay Debit"));
    public long ecBalance = 10000;
    public String currencyCode = "0156";
    public final List<LogRecord> log = new ArrayList<>();
    public byte[] atr = {0x3B, 0x6E, 0x00, 0x00, (byte) 0x80, 0x31, (byte) 0x80, 0x66};
    public byte[] uid = {0x04, 0x1A, 0x2B, 0x3C};
    /** 16 sectors of 4 blocks of 16 bytes; block 3 of each holds key A and key B. */
    public final byte[][][] mifare = new byte[16][4][16];
    public final byte[][] ultralight = new byte[16][4];

    public VirtualCard() {
        for (byte[][] sector : mifare) {
            Arrays.fill(sector[3], 0, 6, (byte) 0xFF);
            Arrays.fill(sector[3], 10, 16, (byte) 0xFF);
        }
    }

    public String track1() {
        return "%B" + pan + "^" + holderName + "^" + expiry + serviceCode + "0000000000?";
    }

    public String track2() {
        return ";" + pan + "=" + expiry + serviceCode + "0000000000?";
    }

    public String track3() {
        return ";99" + pan + "=000000000000000000000000?";
    }

    /** Track 2 equivalent data (tag 57): PAN D expiry service code, F-padded. */
    public byte[] track2Equivalent() {
        String t = pan + "D" + expiry + serviceCode + "00000";
        if (t.length() % 2 == 1) {
            t += "F";
        }
        return str2bytes(t);
    }

    /**
     * The card's answer to an APDU: data then the status word.
     */
    public byte[] answer(byte[] apdu) {
        if (apdu == null || apdu.length < 4) {
            return sw(0x6700);
        }
        int ins = apdu[1] & 0xFF;
        // SELECT matches only the AID in the data field and ignores CLA, P1 and P2, so a
        // select-next request gets the same answer; a real EMV card uses P2 to step through
        // matching applications.
        if (ins == 0xA4 && apdu.length > 5) {
            String aid = bytesToHexString(Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)));
            int i = aids.indexOf(aid);
            if (i < 0) {
                return sw(0x6A82);
            }
            byte[] a5 = tlv(0xA5, tlv(0x50, labels.get(i).getBytes()));
            return ok(tlv(0x6F, concat(tlv(0x84, str2bytes(aid)), a5)));
        }
        // READ RECORD ignores P1 and P2 and always returns one fixed record, unlike a real EMV
        // card, which returns the record chosen by the record number and SFI.
        if (ins == 0xB2) {
            return ok(tlv(0x70, concat(tlv(0x57, track2Equivalent()), tlv(0x5A, str2bytes(pan.length() % 2 == 1 ? pan + "F" : pan)),
                    tlv(0x5F24, str2bytes(expiry + "31")), tlv(0x5F20, holderName.getBytes()))));
        }
        if (ins == 0xCA && (apdu[2] & 0xFF) == 0x9F && (apdu[3] & 0xFF) == 0x79) {
            return ok(tlv(0x9F79, str2bytes(String.format("%012d", ecBalance))));
        }
        if (ins == 0x84) {
            byte[] challenge = new byte[8];
            new SecureRandom().nextBytes(challenge);
            return ok(challenge);
        }
        return sw(0x6D00);
    }

    public static byte[] tlv(int tag, byte[] value) {
        byte[] t = tag > 0xFFFF ? new byte[]{(byte) (tag >> 16), (byte) (tag >> 8), (byte) tag}
                : tag > 0xFF ? new byte[]{(byte) (tag >> 8), (byte) tag} : new byte[]{(byte) tag};
        byte[] l = value.length > 255 ? new byte[]{(byte) 0x82, (byte) (value.length >> 8), (byte) value.length}
                : value.length > 127 ? new byte[]{(byte) 0x81, (byte) value.length} : new byte[]{(byte) value.length};
        return concat(t, l, value);
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    static byte[] ok(byte[] data) {
        return concat(data, sw(0x9000));
    }

    static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }
}
