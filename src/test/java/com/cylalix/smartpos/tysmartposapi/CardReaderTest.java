/*
 * Checks the card reader side of the API against the test terminal: timed reads through a
 * listener, card search and ATR, magnetic tracks in clear and encrypted form, contact and
 * contactless APDUs, PSAM and Mifare blocks. Each test gets an API from start(v30), where the flag
 * picks one of two device generations. It then drives the terminal with swipeCard, insertCard or
 * tapCard and reads results from the API's return values or from the heard queue that the listener
 * fills. Channel flags are checked after each read, so a found card, a timeout, a cancel and an
 * open failure are each seen to close all three channels.
 */
package com.cylalix.smartpos.tysmartposapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cylalix.smartpos.tysmartposapi.inner.helper.CardReaderHelper;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardInfo;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardReaderListener;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;

import org.junit.Test;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import standin.VirtualCard;

/** The card reader's jobs. */
public class CardReaderTest extends PosTestBase {

    /**
     * Holds both CardInfo objects and Integer end codes from the listener. add throws once four
     * results pile up unread, and tests take entries with a timed poll, so a missing callback
     * shows as null rather than a hang.
     */
    private final BlockingQueue<Object> heard = new ArrayBlockingQueue<>(4);
    private final CardReaderListener listener = new CardReaderListener() {
        @Override
        public void onCardFound(CardInfo cardInfo) {
            heard.add(cardInfo);
        }

        @Override
        public void onSearchEnd(int code) {
            heard.add(code);
        }
    };

    /**
     * Copies the processor's three channel flags, so assertions compare a snapshot rather than the
     * live array the reader keeps changing. The flag order matches the three setReadCardConfig
     * arguments, as the {false, true, false} case shows.
     */
    private boolean[] channels() {
        return terminal.processor.channels.clone();
    }

    @Test
    public void readCardReportsEachKindOfCardOnBothGenerations() throws Exception {
        VirtualCard card = new VirtualCard();
        // Runs the same swipe, insert and tap sequence on both generations, with a fresh SDK and
        // API for each pass.
        for (boolean v30 : new boolean[]{false, true}) {
            resetSdk();
            ITYSmartPosApi api = start(v30);
            api.setReadCardConfig(true, true, true);
            assertEquals(0, api.readCard("100", "20261217", (byte) 0, (byte) 5, listener).getStatus());
            assertArrayEquals(new boolean[]{true, true, true}, channels());
            terminal.swipeCard(card);
            // Two seconds leaves the reader time to deliver; a missing callback fails as a
            // NullPointerException on the next line.
            CardInfo mag = (CardInfo) heard.poll(2, TimeUnit.SECONDS);
            assertEquals(CardInfo.TYPE_MAG, mag.getCardType());
            assertEquals(card.pan, mag.getCardNo());
            assertEquals(card.track2(), mag.getTrack2());
            // After a card is found every channel is closed, so each following readCard has to
            // open them again.
            assertArrayEquals(new boolean[3], channels());

            api.readCard("100", "20261217", (byte) 0, (byte) 5, listener);
            terminal.insertCard(card);
            CardInfo ic = (CardInfo) heard.poll(2, TimeUnit.SECONDS);
            assertEquals(CardInfo.TYPE_IC, ic.getCardType());
            // The inserted card is expected with status 1, where the swiped one was checked by its
            // track data.
            assertEquals(1, ic.getStatus());

            api.readCard("100", "20261217", (byte) 0, (byte) 5, listener);
            terminal.tapCard(card);
            assertEquals(CardInfo.TYPE_RF, ((CardInfo) heard.poll(2, TimeUnit.SECONDS)).getCardType());
        }
    }

    @Test
    public void readCardOpensOnlyTheConfiguredChannelsAndTimesOut() throws Exception {
        ITYSmartPosApi api = start(true);
        api.setReadCardConfig(false, true, false);
        // A timeout argument of 1 with a 3-second poll lets the search expire and report
        // RESULT_TIMEOUT as an end code, after which all channels are closed again.
        api.readCard("100", "20261217", (byte) 0, (byte) 1, listener);
        assertArrayEquals(new boolean[]{false, true, false}, channels());
        assertEquals(CardInfo.RESULT_TIMEOUT, heard.poll(3, TimeUnit.SECONDS));
        assertArrayEquals(new boolean[3], channels());
    }

