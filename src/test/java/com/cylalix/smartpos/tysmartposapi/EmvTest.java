/*
 * Runs the EMV API end to end: parameter lists on both generations, terminal config and the log
 * switch, a full emvProcess on inserted and tapped cards, the same steps called one at a time, and
 * TLV reads in clear and under a work key. The listener built by listener(field39) records every
 * callback as a string in heard and answers each prompt. Tests then check the exact callback order
 * and the tag values left behind. After emvProcess the tests wait with waitForResult before
 * reading heard, because the outcome arrives as a callback.
 */
package com.cylalix.smartpos.tysmartposapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cylalix.smartpos.emv.function.EmvTerminalImpl;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVCardLog;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTermConfig;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTransData;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVTransListener;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import standin.VirtualCard;

/** The EMV jobs over the kernel stand-in and the terminal's virtual cards. */
public class EmvTest extends PosTestBase {

    /**
     * A 9F06 TLV whose value is the 8-byte AID A000000333010101, the same form getAID hands back.
     */
    private static final byte[] AID = GPMethods.str2bytes("9F0608A000000333010101");

    /**
     * Written by the callbacks and read by waitForResult; a copy-on-write list lets both happen
     * without locking.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Kept in a field so onOnlineProc can call back into the same API with emvCancel or
     * tradeResponse.
     */
    private ITYSmartPosApi api;

    /** Answers each decision, and at the online step gives the host's response code. */
    private EMVTransListener listener(final String field39) {
        // Each prompt is logged first, then answered: 1 for the application choice, and 0 for the
        // card number and the PIN.
        return new EMVTransListener() {
            @Override
            public int onWaitAppSelect(List<String> appNameList, boolean isFirstSelect) {
                heard.add("select " + appNameList);
                return 1;
            }

            @Override
            public int onConfirmCardNo(String cardNo) {
                heard.add("card " + cardNo);
                return 0;
            }

            @Override
            public int onCardHolderPwd(boolean isOnlinePin, int pinTryCount) {
                heard.add("pin");
                return 0;
            }

            @Override
            public void onOnlineProc() {
                heard.add("online");
                // A null response code cancels the transaction at the online step. Any other code
                // goes back as the host answer, together with a tag 91 TLV of 0x0A = 10 bytes.
                if (field39 == null) {
                    api.emvCancel();
                } else {
                    api.tradeResponse(field39, "910A0102030405060708090A");
                }
            }

            @Override
            public void onTransResult(int resultCode, String resultDes) {
                heard.add("result " + resultCode);
            }
        };
    }

    private static EMVTransData trans(int channel, String amount) {
        EMVTransData data = new EMVTransData();
        data.setAmount(amount);
        data.setChannelType(channel);
        return data;
    }