    @Test
    public void cancelReadCardEndsTheSearch() throws Exception {
        ITYSmartPosApi api = start(true);
        api.readCard("100", "20261217", (byte) 0, (byte) 1, listener);
        // Cancel closes the channels at once, so the later swipe finds nothing open and no
        // callback arrives within 1.5 seconds.
        assertTrue(api.cancelReadCard());
        assertArrayEquals(new boolean[3], channels());
        terminal.swipeCard(new VirtualCard());
        assertNull(heard.poll(1500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void openReaderClosesEveryChannelWhenOneFails() {
        ITYSmartPosApi api = start(true);
        // Makes the third channel, index 2, fail to open. readCard then reports RESULT_FAILED and
        // startSearchCard returns 1, and the channels that did open are shut again, leaving all
        // three false.
        terminal.processor.brokenChannel = 2;
        assertEquals(CardInfo.RESULT_FAILED, api.readCard("1", "t", (byte) 0, (byte) 5, listener).getStatus());
        assertEquals(1, api.startSearchCard(true, true, true, 0));
        assertArrayEquals(new boolean[3], channels());
    }

    @Test
    public void searchCardAndAtr() throws Exception {
        VirtualCard card = new VirtualCard();
        ITYSmartPosApi api = start(false);
        // On the first generation a tapped card yields an ATR, and a swipe replaces it with null
        // because a magnetic card has none. The second generation shows the same with an inserted
        // card and returns 0 from both startSearchCard and stopSearchCard.
        api.startSearchCard(true, true, true, 0);
        terminal.tapCard(card);
        assertEquals(GPMethods.bytesToHexString(card.atr), api.getAtr());
        terminal.swipeCard(card);
        assertNull(api.getAtr());
        resetSdk();
        api = start(true);
        assertEquals(0, api.startSearchCard(true, true, true, 0));
        terminal.insertCard(card);
        assertEquals(GPMethods.bytesToHexString(card.atr), api.getAtr());
        terminal.swipeCard(card);
        assertNull(api.getAtr());
        assertEquals(0, api.stopSearchCard());
        assertArrayEquals(new boolean[3], channels());
    }

    @Test
    public void cardAtrIsReadAfterItsLengthAtOffsetFour() {
        // The ATR length is the byte at offset 4, and the ATR follows it. {0,0,1,0,2,3B,6E,55}
        // gives length 2, so {3B,6E}, and the trailing 55 is dropped. With no byte at offset 4, or
        // with a length byte of 0x80, the result is null. Length 3 with one byte left gives
        // {9,0,0}, with the missing bytes read as zero.
        CardReaderHelper.CardAtr atr = new CardReaderHelper.CardAtr();
        atr.setAtr(new byte[]{0, 0, 1, 0, 2, 0x3B, 0x6E, 0x55});
        assertArrayEquals(new byte[]{0x3B, 0x6E}, atr.getAtr());
        atr.setAtr(new byte[]{0, 0, 1, 0});
        assertNull(atr.getAtr());
        atr.setAtr(new byte[]{0, 0, 1, 0, (byte) 0x80, 1});
        assertNull(atr.getAtr());
        atr.setAtr(new byte[]{0, 0, 1, 0, 3, 9});
        assertArrayEquals(new byte[]{9, 0, 0}, atr.getAtr());
    }

    @Test
    public void magneticTracksClearAndEncrypted() throws Exception {
        ITYSmartPosApi api = start(false);
        VirtualCard card = new VirtualCard();
        // Before any swipe there are no tracks, so the read fails.
        assertEquals(CardInfo.RESULT_FAILED, api.getMagCardData().getStatus());
        terminal.swipeCard(card);
        assertEquals(card.track1(), api.getMagCardData().getTrack1());
        // Builds the key chain for track encryption. The transfer key is loaded first, then a main
        // key equal to it, sent enciphered under itself. Last comes work key type 1, holding
        // TRACK_KEY enciphered under that same key.
        String transKey = PinPadTest.TRANS_KEY_FOR_TRACKS;
        assertEquals(0, api.updateTransKey(transKey));
        assertEquals(0, api.updateMainKey(PinPadTest.enc(transKey, transKey), null));
        assertEquals(0, api.updateWorkKey(1, PinPadTest.enc(transKey, PinPadTest.TRACK_KEY), null));
        assertTrue(api.isTrackEncrypt(true));
        CardInfo enc = api.getMagCardData(1);
        // The encrypted track 2 is 3DES-ECB under TRACK_KEY, and trim strips the fill around the
        // decrypted track. In this mode the card number comes back null.
        byte[] clear = PinPadTest.des(Cipher.DECRYPT_MODE, PinPadTest.TRACK_KEY, GPMethods.str2bytes(enc.getTrack2()), null);
        assertEquals(card.track2(), new String(clear).trim());
        assertNull(enc.getCardNo());
    }

    @Test
    public void icCard() throws Exception {
        ITYSmartPosApi api = start(true);
        // isCardExists answers 1 with no card and 0 once a card is inserted, and powerOn fails
        // until then.
        assertEquals(1, api.isCardExists());
        assertNotEquals(0, api.powerOn().getStatusCode());
        VirtualCard card = new VirtualCard();
        terminal.insertCard(card);
        assertEquals(0, api.isCardExists());
        // Power-on returns the card's ATR as hex. The select command then answers with data
        // starting 6F and ending 9000.
        assertEquals(GPMethods.bytesToHexString(card.atr), api.powerOn().getData());
        OperationResult fci = api.transmitIC(GPMethods.str2bytes("00A4040008A000000333010101"));
        assertTrue(fci.getData().startsWith("6F"));
        assertTrue(fci.getData().endsWith("9000"));
        assertEquals(0, api.powerOff());
        // After powerOff, further APDUs come back with status code 0x6985.
        assertEquals(0x6985, api.transmitIC(GPMethods.str2bytes("00B2010C00")).getStatusCode());
    }

    @Test
    public void contactlessCardAndPsam() throws Exception {
        ITYSmartPosApi api = start(true);
        // RF presence is non-zero until a card is tapped, then 0.
        assertNotEquals(0, api.isRfCardExists());
        terminal.tapCard(new VirtualCard());
        assertEquals(0, api.isRfCardExists());
        assertEquals(0, api.active());
        assertTrue(api.transmitRF(GPMethods.str2bytes("80CA9F7900")).getData().startsWith("9F7906000000010000"));
        assertEquals(0, api.halt());
        assertEquals(0, api.openPSAMCard(1));
        // The PSAM answer is 20 hex characters, that is 10 bytes. After closePSAMCard the same
        // command gets 0x6985.
        assertEquals(20, api.transmitPSAM(1, GPMethods.str2bytes("0084000008")).getData().length());
        assertEquals(0, api.closePSAMCard(1));
        assertEquals(0x6985, api.transmitPSAM(1, GPMethods.str2bytes("0084000008")).getStatusCode());
    }

    @Test
    public void mifareClassicAndUltralight() throws Exception {
        ITYSmartPosApi api = start(true);
        terminal.tapCard(new VirtualCard());
        api.active();
        byte[] defaultKey = GPMethods.str2bytes("FFFFFFFFFFFF");
        // A wrong key A returns 0x6300, and the block read that follows is refused with 0x6982.
        // The all-FF key then passes both as key B and as key A.
        assertEquals(0x6300, api.verifyKeyA(1, GPMethods.str2bytes("A0A1A2A3A4A5")));
        assertEquals(0x6982, api.readBlock(1, 0).getStatusCode());
        assertEquals(0, api.verifyKeyB(1, defaultKey));
        assertEquals(0, api.verifyKeyA(1, defaultKey));
        byte[] block = GPMethods.str2bytes("00112233445566778899AABBCCDDEEFF");
        assertEquals(0, api.writeBlock(1, 0, block));
        assertEquals("00112233445566778899AABBCCDDEEFF", api.readBlock(1, 0).getData());
        // Value arithmetic: 100 + 20 - 50 = 70 = 0x46, read back as 00000046. Adding 100000 gives
        // 100070 = 0x186E6, read back big-endian as 000186E6.
        assertEquals(0, api.writeValue(1, 1, new byte[]{0, 0, 0, 100}));
        assertEquals(0, api.increaseValue(1, 1, 20));
        assertEquals(0, api.decreaseValue(1, 1, 50));
        assertEquals("00000046", api.readValue(1, 1).getData());
        assertEquals(0, api.increaseValue(1, 1, 100000));
        assertEquals("000186E6", api.readValue(1, 1).getData());
        // Page 4 of the Ultralight area reads back starting with the written bytes, and the second
        // check rules out a read of blank zeros.
        assertEquals(0, api.writeMifareUltralightCard(4, GPMethods.str2bytes("CAFEBABE")));
        assertTrue(api.readMifareUltralightCard(4).getData().startsWith("CAFEBABE"));
        assertFalse(api.readMifareUltralightCard(4).getData().startsWith("00000000"));
    }
}