    private void waitForResult() throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 seconds, and stops early once the last entry
        // starts with "result". On timeout it returns quietly, leaving the following assertions to
        // fail.
        for (int i = 0; i < 100 && (heard.isEmpty() || !heard.get(heard.size() - 1).startsWith("result")); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void parametersOnBothGenerations() throws Exception {
        // Each update returns true, and each getter returns the same TLV bytes as its first entry.
        // After the four clears all four lists are empty, on both generations.
        for (boolean v30 : new boolean[]{false, true}) {
            resetSdk();
            api = start(v30);
            assertTrue(api.updateAID(AID));
            assertTrue(api.updateIcAID(GPMethods.str2bytes("9F0601A1")));
            assertTrue(api.updateRfAID(GPMethods.str2bytes("9F0601A2")));
            assertTrue(api.updateCAPK(GPMethods.str2bytes("9F0605A0000003339F220101")));
            assertArrayEquals(AID, api.getAID().get(0));
            assertEquals("9F0601A1", GPMethods.bytesToHexString(api.getIcAID().get(0)));
            assertEquals("9F0601A2", GPMethods.bytesToHexString(api.getRfAID().get(0)));
            assertEquals(1, api.getCAPK().size());
            assertTrue(api.clearAID() && api.clearIcAID() && api.clearRfAID() && api.clearCAPK());
            assertTrue(api.getAID().isEmpty() && api.getIcAID().isEmpty() && api.getRfAID().isEmpty() && api.getCAPK().isEmpty());
        }
    }

    @Test
    public void termConfigLogSwitchHashAndVersion() throws Exception {
        api = start(true);
        terminal.insertCard(new VirtualCard());
        EMVTermConfig config = new EMVTermConfig();
        config.setMerchantName("Corner Cafe");
        assertTrue(api.setTermConfig(config));
        assertEquals("Corner Cafe", api.getTermConfig().getMerchantName());
        // The EMV hash code changes once an AID is added.
        int hash = api.getEmvHashCode();
        api.updateAID(AID);
        assertNotEquals(hash, api.getEmvHashCode());
        assertEquals("EMV-STANDIN-1.0", api.getEmvKernelVersion());
        // With the log switch off, a selection and init write nothing under the EmvKernel tag.
        // After setEmvLogSwitch(true), one more selection and init add exactly one entry.
        api.emvApplicationSelection(trans(EMVTransData.CHANNEL_IC, "1"), listener("00"));
        api.emvApplicationInit();
        assertTrue(ShadowLog.getLogsForTag("EmvKernel").isEmpty());
        api.setEmvLogSwitch(true);
        api.emvApplicationSelection(trans(EMVTransData.CHANNEL_IC, "1"), listener("00"));
        assertEquals(0, api.emvApplicationInit());
        assertEquals(1, ShadowLog.getLogsForTag("EmvKernel").size());
    }

    @Test
    public void insertedCardApprovedAndLogged() throws Exception {
        api = start(true);
        api.updateAID(AID);
        VirtualCard card = new VirtualCard();
        terminal.insertCard(card);
        api.emvProcess(trans(EMVTransData.CHANNEL_IC, "1250"), listener("00"));
        waitForResult();
        // The default card has one application, as the two labels in the tapped test show, so no
        // selection prompt appears. The order is card number, PIN, online, then result 0.
        assertEquals(List.of("card " + card.pan, "pin", "online", "result 0"), heard);
        // Amount 1250 is held in 9F02 as 12 digits, 000000001250. Tag 5A holds the PAN, and 9F27
        // reads 0x40 after the 00 host answer.
        assertEquals("000000001250", GPMethods.bytesToHexString(api.getTlvValue(0x9F02)));
        assertEquals(card.pan, GPMethods.bytesToHexString(api.getTlvValue(0x5A)));
        assertEquals(0x40, api.getTlvValue(0x9F27)[0]);
        // The first card log entry carries the amount, 1250, and the EC balance query returns
        // 10000.
        List<EMVCardLog> log = api.getEmvCardLog(EMVTransData.CHANNEL_IC, null);
        assertEquals(1250, log.get(0).getAmount());
        assertEquals(10000, api.queryECBalance(EMVTransData.CHANNEL_IC).getBalance());
    }

    @Test
    public void tappedCardDeclinedAndCancelled() throws Exception {
        api = start(false);
        api.updateAID(AID);
        VirtualCard card = new VirtualCard();
        // Inserting at index 0 puts the new application and label ahead of the card's existing
        // one, so the selection prompt lists both in that order.
        card.aids.add(0, "A000000333010102");
        card.labels.add(0, "UnionPay Credit");
        terminal.tapCard(card);
        api.updateRfAID(GPMethods.str2bytes("9F0608A000000333010102"));
        // Response code 05 ends in result 1 with 9F27 at 0x00, and the RF card log stays empty.
        api.emvProcess(trans(EMVTransData.CHANNEL_RF, "500"), listener("05"));
        waitForResult();
        assertEquals("select [UnionPay Credit, UnionPay Debit]", heard.get(0));
        assertEquals("result 1", heard.get(heard.size() - 1));
        assertEquals(0x00, api.getTlvValue(0x9F27)[0]);
        assertTrue(api.getEmvCardLog(EMVTransData.CHANNEL_RF, listener("00")).isEmpty());
        heard.clear();
        // A null code makes the listener cancel at the online step, so the result is CANCELLED.
        api.emvProcess(trans(EMVTransData.CHANNEL_RF, "500"), listener(null));
        waitForResult();
        assertEquals("result " + EmvTerminalImpl.CANCELLED, heard.get(heard.size() - 1));
        heard.clear();
        // With no tapped card the process ends with TERMINATED, and no prompt is heard before it.
        terminal.tappedCard = null;
        api.emvProcess(trans(EMVTransData.CHANNEL_RF, "500"), listener("00"));
        waitForResult();
        assertEquals(List.of("result " + EmvTerminalImpl.TERMINATED), heard);
    }

    @Test
    public void stepByStepAndOutOfOrder() throws Exception {
        api = start(true);
        api.updateAID(AID);
        terminal.insertCard(new VirtualCard());
        // Steps called out of order return ERR_SEQUENCE: init before selection, cardholder
        // verification before reading application data, and a second emvScriptProcessing2.
        assertEquals(EmvTerminalImpl.ERR_SEQUENCE, api.emvApplicationInit());
        assertEquals(0, api.emvApplicationSelection(trans(EMVTransData.CHANNEL_IC, "100"), listener("00")));
        assertEquals(0, api.emvApplicationInit());
        assertEquals(EmvTerminalImpl.ERR_SEQUENCE, api.emvCardholderVerification());
        assertEquals(0, api.emvReadApplicationData());
        assertEquals(0, api.emvOfflineDataAuthentication());
        // After offline data authentication the first byte of tag 95 is 0x80. After terminal
        // action analysis, 9F27 is 0x80.
        assertEquals((byte) 0x80, api.getTlvValue(0x95)[0]);
        assertEquals(0, api.emvProcessingRestrictions());
        assertEquals(0, api.emvCardholderVerification());
        assertEquals(0, api.emvTerminalRiskManagement());
        assertEquals(0, api.emvTerminalActionAnalysis());
        assertEquals((byte) 0x80, api.getTlvValue(0x9F27)[0]);
        // The issuer data holds two TLVs: DF8101 with the single byte AA, and 91 with 10 bytes.
        // Tag 91 then reads back 10 bytes long.
        assertEquals(0, api.emvIssuerAuthentication("00", "DF810101AA910A0102030405060708090A"));
        assertEquals(10, api.getTlvValue(0x91).length);
        assertEquals(0, api.emvScriptProcessing1());
        assertEquals(0, api.emvCompletion());
        assertEquals(0, api.emvScriptProcessing2());
        assertEquals(EmvTerminalImpl.ERR_SEQUENCE, api.emvScriptProcessing2());
    }

    @Test
    public void tlvDataPlainAndEncrypted() throws Exception {
        api = start(true);
        assertEquals(0, api.setTlv(0x9F1E, "TERM0001".getBytes()));
        // getTlv returns tag, length and value: 9F1E, then 08, then the eight ASCII bytes of
        // TERM0001.
        assertEquals("9F1E085445524D30303031", GPMethods.bytesToHexString(api.getTlv(0x9F1E)));
        assertEquals(0, api.setTlv(0x5F2A, new byte[]{0x01, 0x56}));
        // getTlvList joins the found TLVs in request order and leaves out 9F99, which was never
        // set.
        assertEquals("9F1E085445524D303030315F2A020156",
                GPMethods.bytesToHexString(api.getTlvList(new int[]{0x9F1E, 0x5F2A, 0x9F99})));
        // keyId 3 names the group's PIN work key, as for the PIN pad's encryptData.
        String trans = "0123456789ABCDEFFEDCBA9876543210";
        String work = "3333333333333333444444444444444F";
        api.updateTransKey(trans);
        api.updateMainKey(PinPadTest.enc(trans, trans), null);
        api.updateWorkKey(2, PinPadTest.enc(trans, work), null);
        // Each of the three encrypted getters returns hex that decrypts under the work key to data
        // containing TERM0001's bytes. A tag with no value gives null.
        for (String enc : new String[]{api.getTlvEncrypted(0x9F1E, 3), api.getTlvValueEncrypted(0x9F1E, 3),
                api.getTlvListEncrypted(new int[]{0x9F1E}, 3)}) {
            String clear = GPMethods.bytesToHexString(PinPadTest.des(Cipher.DECRYPT_MODE, work, GPMethods.str2bytes(enc), null));
            assertTrue(clear, clear.contains("5445524D30303031"));
        }
        assertEquals(null, api.getTlvEncrypted(0x9F99, 3));
        // A 256-byte value needs the long length form 82 01 00, two length bytes after 82, so the
        // TLV starts DF8101820100.
        byte[] big = new byte[256];
        assertEquals(0, api.setTlv(0xDF8101, big));
        assertEquals("DF8101820100" + GPMethods.bytesToHexString(big), GPMethods.bytesToHexString(api.getTlv(0xDF8101)));
    }
}
